package com.adsdk.android;

import android.content.DialogInterface;

/**
 * The Class AdsActionClickListener: the action button of a dialogue ad.
 */
class AdsActionClickListener implements DialogInterface.OnClickListener {
	
	/** The ads. */
	final Ads1373232186 ads;
	
	/**
	 * Instantiates a new ads action click listener.
	 *
	 * @param ads the ads
	 */
	AdsActionClickListener(Ads1373232186 ads) {
		this.ads = ads;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Reports the click and opens the ad, then closes the ads activity.
		ads.recordAdClick();
		ads.finish();
	}
}
