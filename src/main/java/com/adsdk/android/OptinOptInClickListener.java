package com.adsdk.android;

import android.view.View;

/**
 * The Class OptinOptInClickListener.
 */
class OptinOptInClickListener implements View.OnClickListener {
	
	/** The dialog. */
	final OptinActivity1373232186.OptinDialog dialog;
	
	/**
	 * Instantiates a new optin opt in click listener.
	 *
	 * @param dialog the dialog
	 */
	OptinOptInClickListener(OptinActivity1373232186.OptinDialog dialog) {
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		try {
			// Dismissed before the connection check, unlike the opt-out path.
			dialog.dismiss();
			
			// Online, the restart carries the optin action; offline it carries none, but the
			// opt-in flag is still true.
			if(Constants.checkInternetConnection(dialog.context)) {
				MiniMob1373232186.restartWithAction(dialog.activity.getApplicationContext(), true, "optin");
				
				dialog.activity.finish();				
			} else {

				MiniMob1373232186.restartWithAction(dialog.activity.getApplicationContext(), true, null);
				
				dialog.activity.finish();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
