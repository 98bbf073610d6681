package com.adsdk.android;

/**
 * The Class OptinDismissTask.
 */
class OptinDismissTask implements Runnable {
	
	/** The activity. */
	final OptinActivity1373232186 activity;

	/**
	 * Instantiates a new optin dismiss task.
	 *
	 * @param activity the activity
	 */
	OptinDismissTask(OptinActivity1373232186 activity) {
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The dialog may never have been created; the activity finishes either way.
		if(activity.dialog != null)
			activity.dialog.dismiss();

		activity.finish();
	}
}
