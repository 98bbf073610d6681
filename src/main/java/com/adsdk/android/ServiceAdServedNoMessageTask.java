/*
 * A runnable that reports "no ad served" to the static listener, which it looks up only when run.
 */
package com.adsdk.android;

class ServiceAdServedNoMessageTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedNoMessageTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false regardless of the service state.
		MiniMob1373232186.listener.adServed(false);
	}
}
