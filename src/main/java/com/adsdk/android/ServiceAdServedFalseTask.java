package com.adsdk.android;

class ServiceAdServedFalseTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedFalseTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false; the service field is not read.
		MiniMob1373232186.listener.adServed(false);
	}
}
