/*
 * Exercises tray, traybanner and icon ads. Each test builds an ad from the channel's JSON data
 * file, optionally turned into a call, sms or intent ad. message serves the ad and runs the
 * message service. The test then inspects notification 998, the shortcut broadcasts, the expiry
 * alarm or the tracking request. Notification layouts are inflated from the RemoteViews and
 * measured 1080 px wide so view positions can be compared. Clicks are tested apart from delivery:
 * the Ads1373232186 activity is built from an intent that carries an ad's fields as string extras,
 * the shape that assertOpens checks in posted notifications and shortcuts.
 */
package com.adsdk.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notification (tray, traybanner) and shortcut (icon) ads from the stand-in server, and their clicks.
 */
public class NotificationAdsTest extends AdServerTestCase {
	
	/** The ad types' own fields: web (as in the data files), call, sms, intent. */
	private static final String[] TYPES = { "{}",
		"{\"adtype\":\"call\",\"phonenumber\":\"555\",\"direct\":\"0\"}",
		"{\"adtype\":\"sms\",\"phonenumber\":\"555\",\"smsbody\":\"Hello\"}",
		"{\"adtype\":\"intent\",\"target\":\"com.example.OPEN\",\"package\":\"com.example.app\",\"flags\":\"4\",\"extras\":[{\"key\":\"k\",\"value\":\"v\"}]}" };
	
	/**
	 * A tray ad of each type posts notification 998 with the layout filled in the platform's
	 * notification colours from 5.0 on, title, text and footer one under the other, a content
	 * intent for the click and the tracking; its expiry alarm removes it, and so does drop=1.
	 */
	@Test
	public void trayPostsNotificationThatExpiresAndDrops() throws Exception {
		// Both colours are read once and used as the expected colours of the text asserts in every
		// round of the loop.
		PreFroyoNotificationStyleDiscover1373232186 colours = new PreFroyoNotificationStyleDiscover1373232186(app);
		assertEquals(0xff1a1b20, colours.getTitleColor());
		assertEquals(0xff1a1b20, colours.getTextColor());
		for (int type = 0; type < TYPES.length; type++) {
			// 2592000 s is 30 days, so the expiry alarm below must be set 2592000000 ms ahead.
			JSONObject ad = ad("tray", type).put("expirytime", "2592000");
			message(ad);
			Notification notification = notification();
			View view = laidOut(notification);
			assertText(view, R.id.title, ad.getString("title"), colours.getTitleColor());
			assertText(view, R.id.text, ad.getString("text"), colours.getTextColor());
			assertText(view, R.id.footer, ad.getString("footer"), colours.getTextColor());
			// The icon bitmap is expected to be 64 px wide.
			assertEquals(64, bitmap(view, R.id.icon).getWidth());
			assertBelow(view, R.id.title, R.id.text);
			assertBelow(view, R.id.text, R.id.footer);
			// The footer starts exactly at the icon's right edge, so it sits beside the icon, not
			// under it.
			assertEquals(view.findViewById(R.id.icon).getRight(), view.findViewById(R.id.footer).getLeft());
			assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
			// assertOpens also reads the server's last tracking request, so the tracking must have
			// been sent during message.
			assertOpens(ad, shadowOf(notification.contentIntent).getSavedIntent());
			
			ScheduledAlarm alarm = expiryAlarm();
			// The trigger time is compared with now plus 30 days, allowing 5 s for the time the
			// delivery took.
			assertEquals(System.currentTimeMillis() + 2592000000L, alarm.triggerAtTime, 5000.0);
			// The alarm's saved intent is fired at MessageReceiver1373232186, and running the
			// services it starts must cancel the notification.
			new MessageReceiver1373232186().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
			runStartedServices();
			assertNull(notification());
			
			// The ad is posted again so that drop=1 has a notification to remove; idleMain runs
			// whatever the drop left on the main looper before the check.
			message(ad);
			assertNotNull(notification());
			message(ad.put("drop", "1"));
			idleMain();
			assertNull(notification());
		}
	}
	
