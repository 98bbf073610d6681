/*
 * Drives BannerAdView1373232186 inside a real Robolectric activity against the stub server. Each
 * test sets the stub's reply for the banner channel, attaches the view, and waits until
 * pendingFetch is null before it asserts. Timing is checked through the server's request log,
 * counted by bannerFetches, and through the heard list that the SDK listener fills. The view is
 * detached after every test, so its timers cannot run into the next one.
 */
package com.adsdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner view in an app's activity, against the stand-in ad server.
 */
public class BannerAdViewTest extends AdServerTestCase {
	
	/** The Robolectric property that shows windows. */
	private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";
	
	/** The view under test. */
	private BannerAdView1373232186 view;
	
	/** What the SDK's listener heard. */
	private final List<Boolean> heard = new ArrayList<Boolean>();
	
	/**
	 * Has the activities' windows shown, as on a device; Robolectric keeps them hidden otherwise.
	 */
	@Before
	public void showWindows() {
		// The property is set before any activity is built, so the view's window counts as
		// visible.
		System.setProperty(WINDOWS_VISIBLE, "true");
	}
	
	/**
	 * Takes the view out of its activity, as the app would, so its timers stop.
	 */
	@After
	public void detach() {
		// The parent check makes a second call harmless, since the test below detaches on its own
		// and the after-hook runs again.
		if (view != null && view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		System.clearProperty(WINDOWS_VISIBLE);
	}
	
	/**
	 * The app shows a text banner: the view fetches it off the UI thread, shows its page in a WebView,
	 * reports the impression, hides it after its expiry time, fetches the next after the check interval,
	 * and unregisters its receiver when taken out of the layout.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void textBannerIsShownHiddenAndFollowedByTheNext() throws Exception {
		// The interval fields are in seconds: the view turns "1" into 1000 ms, as the no-ad test
		// shows. Here the banner expires after 1 s and the next check comes after 2 s.
		server.setMessage("banner", json("{'adchannel':'banner','adtype':'web','creativeid':'cr-1','messageid':'27',"
				+ "'bannerurl':'${host}banner.html','url':'http://127.0.0.1/landing','expirytime':'1','nextmessagecheck':'2'}"));
		// The SDK is started first, so the listener is in place before the view's first fetch.
		startSdk();
		attach(false);
		
		assertEquals("banner", server.lastRequest("getmessage").get("adchannel"));
		WebView web = (WebView) view.flipper.getChildAt(0);
		assertEquals(server.url() + "banner.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getWebViewClient() instanceof BannerAdWebViewClient);
		assertEquals(View.VISIBLE, view.getVisibility());
		// The first fetch told the listener once that an ad was served.
		assertEquals("[true]", heard.toString());
		assertTrue(installReceiverRegistered());
		// The impression goes out through a service request, which only reaches the stub once the
		// started services are run.
		runStartedServices();
		assertEquals("cr-1", server.lastRequest("tracking").get("creativeid"));
		
		// The reply is changed before the next check, so the second fetch gets a non-banner reply.
		server.setMessage("banner", json("{'adchannel':'tray','nextmessagecheck':'3600'}"));
		// The view hides first, after the 1 s expiry, and the second fetch follows at 2 s.
		await(() -> view.getVisibility() == View.GONE);
		await(() -> bannerFetches() == 2);
		
		// Detaching here, not only in the after-hook, lets the test check that the receiver is
		// gone.
		detach();
		assertFalse(installReceiverRegistered());
	}
	
	/**
	 * An image banner shows its image at its size, with an unreadable interval a minute; a drag is no click, a tap reports the click and opens
	 * what the ad points to (here the SMS composer); a next reply with no banner takes it off the screen.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void imageBannerOpensOnTapButNotOnDrag() throws Exception {
		// "soon" cannot be read as a number, which exercises the fallback interval.
		server.setMessage("banner", json("{'adchannel':'bannerimage','adtype':'sms','creativeid':'cr-2',"
				+ "'bannerimageurl':'${host}image?w=32&h=20','bannerwidth':'32','bannerheight':'20',"
				+ "'phonenumber':'5550100','smsbody':'hi','nextmessagecheck':'soon'}"));
		// No startSdk here, so no listener is set and nothing is recorded in heard.
		attach(false);
		// An unreadable interval falls back to a minute.
		assertEquals(60000L, view.bannerAd.getNextmessagecheck());
		
		ImageView image = (ImageView) view.flipper.getChildAt(0);
		// The image's layout size is taken from bannerwidth and bannerheight, 32 by 20.
		assertEquals(32, image.getLayoutParams().width);
		assertEquals(20, image.getLayoutParams().height);
		// The image bytes load asynchronously, so the test waits for a drawable.
		await(() -> image.getDrawable() != null);
		// The impression request is drained here, so that the "nothing started" check after the
		// drag is meaningful.
		runStartedServices();
		
		// A 40 px vertical move between down and up makes this a drag, which must neither open
		// anything nor report a click.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 5, 45);
		touch(MotionEvent.ACTION_UP, 5, 45);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
		
		// A 1 px move still counts as a tap.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 6, 6);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, opened.getAction());
		assertEquals("smsto:5550100", opened.getDataString());
		assertEquals("hi", opened.getStringExtra("sms_body"));
		// The click report is sent through a service request, so it is run before its creativeid
		// is checked.
		runStartedServices();
		assertEquals("cr-2", server.lastRequest("clicked").get("creativeid"));
		
		server.setMessage("banner", json("{'status':'no fill','nextmessagecheck':'4'}"));
		// The next fetch is triggered directly instead of waiting for the one-minute interval.
		view.loadNextAd();
		await(() -> view.pendingFetch == null);
		// The hide is posted to the main thread after the fetch ends, so the looper is idled once
		// more.
		idleMain();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(0, view.flipper.getChildCount());
	}
	
	/**
	 * A reply with no banner shows nothing, tells the listener no ad was served and checks again after
	 * the server's interval; a reply that is not JSON, or no reply at all, does the same with the
	 * interval kept.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void noAdOrNoReplyShowsNothingAndChecksLater() throws Exception {
		// A reply for another channel counts as no banner for this view.
		server.setMessage("banner", json("{'adchannel':'tray','nextmessagecheck':'1'}"));
		startSdk();
		attach(false);
		// The flipper is never created when no banner was ever shown.
		assertNull(view.flipper);
		assertEquals("[false]", heard.toString());
		
		// The second fetch comes after the reply's 1 s interval.
		await(() -> bannerFetches() == 2);
		// This body is cut off and is not valid JSON, so the view keeps the last interval it could
		// read.
		server.setMessage("banner", json("{'nextmessagecheck':'1','host':"));
		await(() -> bannerFetches() == 4);
		// With the server stopped, the next fetch gets no reply at all.
		server.stop();
		// Five reports: the first fetch, the second, two unreadable replies and one fetch with no
		// reply, each heard as false.
		await(() -> heard.size() == 5);
		assertEquals("[false, false, false, false, false]", heard.toString());
		assertNull(view.flipper);
		// The interval is still 1000 ms from the last readable reply.
		assertEquals(1000L, view.bannerAd.getNextmessagecheck());
	}
	
	/**
	 * In demo mode the view asks for demo banners.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void demoModeAsksForDemoBanners() throws Exception {
		attach(true);
		// A plain getmessage request must not also be sent in demo mode.
		assertEquals("banner", server.lastRequest("getdemomessage").get("adchannel"));
		assertNull(server.lastRequest("getmessage"));
		assertTrue(view.flipper.getChildAt(0) instanceof WebView);
	}
	
	/**
	 * The install broadcast of a fresh install resumes the view three seconds later; once detached, its
	 * timers no longer hide the ad or fetch the next, nor does a resume posted before.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void installResumesAfterThreeSecondsAndDetachStopsTimers() throws Exception {
		// The view is attached before the SDK starts, so its install receiver is already
		// registered when the install broadcast arrives.
		attach(false);
		// Nothing was marked installed, so this start runs the install-tracking thread, and the
		// test waits for it to finish.
		MiniMob1373232186.start(app, null);
		await(() -> !MiniMob1373232186.conversionStarted);
		idleMain();
		// The new banner is set before the resume fires, so the second fetch can be recognised by
		// b2.html.
		server.setMessage("banner", json("{'adchannel':'banner','bannerurl':'${host}b2.html','expirytime':'1','nextmessagecheck':'1'}"));
		// At 2.9 s only the initial fetch has happened, which shows that the resume waits the full
		// three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(1, bannerFetches());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> view.pendingFetch == null && shadowOf(((WebView) view.flipper.getChildAt(0))).getLastLoadedUrl().endsWith("b2.html"));
		assertEquals(2, bannerFetches());
		
		// A second install broadcast posts another resume, which the detach right after must make
		// harmless.
		app.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
		idleMain();
		detach();
		// The real sleep passes the 1 s expiry, and the 3 s of looper time covers the posted
		// resume. The view must stay visible with no third fetch.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(view.pendingFetch);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(2, bannerFetches());
	}
	
	/**
	 * Starts the installed SDK as the app does, with a listener, and drops the launch event it sends.
	 */
	private void startSdk() {
		// Marking the app installed keeps start off the install-tracking thread and makes it send
		// a launch event instead.
		MiniMob1373232186.markInstalled(app);
		MiniMob1373232186.start(app, heard::add);
		// The launch event is posted to the main looper, so the looper is idled before the
		// resulting service request can be cleared.
		idleMain();
		shadowOf(app).clearStartedServices();
	}
	
	/**
	 * Puts the view into a new activity's layout and waits until its first fetch is shown.
	 *
	 * @param demo whether the app sets demo mode
	 * @throws Exception if interrupted
	 */
	private void attach(boolean demo) throws Exception {
		// setup() takes the activity through its lifecycle to resumed, as on screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new BannerAdView1373232186(activity);
		// demoMode is set before the view is attached, because attaching starts the first fetch.
		view.demoMode = demo;
		activity.setContentView(view);
		await(() -> view.pendingFetch == null);
		idleMain();
	}
	
	/**
	 * Sends a touch event to the view as the screen would.
	 *
	 * @param action the action
	 * @param x the x
	 * @param y the y
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and the meta state is 0, as for a single finger.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
	
	/**
	 * Counts the banner fetches the server has seen.
	 *
	 * @return the count
	 */
	private int bannerFetches() {
		int count = 0;
		for (Map<String, String> request : server.requests())
			if ("getmessage".equals(request.get("action")) && "banner".equals(request.get("adchannel")))
				count++;
		return count;
	}
	
	/**
	 * Whether the view's install receiver is registered.
	 *
	 * @return true when registered
	 */
	private boolean installReceiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
			if (wrapper.getBroadcastReceiver() instanceof BannerAdInstallReceiver)
				return true;
		return false;
	}
	
	/**
	 * Turns single quotes into double quotes.
	 *
	 * @param text the JSON with single quotes
	 * @return the JSON
	 */
	private static String json(String text) {
		// Every single quote is replaced, so test JSON cannot contain an apostrophe inside a
		// value.
		return text.replace('\'', '"');
	}
}
