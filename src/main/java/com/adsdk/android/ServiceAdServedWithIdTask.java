/*
 * A runnable that reports to the static listener whether an ad was served. It decides from the
 * message id it was built with, and reads the listener when run.
 */
package com.adsdk.android;

class ServiceAdServedWithIdTask implements Runnable {
	final Service1373232186 service;
	final long messageId;
	
	ServiceAdServedWithIdTask(Service1373232186 service, long messageId) {
		this.service = service;
		this.messageId = messageId;
	}
	
	public void run() {
		// False when messageId is a multiple of 13, e.g. 39.
		MiniMob1373232186.listener.adServed(messageId % 13 != 0);
	}
}
