/*
 * Handles the opt-in dialog being cancelled with no button pressed, by back or an outside touch.
 * It posts an OptinDismissTask for the activity to the main looper, so the closing happens after
 * the cancel callback has returned.
 */
package com.adsdk.android;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The Class OptinCancelListener: the opt-in dialog was left without a choice.
 */
class OptinCancelListener implements DialogInterface.OnCancelListener {
	
	/** The activity. */
	final OptinActivity1373232186 activity;
	
	/**
	 * Instantiates a new optin cancel listener.
	 *
	 * @param activity the activity
	 */
	OptinCancelListener(OptinActivity1373232186 activity) {
		// The activity is kept only so the posted task can act on it later.
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	public void onCancel(DialogInterface dialog) {
		// No choice is stored; the dismiss task only closes the activity.
		new Handler(Looper.getMainLooper()).post(new OptinDismissTask(activity));
	}
}
