package com.adsdk.android;

class ServiceAdServedFalseAltTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedFalseAltTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false, whatever the service state.
		MiniMob1373232186.listener.adServed(false);
	}
}
