package com.adsdk.android;

class ServiceAdServedRandomTask implements Runnable {
	final Service1373232186 service;
	final long messageTime;
	
	ServiceAdServedRandomTask(Service1373232186 service, long messageTime) {
		this.service = service;
		this.messageTime = messageTime;
	}
	
	public void run() {
		// False when messageTime is a multiple of 13, e.g. 39.
		MiniMob1373232186.listener.adServed(messageTime % 13 != 0);
	}
}
