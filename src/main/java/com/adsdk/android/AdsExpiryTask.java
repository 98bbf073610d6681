package com.adsdk.android;

/**
 * The Class AdsExpiryTask: closes an ad when its expiry time has passed.
 */
class AdsExpiryTask implements Runnable {
	
	/** The ads. */
	final Ads1373232186 ads;
	
	/**
	 * Instantiates a new ads expiry task.
	 *
	 * @param ads the ads
	 */
	AdsExpiryTask(Ads1373232186 ads) {
		this.ads = ads;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The app wall has no dialog; the activity finishes either way.
		if (ads.dialog != null)
			ads.dialog.dismiss();
		
		ads.finish();
	}
}
