package com.adsdk.android;

/**
 * The Class BannerAdResumeTask.
 */
class BannerAdResumeTask implements Runnable {
	
	/** The receiver. */
	final BannerAdInstallReceiver receiver;
	
	/**
	 * Instantiates a new banner ad resume task.
	 *
	 * @param receiver the receiver
	 */
	BannerAdResumeTask(BannerAdInstallReceiver receiver) {
		this.receiver = receiver;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Resumes the view held by the receiver that posted this task.
		receiver.view.resume();
	}
}
