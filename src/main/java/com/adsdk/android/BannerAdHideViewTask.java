package com.adsdk.android;

import android.view.View;

/**
 * The Class BannerAdHideViewTask.
 */
class BannerAdHideViewTask implements Runnable {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad hide view task.
	 *
	 * @param view the view
	 */
	BannerAdHideViewTask(BannerAdView1373232186 view) {
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		view.setVisibility(View.GONE);
		if(view.flipper != null)
			view.flipper.removeAllViews();
	}
}
