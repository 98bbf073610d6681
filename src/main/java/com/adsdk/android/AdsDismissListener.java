package com.adsdk.android;

import android.content.DialogInterface;

/**
 * The Class AdsDismissListener.
 */
class AdsDismissListener implements DialogInterface.OnDismissListener {
	
	/** The ads. */
	final Ads1373232186 ads;

	/**
	 * Instantiates a new ads dismiss listener.
	 *
	 * @param ads the ads
	 */
	AdsDismissListener(Ads1373232186 ads) {
		this.ads = ads;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
	 */
	public void onDismiss(DialogInterface dialog) {
		try {
			// Stop, detach the children, then destroy the WebView; failures are ignored so the
			// progress dialog is still dismissed.
			if(ads.webView != null) {
				ads.webView.stopLoading();
				ads.webView.removeAllViews();
				ads.webView.destroy();
			}
		}
		catch (Throwable e) {
		}
		
		try {	
			if(ads.progressDialog != null)
				ads.progressDialog.dismiss();
		}
		catch (Throwable e) {
		}
	}
}
