package com.adsdk.android;

import java.util.TimerTask;

/**
 * The Class BannerAdHideTask.
 */
class BannerAdHideTask extends TimerTask {
	
	/** The view. */
	private final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad hide task.
	 *
	 * @param view the view
	 */
	public BannerAdHideTask(BannerAdView1373232186 view) {
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// A TimerTask runs on the Timer's own thread, so hideAd is called off the UI thread.
		view.hideAd();
	}
}
