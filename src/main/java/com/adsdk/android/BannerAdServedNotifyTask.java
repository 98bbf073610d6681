package com.adsdk.android;

/**
 * The Class BannerAdServedNotifyTask.
 */
class BannerAdServedNotifyTask implements Runnable {
	
	/** The parent. */
	final BannerAdMessageFetcher parent;
	
	/**
	 * Instantiates a new banner ad served notify task.
	 *
	 * @param parent the parent
	 */
	BannerAdServedNotifyTask(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Posted for a parsed reply whose channel is not a banner channel; always reports false.
		MiniMob1373232186.listener.adServed(false);
	}
}
