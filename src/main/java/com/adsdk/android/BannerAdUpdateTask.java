package com.adsdk.android;

/**
 * The Class BannerAdUpdateTask.
 */
class BannerAdUpdateTask implements Runnable {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad update task.
	 *
	 * @param view the view
	 */
	BannerAdUpdateTask(BannerAdView1373232186 view) {
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Wraps updateAd so it can be posted or scheduled as a Runnable.
		view.updateAd();
	}
}
