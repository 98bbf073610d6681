package com.adsdk.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Class BannerAdWebViewClient.
 */
class BannerAdWebViewClient extends WebViewClient {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad web view client.
	 *
	 * @param view the view
	 */
	BannerAdWebViewClient(BannerAdView1373232186 view) {
		super();
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from navigating to any link; clicks go through the
		// banner's touch listener instead.
		return true;
	}
}
