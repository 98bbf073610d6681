package com.adsdk.android;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * The Class BannerAdFlipper.
 */
class BannerAdFlipper extends ViewFlipper {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad flipper.
	 *
	 * @param view the view
	 * @param context the context
	 */
	BannerAdFlipper(BannerAdView1373232186 view, Context context) {
		super(context);
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see android.widget.ViewFlipper#onDetachedFromWindow()
	 */
	protected void onDetachedFromWindow() {
		try {
			// Exceptions from the superclass are swallowed so detaching never throws, and flipping
			// is stopped either way.
			super.onDetachedFromWindow();
		} catch(IllegalArgumentException e) {
		} catch (Throwable e) {
		}
		
		stopFlipping();
	}
}
