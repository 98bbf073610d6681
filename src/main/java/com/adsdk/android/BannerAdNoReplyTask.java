package com.adsdk.android;

/**
 * The Class BannerAdNoReplyTask.
 */
class BannerAdNoReplyTask implements Runnable {
	
	/** The parent. */
	final BannerAdMessageFetcher parent;
	
	/**
	 * Instantiates a new banner ad no reply task.
	 *
	 * @param parent the parent
	 */
	BannerAdNoReplyTask(BannerAdMessageFetcher parent) {
		this.parent = parent;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Posted when postData returns no entity; always reports false.
		MiniMob1373232186.listener.adServed(false);
	}
}
