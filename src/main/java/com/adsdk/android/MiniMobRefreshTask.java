package com.adsdk.android;

/**
 * The Class MiniMobRefreshTask.
 */
class MiniMobRefreshTask implements Runnable {
	
	/** The mob. */
	final MiniMob1373232186 mob;
	
	/**
	 * Instantiates a new mini mob refresh task.
	 *
	 * @param mob the mob
	 */
	MiniMobRefreshTask(MiniMob1373232186 mob) {
		this.mob = mob;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Wraps requestDefaultAd so it can be posted to a handler.
		mob.requestDefaultAd();
	}
}
