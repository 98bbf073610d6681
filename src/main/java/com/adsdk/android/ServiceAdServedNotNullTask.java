package com.adsdk.android;

class ServiceAdServedNotNullTask implements Runnable {
	final Service1373232186 service;
	final String message;
	
	ServiceAdServedNotNullTask(Service1373232186 service, final String message) {
		this.service = service;
		this.message = message;
	}
	
	public void run() {
		// Reports true only when a non-null message was supplied.
		MiniMob1373232186.listener.adServed(message != null);
	}
}
