package com.adsdk.android;

/**
 * The Class MiniMobEventTask.
 */
class MiniMobEventTask implements Runnable {
	
	/** The mob. */
	final MiniMob1373232186 mob;
	
	/** The key. */
	final String key;
	
	/** The value. */
	final String value;
	
	/**
	 * Instantiates a new mini mob event task.
	 *
	 * @param mob the mob
	 * @param key the key
	 * @param value the value
	 */
	MiniMobEventTask(MiniMob1373232186 mob, final String key, final String value) {
		this.mob = mob;
		this.key = key;
		this.value = value;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Key and value are captured at construction and passed unchanged to requestAd.
		mob.requestAd(key, value);
	}
}
