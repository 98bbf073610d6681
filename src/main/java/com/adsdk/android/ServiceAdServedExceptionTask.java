/*
 * A runnable that reports "no ad served" to MiniMob1373232186.listener, which it reads when it
 * runs.
 */
package com.adsdk.android;

class ServiceAdServedExceptionTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedExceptionTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false, whatever the service state.
		MiniMob1373232186.listener.adServed(false);
	}
}
