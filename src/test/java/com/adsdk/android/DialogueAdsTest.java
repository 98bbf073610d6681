/*
 * Drives dialogue, app wall and interstitial ads end to end under Robolectric. Each test calls
 * deliver, which serves a reply on the test server, runs the message service, fires the delivery
 * alarm at DeliveryReceiver1373232186 and builds the Ads1373232186 activity that receiver started.
 * The test then presses dialog buttons, dispatches touches or advances the main looper's clock. It
 * checks what the activity showed, which requests reached the server and which activity was
 * started. image waits for the image to load, touch makes up a gesture, and assertClickedAndOpened
 * runs the queued services before it reads the server's last clicked request, so it must come
 * after the click has been idled through.
 */
package com.adsdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogue, app wall and interstitial ads, from the server's reply through the delivery alarm to
 * the activity that shows them.
 */
public class DialogueAdsTest extends AdServerTestCase {
	
	/**
	 * A dialogue shows its title, text, sized image and labels, vibrates, and its action button
	 * reports the click, opens the url and closes.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void dialogueShowsAdAndActionButtonOpensIt() throws Exception {
		// The reply sets the image size to 80 by 60 while the served image is 100 by 100, so the
		// size asserts below show the dialog uses the reply's size rather than the bitmap's.
		Ads1373232186 ads = deliver("dialogue", "{\"adchannel\":\"dialogue\",\"adtype\":\"web\",\"creativeid\":\"cr-d\","
				+ "\"title\":\"T\",\"text\":\"X\",\"imageurl\":\"${host}image?w=100&h=100\",\"imagewidth\":\"80\",\"imageheight\":\"60\","
				+ "\"actionBtn\":\"Open\",\"dismissBtn\":\"Later\",\"url\":\"http://127.0.0.1/d\",\"vibration\":\"1\",\"vibrationlenght\":\"500\"}");
		
		// The vibrator's shadow keeps the length of the last vibrate call, so 500 shows that
		// vibrationlenght was passed on as milliseconds.
		assertEquals(500L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("T", shadowOf(ads.dialog).getTitle().toString());
		assertEquals("X", shadowOf(ads.dialog).getMessage().toString());
		assertEquals("Later", ads.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// image blocks until the drawable has arrived, so the size checks below run on the loaded
		// view.
		ImageView image = image(ads);
		assertNotNull(image.getDrawable());
		assertEquals(80, image.getLayoutParams().width);
		assertEquals(60, image.getLayoutParams().height);
		
		assertEquals("Open", ads.dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The dialog's button listener runs from a message on the main looper, so idleMain is
		// needed before the click request and the started activity can be read.
		ads.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMain();
		assertClickedAndOpened("cr-d", Intent.ACTION_VIEW, "http://127.0.0.1/d");
		assertTrue(ads.isFinishing());
	}
	
	/**
	 * Call, sms and intent dialogues vibrate and their action buttons open the dialer, the sms
	 * composer and the ad's intent.
	 */
	@Test
	public void dialogueCallSmsAndIntentOpenWhatTheyPointTo() {
		// Each row holds the adtype value with its own fields spliced in as raw JSON text, then
		// the expected action and data. The intent row ends with an x key so that the closing
		// quote added below ends an empty value, and its data is null because that ad opens by
		// action alone.
		String[][] cases = {
			{"call\",\"phonenumber\":\"555", Intent.ACTION_DIAL, "tel:555"},
			{"sms\",\"phonenumber\":\"555\",\"smsbody\":\"hi", Intent.ACTION_SENDTO, "smsto:555"},
			{"intent\",\"target\":\"com.adsdk.android.TEST\",\"extras\":[{\"key\":\"k\",\"value\":\"v\"}],\"x\":\"", "com.adsdk.android.TEST", null},
		};
		for (int i = 0; i < cases.length; i++) {
			// Creative id cr-i and vibration length 300+i differ per row, so a click or vibration
			// left over from the row before fails the asserts; for i = 1 the vibrator must report
			// 301 ms.
			Ads1373232186 ads = deliver("dialogue", "{\"adchannel\":\"dialogue\",\"creativeid\":\"cr-" + i
					+ "\",\"vibration\":\"1\",\"vibrationlenght\":\"" + (300 + i) + "\",\"adtype\":\"" + cases[i][0] + "\"}");
			assertEquals(300L + i, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			
			ads.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleMain();
			Intent opened = assertClickedAndOpened("cr-" + i, cases[i][1], cases[i][2]);
			// Only the sms row carries a body and only the intent row an extra, and the opened
			// intent must carry them under sms_body and under the extra's own key.
			if (i == 1)
				assertEquals("hi", opened.getStringExtra("sms_body"));
			if (i == 2)
				assertEquals("v", opened.getStringExtra("k"));
		}
	}
	
	/**
	 * A dialogue without image or labels shows none and "OK"/"Dismiss", and closes without a click
	 * when it expires; an image without a size wraps it; the dismiss button closes without a click.
	 */
	@Test
	public void dialogueDefaultsExpiryAndDismissButton() {
		// No image, labels or vibration are given, and expirytime 5 is read as seconds by the
		// clock checks below.
		Ads1373232186 ads = deliver("dialogue", "{\"adchannel\":\"dialogue\",\"adtype\":\"web\",\"creativeid\":\"cr-r\","
				+ "\"url\":\"http://127.0.0.1/r\",\"expirytime\":\"5\"}");
		// Without an image no custom view is set, so the dialog's shadow reports null.
		assertNull(shadowOf(ads.dialog).getView());
		assertEquals("OK", ads.dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Dismiss", ads.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Advancing the main looper 4 s and then 1 s more brackets the 5 s expiry: still showing
		// at 4 s, gone at 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ads.dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ads.dialog.isShowing());
		assertTrue(ads.isFinishing());
		
		// The second delivery has an image url but no size fields, so the image view's width must
		// be WRAP_CONTENT.
		ads = deliver("dialogue", "{\"adchannel\":\"dialogue\",\"adtype\":\"web\",\"creativeid\":\"cr-r\","
				+ "\"url\":\"http://127.0.0.1/r\",\"imageurl\":\"${host}image\"}");
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ((FrameLayout) shadowOf(ads.dialog).getView()).getChildAt(0).getLayoutParams().width);
		ads.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleMain();
		assertTrue(ads.isFinishing());
		// Queued services are run first, so a click request caused by the dismiss would already
		// have reached the server; there must be none.
		runStartedServices();
		assertNull(server.lastRequest("clicked"));
	}
	
	/**
	 * The app wall loads its url with the progress dialog up until the page is done, requests its
	 * callback url and closes when it expires.
	 */
	@Test
	public void appwallLoadsUrlRequestsCallbackAndExpires() {
		// With null, the server's own appwall reply is used, which points at its wall page and the
		// callback id wall-1.
		Ads1373232186 ads = deliver("appwall", null);
		
		assertEquals(server.url() + "wall", shadowOf(ads.webView).getLastLoadedUrl());
		assertTrue(ads.progressDialog.isShowing());
		// The client callback is called by hand because the shadow web view loads nothing; the
		// progress dialog must close only on this callback.
		shadowOf(ads.webView).getWebViewClient().onPageFinished(ads.webView, server.url() + "wall");
		assertFalse(ads.progressDialog.isShowing());
		
		// The callback is requested from a started service, so the services run before the last
		// request path is read.
		runStartedServices();
		assertEquals("/callback?id=wall-1", server.requests().get(server.requests().size() - 1).get("path"));
		
		// 29 s and then 1 s more show that the activity finishes exactly at the 30 s expiry of the
		// served app wall.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(ads.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ads.isFinishing());
	}
	
	/**
	 * An interstitial banner loads in the web view of a dialog; a tap on it reports the click,
	 * opens the ad's url and closes.
	 */
	@Test
	public void interstitialBannerTapIsClick() {
		// The server's interstitialbanner reply has creative id cr-interstitialbanner-1 and loads
		// banner.html from the server into a web view inside the dialog.
		Ads1373232186 ads = deliver("interstitialbanner", null);
		
		assertEquals("cr-interstitialbanner-1", ads.currentAd.getCreativeId());
		assertEquals(server.url() + "banner.html", shadowOf(ads.webView).getLastLoadedUrl());
		assertTrue(ads.dialog.isShowing());
		
		// Lifting at y = 12 moves only 2 px from the press at y = 10, which the ad must count as a
		// tap.
		touch(ads.webView, 12);
		assertClickedAndOpened("cr-interstitialbanner-1", Intent.ACTION_VIEW, "http://example.com/interstitialbanner");
		assertTrue(ads.isFinishing());
	}
	
	/**
	 * An image interstitial shows its image at its size; a drag on it is no click; it closes when
	 * it expires.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void interstitialImageDragIsNoClickAndExpires() throws Exception {
		Ads1373232186 ads = deliver("interstitialbannerimage", null);
		ImageView image = image(ads);
		assertEquals(300, image.getLayoutParams().width);
		assertEquals(250, image.getLayoutParams().height);
		assertNotNull(image.getDrawable());
		
		// Lifting at y = 100 moves 90 px from the press, which must count as a drag: no click
		// request, and the activity stays open.
		touch(image, 100);
		runStartedServices();
		assertNull(server.lastRequest("clicked"));
		assertFalse(ads.isFinishing());
		
		// 30 s is the served image interstitial's expiry; the dialog closes and the activity
		// finishes without a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(ads.dialog.isShowing());
		assertTrue(ads.isFinishing());
	}
	
	/**
	 * The interstitial's close button closes it, and its dismissal destroys the web view.
	 */
	@Test
	public void interstitialCloseButtonClosesAndDestroysWebView() {
		Ads1373232186 ads = deliver("interstitialbanner", null);
		// On the interstitial the negative button is the close button.
		ads.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleMain();
		assertTrue(ads.isFinishing());
		// The shadow records a destroy call, which the dialog's dismissal must make.
		assertTrue(shadowOf(ads.webView).wasDestroyCalled());
	}
	
	/**
	 * Serves a channel's message, runs the service's request, fires the delivery alarm through
	 * the receiver and builds the activity the receiver starts.
	 *
	 * @param channel the channel
	 * @param json the message, or null for the stand-in's own
	 * @return the activity
	 */
	private Ads1373232186 deliver(String channel, String json) {
		// A null json leaves the server's reply for that channel as it is.
		if (json != null)
			server.setMessage(channel, json);
		// Without this mark the service sends an install request instead of a message request, as
		// installReplyWithoutTextAndLeavingWithoutChoice in OptinTest shows.
		MiniMob1373232186.markInstalled(app);
		runService(new Intent(app, Service1373232186.class).putExtra("type", "message").putExtra("adchannel", channel));
		// The service schedules delivery as an alarm, so the scheduled alarms are scanned for the
		// one aimed at DeliveryReceiver1373232186, and any other alarm is skipped.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (DeliveryReceiver1373232186.class.getName().equals(saved.getComponent().getClassName())) {
				// The alarm is cancelled before it is fired by hand, so a later deliver in the
				// same test cannot find and fire this stale alarm again.
				alarms().cancel(alarm.operation);
				new DeliveryReceiver1373232186().onReceive(app, saved);
				// The receiver only starts the activity; building it from the started intent and
				// running setup creates it and shows its dialog.
				return Robolectric.buildActivity(Ads1373232186.class, shadowOf(app).getNextStartedActivity()).setup().get();
			}
		}
		// Reached only when no scheduled alarm targets the delivery receiver.
		throw new AssertionError("no delivery alarm");
	}
	
	/**
	 * Waits up to 5 s for the dialog's image to load.
	 *
	 * @param ads the activity
	 * @return the image view
	 * @throws Exception if interrupted
	 */
	private ImageView image(Ads1373232186 ads) throws Exception {
		// The dialog's custom view is a FrameLayout whose first child is the image view.
		ImageView image = (ImageView) ((FrameLayout) shadowOf(ads.dialog).getView()).getChildAt(0);
		// The image loads asynchronously, so await polls until the drawable is set.
		await(() -> image.getDrawable() != null);
		return image;
	}
	
	/**
	 * Touches a view at (10, 10) and lifts at (10, y).
	 *
	 * @param view the view
	 * @param y where the touch is lifted
	 */
	private static void touch(View view, float y) {
		// Down, move and up share x = 10 and take times 0, 10 and 20 ms, so only the vertical
		// distance y - 10 decides whether the view sees a tap or a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
	}
	
	/**
	 * Asserts that the click reached the server and the ad's target was opened.
	 *
	 * @param creativeid the creative id
	 * @param action the opened intent's action
	 * @param data the opened intent's data, or null
	 * @return the opened intent
	 */
	private Intent assertClickedAndOpened(String creativeid, String action, String data) {
		// The click is reported from a started service, so queued services must run before the
		// server's last clicked request is read.
		runStartedServices();
		assertEquals(creativeid, server.lastRequest("clicked").get("creativeid"));
		// getNextStartedActivity pops the next started activity not yet read; deliver has already
		// popped the ads activity, so this is the one the click opened.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(action, opened.getAction());
		assertEquals(data, opened.getDataString());
		return opened;
	}
}
