package com.adsdk.android;

class ServiceAdServedNotNullTask implements Runnable {
	final Service1373232186 service;
	final String adchannel;
	
	ServiceAdServedNotNullTask(Service1373232186 service, final String adchannel) {
		this.service = service;
		this.adchannel = adchannel;
	}
	
	public void run() {
		// Reports true only when a non-null adchannel was supplied.
		MiniMob1373232186.listener.adServed(adchannel != null);
	}
}
