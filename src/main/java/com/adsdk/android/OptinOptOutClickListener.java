package com.adsdk.android;

import android.view.View;

/**
 * The Class OptinOptOutClickListener.
 */
class OptinOptOutClickListener implements View.OnClickListener {
	
	/** The dialog. */
	final OptinActivity1373232186.OptinDialog dialog;
	
	/**
	 * Instantiates a new optin opt out click listener.
	 *
	 * @param dialog the dialog
	 */
	OptinOptOutClickListener(OptinActivity1373232186.OptinDialog dialog) {
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		try {
			// Online, the restart sends the optout action and optOutValue is set; offline the
			// restart carries no action. Both paths dismiss and finish.
			if(Constants.checkInternetConnection(dialog.activity)) {
				OptinActivity1373232186.optOutValue = "optout";
				dialog.dismiss();
				
				MiniMob1373232186.restartWithAction(dialog.activity.getApplicationContext(), false, "optout");
				
				dialog.activity.finish();
			} else {
				dialog.dismiss();

				MiniMob1373232186.restartWithAction(dialog.activity.getApplicationContext(), false, null);
				
				dialog.activity.finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
