package com.adsdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Ads1373232186: shows the ads that open an activity (dialogues, app walls and
 * interstitials) and opens what an ad points to when it is clicked.
 */
public class Ads1373232186 extends Activity {
	
	/** The web view of the app wall or the interstitial. */
	WebView webView;
	
	/** The progress dialog shown while the app wall loads. */
	ProgressDialog progressDialog;
	
	/** Whether the touch moved (a drag, not a tap). */
	boolean moved;
	
	/** The interstitial's ad. */
	BannerAd currentAd;
	
	/** The shown dialog. */
	AlertDialog dialog;
	
	/** The handler on the main looper. */
	final Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Reports a click to the ad server through the service and stores the time of the click.
	 *
	 * @param context the context
	 * @param creativeid the creative id
	 */
	static void reportClick(Context context, String creativeid) {
		context.startService(new Intent(context, Service1373232186.class)
				.putExtra("type", "clicked")
				.putExtra("creativeid", creativeid));
		SetPreferences1373232186.setTimeOfClick(context);
	}
	
	/**
	 * Opens what an ad points to: the url, the dialer or the sms composer.
	 *
	 * @param context the context
	 * @param adtype the ad type (web, market, call or sms)
	 * @param url the url
	 * @param phonenumber the phone number
	 * @param smsbody the sms body
	 * @param direct "1" to call or send without asking the user
	 */
	static void openAd(Context context, String adtype, String url, String phonenumber, String smsbody, String direct) {
		Intent intent = null;
		PackageManager pm = context.getPackageManager();
		
		if ("web".equals(adtype) || "market".equals(adtype)) {
			if (url != null)
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else if ("call".equals(adtype)) {
			if (phonenumber != null) {
				if ("1".equals(direct) && pm.checkPermission("android.permission.CALL_PHONE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber));
				else
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
			}
		} else if ("sms".equals(adtype)) {
			if (phonenumber != null) {
				if ("1".equals(direct) && smsbody != null && pm.checkPermission("android.permission.SEND_SMS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					SmsManager.getDefault().sendTextMessage(phonenumber, null, smsbody, null, null);
				} else {
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenumber));
					intent.putExtra("sms_body", smsbody);
				}
			}
		}
		
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Constants.Log("No activity opens the ad", e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String action = getIntent().getAction();
		
		if ("web".equals(action) || "call".equals(action) || "sms".equals(action) || "intent".equals(action)) {
			recordAdClick();
			finish();
		} else if (action != null && action.startsWith("dialogue")) {
			showDialogue();
		} else if ("appwall".equals(action)) {
			showAppwall();
		} else if ("interstitial".equals(action)) {
			showInterstitial();
		} else {
			finish();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (dialog != null)
			dialog.dismiss();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Reports the click, then opens what the ad points to.
	 */
	void recordAdClick() {
		Intent intent = getIntent();
		
		if (currentAd != null) {
			reportClick(this, currentAd.getCreativeId());
			openAd(this, currentAd.getAdtype(), currentAd.getUrl(), currentAd.getPhonenumber(), currentAd.getSmsbody(), currentAd.getDirect());
			return;
		}
		
		reportClick(this, intent.getStringExtra("creativeid"));
		
		String action = intent.getAction();
		if ("intent".equals(action) || "dialogueintent".equals(action)) {
			try {
				Intent target = new Intent(intent.getStringExtra("target"));
				
				String pkg = intent.getStringExtra("package");
				if (pkg != null)
					target.setPackage(pkg);
				
				String flags = intent.getStringExtra("flags");
				if (flags != null)
					target.setFlags(Integer.parseInt(flags));
				
				String extras = intent.getStringExtra("extras");
				if (extras != null) {
					JSONArray array = new JSONArray(extras);
					for (int i = 0; i < array.length(); i++) {
						JSONObject extra = array.getJSONObject(i);
						target.putExtra(extra.getString("key"), extra.getString("value"));
					}
				}
				
				target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(target);
			} catch (ActivityNotFoundException | JSONException | NumberFormatException e) {
				Constants.Log("The ad's intent cannot be started", e);
			}
		} else if (action != null) {
			String adtype = action.startsWith("dialogue") ? action.substring("dialogue".length()) : action;
			openAd(this, adtype, intent.getStringExtra("url"), intent.getStringExtra("phonenumber"),
					intent.getStringExtra("smsbody"), intent.getStringExtra("direct"));
		}
	}
	
	/**
	 * Shows a dialogue ad: title, text, image, action and dismiss buttons.
	 */
	private void showDialogue() {
		Intent intent = getIntent();
		
		String actionBtn = intent.getStringExtra("actionBtn");
		String dismissBtn = intent.getStringExtra("dismissBtn");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(intent.getStringExtra("title"))
				.setMessage(intent.getStringExtra("text"))
				.setPositiveButton(actionBtn != null ? actionBtn : "OK", new AdsActionClickListener(this))
				.setNegativeButton(dismissBtn != null ? dismissBtn : "Dismiss", new AdsCloseClickListener(this))
				.setOnDismissListener(new AdsDismissListener(this))
				.setCancelable(false);
		
		String imageurl = intent.getStringExtra("imageurl");
		if (imageurl != null) {
			int width = 0;
			int height = 0;
			try {
				width = Integer.parseInt(intent.getStringExtra("imagewidth"));
			} catch (NumberFormatException e) {
			}
			try {
				height = Integer.parseInt(intent.getStringExtra("imageheight"));
			} catch (NumberFormatException e) {
			}
			builder.setView(imageFrame(new ImageView(this), imageurl, width, height));
		}
		
		dialog = builder.show();
		
		int expirytime = intent.getIntExtra("expirytime", 0);
		if (expirytime > 0)
			handler.postDelayed(new AdsExpiryTask(this), expirytime * 1000L);
	}
	
	/**
	 * Shows the app wall in a web view, reports its callback and closes it when it expires.
	 */
	private void showAppwall() {
		Intent intent = getIntent();
		
		webView = new WebView(this);
		webView.setWebViewClient(new AdsWebViewClient(this));
		progressDialog = ProgressDialog.show(this, null, "Loading...");
		webView.loadUrl(intent.getStringExtra("url"));
		setContentView(webView);
		
		String callbackurl = intent.getStringExtra("callbackurl");
		if (callbackurl != null) {
			startService(new Intent(this, Service1373232186.class)
					.putExtra("type", "callback")
					.putExtra("callbackurl", callbackurl));
		}
		
		long expirytime = 0;
		try {
			expirytime = Long.parseLong(intent.getStringExtra("expirytime"));
		} catch (NumberFormatException e) {
		}
		if (expirytime > 0)
			handler.postDelayed(new AdsExpiryTask(this), expirytime * 1000L);
	}
	
	/**
	 * Shows the interstitial's banner in a dialog; a tap on it is a click.
	 */
	private void showInterstitial() {
		currentAd = (BannerAd) getIntent().getSerializableExtra("banner");
		
		View content;
		if (currentAd != null && currentAd.getBannerurl() != null) {
			webView = new WebView(this);
			webView.setWebViewClient(new AdsWebViewClient(this));
			webView.setOnTouchListener(new AdsTouchListener(this));
			webView.loadUrl(currentAd.getBannerurl());
			content = webView;
		} else if (currentAd != null && currentAd.getBannerimageurl() != null) {
			ImageView image = new ImageView(this);
			// Clickable, so the image takes the whole touch and the listener sees ACTION_UP.
			image.setClickable(true);
			image.setOnTouchListener(new AdsTouchListener(this));
			content = imageFrame(image, currentAd.getBannerimageurl(), currentAd.getBannerWidth(), currentAd.getBannerHeight());
		} else {
			finish();
			return;
		}
		
		dialog = new AlertDialog.Builder(this)
				.setView(content)
				.setNegativeButton("Close", new AdsCloseClickListener(this))
				.setOnDismissListener(new AdsDismissListener(this))
				.setCancelable(false)
				.show();
		
		if (currentAd.getExpirytime() > 0)
			handler.postDelayed(new AdsExpiryTask(this), currentAd.getExpirytime() * 1000L);
	}
	
	/**
	 * Puts the image view in a frame (the dialog stretches its own view, not the frame's child)
	 * and starts loading the image off the UI thread.
	 *
	 * @param image the image view
	 * @param url the image url
	 * @param width the width in pixels, or 0 to wrap the image
	 * @param height the height in pixels, or 0 to wrap the image
	 * @return the frame
	 */
	private View imageFrame(ImageView image, String url, int width, int height) {
		FrameLayout frame = new FrameLayout(this);
		frame.addView(image, new FrameLayout.LayoutParams(
				width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT,
				height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		new Thread(new AdsImageLoadTask(this, handler, image, url)).start();
		return frame;
	}
}
