/*
 * A runnable that reports "no ad served" to MiniMob1373232186.listener, which it reads when run,
 * not when built.
 */
package com.adsdk.android;

class ServiceAdServedNoReplyTask implements Runnable {
	final Service1373232186 service;
	
	ServiceAdServedNoReplyTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		// Always reports false; the service field is not read.
		MiniMob1373232186.listener.adServed(false);
	}
}
