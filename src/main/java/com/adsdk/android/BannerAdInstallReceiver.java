package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Class BannerAdInstallReceiver.
 */
class BannerAdInstallReceiver extends BroadcastReceiver {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad install receiver.
	 *
	 * @param view the view
	 */
	BannerAdInstallReceiver(BannerAdView1373232186 view) {
		super();
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	public void onReceive(Context context, Intent intent) {
		// Reacts only to the install broadcast sent by InstallTrackingTask, and only while the
		// banner is in the foreground; resume runs three seconds later.
		if("com.pushbox.action.ACTION_INSTALL".equals(intent.getAction())) {
			if(view.mIsInForeground) {
				view.postDelayed(new BannerAdResumeTask(this),
						3000L);
			}
		}
	}
}
