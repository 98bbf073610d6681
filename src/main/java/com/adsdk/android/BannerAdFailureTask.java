package com.adsdk.android;

/**
 * The Class BannerAdFailureTask.
 */
class BannerAdFailureTask implements Runnable {
	
	/** The parent. */
	final BannerAdMessageFetcher parent;
	
	/**
	 * Instantiates a new banner ad failure task.
	 *
	 * @param parent the parent
	 */
	BannerAdFailureTask(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Posted when the fetch throws an exception; always reports false.
		MiniMob1373232186.listener.adServed(false);
	}
}