	/**
	 * A traybanner ad of each type posts the image notification with its footer under the image.
	 */
	@Test
	public void traybannerPostsImageNotification() throws Exception {
		int colour = new PreFroyoNotificationStyleDiscover1373232186(app).getTextColor();
		for (int type = 0; type < TYPES.length; type++) {
			JSONObject ad = ad("traybanner", type);
			message(ad);
			View view = laidOut(notification());
			// The traybanner image is expected to be 320 px wide, with the footer under it.
			assertEquals(320, bitmap(view, R.id.image).getWidth());
			assertText(view, R.id.footer, ad.getString("footer"), colour);
			assertBelow(view, R.id.image, R.id.footer);
			assertOpens(ad, shadowOf(notification().contentIntent).getSavedIntent());
		}
	}
	
	/**
	 * An icon ad of each type installs a home-screen shortcut to the click, with the title and the
	 * image, and reports the tracking; drop=1 uninstalls it.
	 */
	@Test
	public void iconInstallsShortcutAndDropUninstallsIt() throws Exception {
		for (int type = 0; type < TYPES.length; type++) {
			JSONObject ad = ad("icon", type);
			message(ad);
			// getBroadcastIntents lists every broadcast sent so far, so this round's install is
			// the last one.
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent install = sent.get(sent.size() - 1);
			assertEquals(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT, install.getAction());
			assertEquals(ad.getString("title"), install.getStringExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME));
			assertEquals(64, ((Bitmap) install.getParcelableExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON)).getWidth());
			assertOpens(ad, (Intent) install.getParcelableExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT));
			
			// The drop must add exactly one broadcast, the uninstall, at index count.
			int count = sent.size();
			message(ad.put("drop", "1"));
			sent = shadowOf(app).getBroadcastIntents();
			assertEquals(count + 1, sent.size());
			assertEquals(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT, sent.get(count).getAction());
		}
	}
	
	/**
	 * A click of each action reports the click, opens what the ad points to and finishes; the next
	 * message request carries its time.
	 */
	@Test
	public void clickReportsAndOpensTheAd() throws Exception {
		// The expected toUri(0) form per type: web opens its url, call dials, sms composes with
		// the body as sms_body, and intent opens its action in its package with the extra k=v and
		// flags 4 OR-ed into 0x10000000 (FLAG_ACTIVITY_NEW_TASK).
		String[] opens = { "market://details?id=com.example.app#Intent;launchFlags=0x10000000;end",
			"tel:555#Intent;action=android.intent.action.DIAL;launchFlags=0x10000000;end",
			"smsto:555#Intent;action=android.intent.action.SENDTO;launchFlags=0x10000000;S.sms_body=Hello;end",
			"#Intent;action=com.example.OPEN;launchFlags=0x10000004;package=com.example.app;S.k=v;end" };
		for (int type = 0; type < TYPES.length; type++) {
			// TYPES[0] is empty, so the web row gets a market url here.
			Intent click = click(type == 0 ? "{\"adtype\":\"web\",\"url\":\"market://details?id=com.example.app\"}" : TYPES[type]);
			Activity activity = open(click);
			assertEquals(opens[type], shadowOf(activity).getNextStartedActivity().toUri(0));
			assertTrue(activity.isFinishing());
			runStartedServices();
			// click names the creative cr-click-<adtype>, which the click request must carry.
			assertEquals(click.getStringExtra("creativeid"), server.lastRequest("clicked").get("creativeid"));
		}
		message(ad("tray", 0));
		// After the clicks, the next message request carries timeofclick, checked only for
		// starting with a four-digit year.
		assertTrue(server.lastRequest("getmessage").get("timeofclick").matches("\\d{4}-.*"));
	}
	
	/**
	 * direct=1 calls or sends at once only with CALL_PHONE or SEND_SMS; an ad without its url or
	 * number opens nothing and still finishes.
	 */
	@Test
	public void clickDirectOnlyWithPermissionAndNothingWithoutField() throws Exception {
		Intent call = click(TYPES[1]).putExtra("direct", "1");
		// With direct=1 but without CALL_PHONE, the ad still only dials.
		assertEquals(Intent.ACTION_DIAL, shadowOf(open(call)).getNextStartedActivity().getAction());
		// hold replaces the requested permissions. With both held, a direct call uses ACTION_CALL,
		// and a direct sms is sent through SmsManager without starting an activity.
		hold("android.permission.CALL_PHONE", "android.permission.SEND_SMS");
		assertEquals(Intent.ACTION_CALL, shadowOf(open(call)).getNextStartedActivity().getAction());
		assertNull(shadowOf(open(click(TYPES[2]).putExtra("direct", "1"))).getNextStartedActivity());
		assertEquals("Hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		
		// Ads of each type without their url or phonenumber.
		for (String type : new String[] { "web", "call", "sms" }) {
			Activity activity = open(click("{\"adtype\":\"" + type + "\"}"));
			assertNull(type, shadowOf(activity).getNextStartedActivity());
			assertTrue(activity.isFinishing());
		}
	}
	
	/**
	 * Vibration, its length and the LED colour set sound, pattern (for vibration 1) and lights;
	 * without them the platform's defaults, all of them with VIBRATE.
	 */
	@Test
	public void trayLightsAndVibration() throws Exception {
		// vibrationlenght 900 must turn into the pattern [0, 300, 600, 300]. deviceledcolour
		// 00FF00 gives ledARGB ff00, because toHexString drops the zero alpha. lengthoflight 500
		// sets both on and off times.
		String fields = "{\"vibration\":\"1\",\"vibrationlenght\":\"900\",\"deviceledcolour\":\"00FF00\",\"lengthoflight\":\"500\"}";
		message(put(ad("tray", 0), fields));
		assertEquals("1 [0, 300, 600, 300] ff00 500/500 1", lights());
		message(put(ad("tray", 0), fields).put("vibration", "0"));
		assertEquals("1 null ff00 500/500 1", lights());
		message(ad("tray", 0));
		// Without vibration or light fields, defaults is DEFAULT_ALL (-1) with a red 300/300 light
		// but no FLAG_SHOW_LIGHTS.
		assertEquals("-1 null ffff0000 300/300 0", lights());
		// hold() with no arguments takes every permission away, VIBRATE included, so defaults drop
		// to DEFAULT_SOUND (1) and the light is set explicitly with FLAG_SHOW_LIGHTS.
		hold();
		message(ad("tray", 0));
		assertEquals("1 null ffff0000 300/300 1", lights());
	}
	
	/**
	 * Without its image a traybanner shows nothing and a tray notification the icon; a delivery
	 * time (GMT) dates a notification; one without expiry time cancels the earlier expiry alarm.
	 */
	@Test
	public void trayTimesAndMissingImage() throws Exception {
		// JSONObject.put with null removes the key, so the traybanner has no image at all and
		// nothing is posted.
		message(ad("traybanner", 0).put("imageurl", null));
		assertNull(notification());
		
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Whole seconds two hours ahead, because the format drops milliseconds; the notification's
		// when must match within 2 s.
		long at = (System.currentTimeMillis() / 1000 + 7200) * 1000;
		message(ad("tray", 0).put("deliverytime", gmt.format(at)).put("expirytime", "60"));
		assertEquals(at, notification().when, 2000.0);
		assertNotNull(expiryAlarm());
		// This message carries no expirytime, so it must cancel the alarm the last one set.
		// Without an image it also falls back to the default icon.
		message(ad("tray", 0).put("imageurl", null));
		assertNull(expiryAlarm());
		ImageView icon = notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.icon);
		// The icon view must be created from the resource that Constants.selectIcon() returns.
		assertEquals(Constants.selectIcon(), shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
	
	/** Makes the data file's ad of a channel one of a type, with the type's own creative id. */
	private JSONObject ad(String channel, int type) throws Exception {
		// ${host} in the data file becomes the server's url, so image urls reach the test server.
		JSONObject ad = new JSONObject(Files.readString(Paths.get("stubs/data/" + channel + ".json")).replace("${host}", server.url()));
		// An intent ad opens by target and package, so the web url is dropped; otherwise
		// assertOpens would expect it as an extra.
		if (type == 3)
			ad.remove("url");
		// Type 0 keeps the file's creative id. The other types get cr-<channel>-<type>, so each
		// round's tracking is told apart.
		return type == 0 ? ad : put(ad, TYPES[type]).put("creativeid", "cr-" + channel + "-" + type);
	}
	
	/** Puts fields into an ad. */
	private static JSONObject put(JSONObject ad, String fields) throws Exception {
		JSONObject more = new JSONObject(fields);
		// A key present in both objects is overwritten by the new value.
		for (Iterator<String> keys = more.keys(); keys.hasNext();) {
			String key = keys.next();
			ad.put(key, more.get(key));
		}
		return ad;
	}
	
	/** Has the server serve an ad and runs the service's message request for its channel. */
	private void message(JSONObject ad) throws Exception {
		// The install mark comes first so the service makes a message request rather than an
		// install request.
		MiniMob1373232186.markInstalled(app);
		server.setMessage(ad.getString("adchannel"), ad.toString());
		runService(new Intent(app, Service1373232186.class).putExtra("type", "message").putExtra("adchannel", ad.getString("adchannel")));
	}
	
	/** Checks that an intent opens the ads activity with the ad's click fields, and the tracking. */
	private void assertOpens(JSONObject ad, Intent intent) throws Exception {
		assertEquals(Ads1373232186.class.getName(), intent.getComponent().getClassName());
		assertEquals(ad.getString("adtype"), intent.getAction());
		for (Iterator<String> keys = ad.keys(); keys.hasNext();) {
			String key = keys.next();
			// Fields starting with ad (adtype is checked as the action), display fields, imageurl
			// and expirytime are not passed as extras; every other field must arrive as a string
			// extra under the same key.
			if (!key.matches("ad.*|title|text|footer|imageurl|expirytime"))
				assertEquals(key, ad.get(key).toString(), intent.getStringExtra(key));
		}
		assertEquals(ad.getString("creativeid"), server.lastRequest("tracking").get("creativeid"));
	}
	
	/** Checks a text view's text, colour and visibility. */
	private static void assertText(View view, int id, String text, int colour) {
		TextView textView = view.findViewById(id);
		// Text, colour and visibility are joined into one string so a failure shows all three
		// together.
		assertEquals(text + " " + colour + " " + View.VISIBLE, textView.getText() + " " + textView.getCurrentTextColor() + " " + textView.getVisibility());
	}
	
	/** Applies a notification's layout at a phone's width and lays it out. */
	private View laidOut(Notification notification) {
		View view = notification.contentView.apply(app, new FrameLayout(app));
		// Width is exactly 1080 px and height is unbounded, so the layout takes the height its
		// rows need.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}
	
	/** Checks that one view starts where or after another ends. */
	private static void assertBelow(View view, int upper, int lower) {
		// Equal edges count as below: the lower view's top may equal the upper view's bottom.
		assertTrue(view.findViewById(lower).getTop() >= view.findViewById(upper).getBottom());
	}
	
	/** Gets the bitmap a visible image view shows. */
	private static Bitmap bitmap(View view, int id) {
		ImageView image = view.findViewById(id);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The cast fails if the view shows anything but a bitmap drawable.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
	
	/** Makes the click intent a notification or shortcut holds for an ad type's fields. */
	private Intent click(String fields) throws Exception {
		JSONObject ad = new JSONObject(fields);
		Intent intent = new Intent(app, Ads1373232186.class).setAction(ad.getString("adtype"));
		for (Iterator<String> keys = ad.keys(); keys.hasNext();) {
			String key = keys.next();
			// Every field, adtype included, becomes a string extra, and the adtype is also the
			// action.
			intent.putExtra(key, ad.get(key).toString());
		}
		return intent.putExtra("creativeid", "cr-click-" + intent.getAction());
	}
	
	/** Opens the ads activity with an intent. */
	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(Ads1373232186.class, intent).setup().get();
	}
	
	/** Sets the permissions the app holds. */
	private void hold(String... permissions) {
		// Overwrites the requested permissions recorded for the package; with no arguments the app
		// holds none.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = permissions;
	}
	
	/** Gets notification 998, or null. */
	private Notification notification() {
		// Tray and traybanner notifications are all posted under id 998, so the newest one
		// replaces the one before.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(998);
	}
	
	/** Tells notification 998's defaults, vibration, LED and FLAG_SHOW_LIGHTS. */
	private String lights() {
		Notification n = notification();
		// Defaults, vibrate pattern, LED colour in hex, on/off times in ms and the
		// FLAG_SHOW_LIGHTS bit are joined for a single comparison.
		return n.defaults + " " + Arrays.toString(n.vibrate) + " " + Integer.toHexString(n.ledARGB) + " " + n.ledOnMS + "/" + n.ledOffMS + " " + (n.flags & Notification.FLAG_SHOW_LIGHTS);
	}
	
	/** Finds the alarm that removes the tray notification, or null. */
	private ScheduledAlarm expiryAlarm() {
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			// The expiry alarm is told apart by its saved intent's action, cancel.
			if ("cancel".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		}
		return null;
	}
}
