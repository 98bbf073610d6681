package com.adsdk.android;

/**
 * The Class BannerAdNoMessageTask.
 */
class BannerAdNoMessageTask implements Runnable {
	
	/** The parent. */
	final BannerAdMessageFetcher parent;
	
	/**
	 * Instantiates a new banner ad no message task.
	 *
	 * @param parent the parent
	 */
	BannerAdNoMessageTask(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Posted when the reply lacks nextmessagecheck or host; always reports false.
		MiniMob1373232186.listener.adServed(false);
	}
}
