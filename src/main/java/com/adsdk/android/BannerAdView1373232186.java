package com.adsdk.android;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class BannerAdView1373232186.
 */
public class BannerAdView1373232186 extends RelativeLayout {
	
	/** The context. */
	Context context;
	
	/** The demo mode. */
	public boolean demoMode;
	
	/** The banner ad. */
	BannerAd bannerAd;
	
	/** The handler. */
	Handler handler = new Handler(Looper.getMainLooper());
	
	/** The show ad runnable. */
	Runnable showAdRunnable = new BannerAdUpdateTask(this);
	
	/** The next ad runnable. */
	Runnable nextAdRunnable = new BannerAdUpdateTask(this);
	
	/** The pending fetch. */
	volatile Thread pendingFetch;
	
	/** The is in foreground flag. */
	volatile boolean mIsInForeground;
	
	/** The moved flag. */
	boolean moved;
	
	/** The flipper. */
	BannerAdFlipper flipper;
	
	/** The install receiver. */
	private BannerAdInstallReceiver receiver;
	
	/** The timer. */
	private Timer timer;
	
	/** The hide task. */
	private TimerTask hideTask;
	
	/** The load next task. */
	private TimerTask loadNextTask;
	
	/**
	 * Instantiates a new banner ad view.
	 *
	 * @param context the context
	 */
	public BannerAdView1373232186(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Instantiates a new banner ad view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public BannerAdView1373232186(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/** (non-Javadoc)
	 * @see android.view.View#onAttachedToWindow()
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		timer = new Timer();
		receiver = new BannerAdInstallReceiver(this);
		context.registerReceiver(receiver, new IntentFilter("com.pushbox.action.ACTION_INSTALL"));
		mIsInForeground = getWindowVisibility() == VISIBLE;
		loadNextAd();
	}
	
	/** (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(receiver);
		timer.cancel();
		// A fetch still running may post updateAd later; a null timer makes it do nothing.
		timer = null;
		mIsInForeground = false;
	}
	
	/** (non-Javadoc)
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mIsInForeground = visibility == VISIBLE;
		if(mIsInForeground)
			resume();
	}
	
	/**
	 * Resumes fetching ads.
	 */
	void resume() {
		// A resume posted before the view was detached does nothing.
		if(timer == null)
			return;
		mIsInForeground = true;
		loadNextAd();
	}
	
	/**
	 * Starts fetching the next ad off the UI thread unless one is already being fetched; called
	 * from the UI thread and the Timer thread.
	 */
	synchronized void loadNextAd() {
		if(mIsInForeground && pendingFetch == null) {
			pendingFetch = new Thread(new BannerAdMessageFetcher(this));
			pendingFetch.start();
		}
	}
	
	/**
	 * Shows the fetched ad, if it has something to show, and schedules its hiding and the next
	 * load; runs on the UI thread.
	 */
	void updateAd() {
		if(timer == null || bannerAd == null)
			return;
		
		View child = null;
		String channel = bannerAd.getAdchannel();
		if(("banner".equals(channel) || "interstitialbanner".equals(channel))
				&& bannerAd.getBannerurl() != null) {
			WebView webView = new WebView(context);
			webView.setWebViewClient(new BannerAdWebViewClient(this));
			webView.loadUrl(bannerAd.getBannerurl());
			child = webView;
		} else if(("bannerimage".equals(channel) || "interstitialbannerimage".equals(channel))
				&& bannerAd.getBannerimageurl() != null) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(new FrameLayout.LayoutParams(
					bannerAd.getBannerWidth() > 0 ? bannerAd.getBannerWidth() : LayoutParams.WRAP_CONTENT,
					bannerAd.getBannerHeight() > 0 ? bannerAd.getBannerHeight() : LayoutParams.WRAP_CONTENT));
			new Thread(new AdsImageLoadTask(context, handler, image, bannerAd.getBannerimageurl())).start();
			// Takes the touch down, or the tap's release never reaches the touch listener.
			image.setClickable(true);
			child = image;
		}
		
		if(child != null) {
			if(flipper == null) {
				flipper = new BannerAdFlipper(this, context);
				addView(flipper);
			}
			flipper.addView(child);
			flipper.setDisplayedChild(flipper.getChildCount() - 1);
			while(flipper.getChildCount() > 1)
				flipper.removeViewAt(0);
			child.setOnTouchListener(new BannerAdTouchListener(this));
			setVisibility(VISIBLE);
			
			// The previous ad's expiry must not hide this one.
			if(hideTask != null)
				hideTask.cancel();
			hideTask = null;
			if(bannerAd.getExpirytime() > 0) {
				hideTask = new BannerAdHideTask(this);
				timer.schedule(hideTask, bannerAd.getExpirytime() * 1000L);
			}
		} else {
			// The previous banner is no longer bannerAd, so it goes.
			new BannerAdHideViewTask(this).run();
		}
		
		// Only one load is ever pending, so resuming does not start a second chain of loads.
		if(loadNextTask != null)
			loadNextTask.cancel();
		loadNextTask = new BannerAdLoadNextTask(this);
		timer.schedule(loadNextTask, bannerAd.getNextmessagecheck());
	}
	
	/**
	 * Hides the ad on the UI thread; called from the Timer thread.
	 */
	void hideAd() {
		handler.post(new BannerAdHideViewTask(this));
	}
	
	/**
	 * Records the ad click.
	 */
	void recordAdClick() {
		Ads1373232186.reportClick(context, bannerAd.getCreativeId());
	}
	
	/**
	 * Opens what the ad points to.
	 */
	void handleAdClick() {
		Ads1373232186.openAd(context, bannerAd.getAdtype(), bannerAd.getUrl(),
				bannerAd.getPhonenumber(), bannerAd.getSmsbody(), bannerAd.getDirect());
	}
}
