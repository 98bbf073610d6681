package com.adsdk.android;

import java.util.TimerTask;

/**
 * The Class BannerAdLoadNextTask.
 */
class BannerAdLoadNextTask extends TimerTask {
	
	/** The view. */
	private final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad load next task.
	 *
	 * @param view the view
	 */
	public BannerAdLoadNextTask(BannerAdView1373232186 view) {
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// A TimerTask runs on the Timer's own thread, so loadNextAd is called off the UI thread.
		view.loadNextAd();
	}
}
