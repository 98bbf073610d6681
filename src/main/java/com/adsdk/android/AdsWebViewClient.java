package com.adsdk.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Class AdsWebViewClient: keeps the ad's pages in its web view and ends the progress dialog.
 */
class AdsWebViewClient extends WebViewClient {
	
	/** The ads. */
	final Ads1373232186 ads;
	
	/**
	 * Instantiates a new ads web view client.
	 *
	 * @param ads the ads
	 */
	AdsWebViewClient(Ads1373232186 ads) {
		super();
		this.ads = ads;
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	public void onPageFinished(WebView view, String url) {
		// Only the app wall has a progress dialog; it may already be gone with the activity.
		if (ads.progressDialog != null && ads.progressDialog.isShowing())
			ads.progressDialog.dismiss();
	}
}
