/*
 * A runnable that reports "no ad served" to the SDK's static listener, which it reads when run,
 * not when built.
 */
package com.adsdk.android;

class ServiceAdServedErrorTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedErrorTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false; the service is only held, never used.
		MiniMob1373232186.listener.adServed(false);
	}
}
