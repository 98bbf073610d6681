package com.adsdk.android;

/**
 * The Class BannerAdServedWithIdTask.
 */
class BannerAdServedWithIdTask implements Runnable {
	
	/** The parent. */
	final BannerAdMessageFetcher parent;
	
	/** The message id. */
	final long messageId;
	
	/**
	 * Instantiates a new banner ad served with id task.
	 *
	 * @param parent the parent
	 * @param messageId the message id
	 */
	BannerAdServedWithIdTask(BannerAdMessageFetcher parent, long messageId) {
		this.parent = parent;
		this.messageId = messageId;
	}
	
	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Reports false when the message id is a multiple of 13, e.g. 26 gives false and 27 gives
		// true.
		MiniMob1373232186.listener.adServed(messageId % 13 != 0);
	}
}
