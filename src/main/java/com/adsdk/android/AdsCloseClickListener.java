package com.adsdk.android;

import android.content.DialogInterface;

/**
 * The Class AdsCloseClickListener.
 */
class AdsCloseClickListener implements DialogInterface.OnClickListener {
	
	/** The ads. */
	final Ads1373232186 ads;

/**
 * Instantiates a new ads close click listener.
 *
 * @param ads the ads
 */
AdsCloseClickListener(Ads1373232186 ads) {
		this.ads = ads;
	}

	/** (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Any dialog button closes the ads activity; which button was pressed is not checked.
		ads.finish();
	}
}
