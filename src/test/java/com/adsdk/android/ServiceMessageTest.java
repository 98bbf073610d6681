/*
 * Drives the SDK under Robolectric against a server whose per-channel replies the tests set with
 * setMessage and whose recorded requests they read back. Each test starts the SDK, a service
 * command or the receiver, then calls idleMain and runStartedServices between steps before it
 * reads the server's requests or the listener's results. The scheduled "message" alarm found by
 * messageCheck links most tests: check replays its saved intent through MessageReceiver1373232186,
 * and nextCheckIn measures how far ahead it lies. Static SDK state such as conversionStarted and
 * demo is set directly, so the order of steps within a test matters.
 */
package com.adsdk.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.PowerManager.WakeLock;
import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's start on an installed app, message checks, commands, listener and public post.
 */
public class ServiceMessageTest extends AdServerTestCase {
	
	/**
	 * An install report under way is not started again; on an installed app the start sends the
	 * launch event and refresh asks for a message.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void startOnInstalledAppSendsLaunchEvent() throws Exception {
		server.setMessage("tray", "{}");
		// With conversionStarted already true, start must not begin another install report. The
		// sleep gives any stray request time to arrive, and the empty request list shows that none
		// was sent.
		MiniMob1373232186.conversionStarted = true;
		MiniMob1373232186.start(app, null);
		idleMain();
		Thread.sleep(300);
		assertTrue(server.requests().isEmpty());
		
		MiniMob1373232186.markInstalled(app);
		// Once the app is marked installed, start sends the launch event and refresh asks for a
		// message. Exactly two requests arrive, in that order: event=applaunch, then
		// action=getmessage.
		MiniMob1373232186.start(app, null).refresh();
		idleMain();
		runStartedServices();
		List<Map<String, String>> sent = server.requests();
		assertEquals(2, sent.size());
		assertEquals("applaunch", sent.get(0).get("event"));
		assertEquals("getmessage", sent.get(1).get("action"));
	}
	
	/**
	 * The scheduled check reports the install first, then asks for a message and keeps the reply's
	 * nsc, host and interval for the next checks.
	 */
	@Test
	public void scheduledCheckReportsInstallThenGetsMessage() {
		server.setMessage("tray", "{}");
		// After reStartSDK the message alarm exists, so check can replay it; on an app not yet
		// installed, that first check sends the install report.
		MiniMob1373232186.reStartSDK(app);
		check();
		assertNotNull(server.lastRequest("install"));
		assertTrue(MiniMob1373232186.isInstalled(app));
		
		// The test expects ${host} to come back as the server's url, so the stored host becomes
		// url() + "next/". The reply's setnsc "n1" is sent back as nsc on the following check, and
		// "120" seconds becomes a 120000 ms alarm interval.
		server.setMessage("tray", "{\"setnsc\":\"n1\",\"nextmessagecheck\":\"120\",\"host\":\"${host}next/\"}");
		check();
		assertTrue(server.lastRequest("getmessage").keySet().containsAll(Arrays.asList("app", "deviceid", "nsc", "timeofreboot", "timeofclick")));
		assertEquals(server.url() + "next/", SetPreferences1373232186.getHost(app));
		assertEquals(120000L, messageCheck().interval);
		
		check();
		assertEquals("n1", server.lastRequest("getmessage").get("nsc"));
	}
	
	/**
	 * The interval is read in seconds, else the stored one stays; a reply without host or a
	 * malformed one tells the listener nothing served and reschedules in an hour.
	 *
	 * @throws Exception if the JSON is wrong
	 */
	@Test
	public void replyRules() throws Exception {
		// With a stored reset time of 120000 ms, "90" is read as 90 seconds, giving 90000 ms. The
		// non-numeric "soon" falls back to the stored 120000.
		SetPreferences1373232186.setResetTime(app, 120000);
		assertEquals(90000L, Service1373232186.getNextMessageCheckTime(new JSONObject("{\"nextmessagecheck\":\"90\"}"), app));
		assertEquals(120000L, Service1373232186.getNextMessageCheckTime(new JSONObject("{\"nextmessagecheck\":\"soon\"}"), app));
		
		MiniMob1373232186.markInstalled(app);
		List<Boolean> served = new ArrayList<>();
		MiniMob1373232186.start(app, served::add);
		// parseJson is called directly on a created service with a reply that has no host. The
		// listener gets false once, and the stored reset time stays 120000 although the reply says
		// 60. The next check moves about an hour out, more than 3500000 ms ahead.
		Robolectric.buildService(Service1373232186.class).create().get().parseJson("{\"nextmessagecheck\":\"60\"}", "dialogue");
		idleMain();
		assertEquals(Arrays.asList(false), served);
		assertEquals(120000L, SetPreferences1373232186.resetTime(app));
		assertTrue(nextCheckIn() > 3500000);
		
		MiniMob1373232186.reStartSDK(app);
		// A reply that is not JSON also reschedules the check about an hour ahead.
		server.setMessage("tray", "not json");
		runService(command("message"));
		assertTrue(nextCheckIn() > 3500000);
	}
	
	/**
	 * An ad asked for through the tasks reaches the listener on the main thread: true when served,
	 * false for none or a failed request, which also reschedules in an hour.
	 */
	@Test
	public void askedForAdReachesListener() {
		MiniMob1373232186.markInstalled(app);
		List<Boolean> served = new ArrayList<>();
		MiniMob1373232186 sdk = MiniMob1373232186.start(app, served::add);
		// The listener is called through the main looper. Right after the service runs it has
		// heard nothing, and only the following idleMain delivers the result.
		sdk.sendEvent("adchannel", "dialogue");
		idleMain();
		runStartedServices();
		assertTrue(served.isEmpty());
		idleMain();
		
		server.setMessage("dialogue", "{\"nextmessagecheck\":\"120\"}");
		sdk.sendEvent("adchannel", "dialogue");
		idleMain();
		runStartedServices();
		server.stop();
		sdk.sendEvent("adchannel", "dialogue");
		idleMain();
		runStartedServices();
		idleMain();
		// There is one listener call per ask, in order: true for the first, then false twice. The
		// last false comes from the request sent after the server stopped, which also pushes the
		// next check about an hour out.
		assertEquals(Arrays.asList(true, false, false), served);
		assertTrue(nextCheckIn() > 3500000);
	}
	
	/**
	 * Clicks, tracking and callbacks reach the server; the tray's cancel alarm cancels its notification.
	 */
	@Test
	public void serviceCommandsReportAndCancel() {
		// Each command is an Intent to Service1373232186 whose "type" extra picks the work.
		// clicked and tracking pass creativeid on, and callback requests the given url, which is
		// recorded by its path and query as the third request.
		runService(command("clicked").putExtra("creativeid", "cr-1"));
		runService(command("tracking").putExtra("creativeid", "cr-2"));
		runService(command("callback").putExtra("callbackurl", server.url() + "callback?id=3"));
		assertEquals("cr-1", server.lastRequest("clicked").get("creativeid"));
		assertEquals("cr-2", server.lastRequest("tracking").get("creativeid"));
		assertEquals("/callback?id=3", server.requests().get(2).get("path"));
		
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 998 is the one the tray's cancel is expected to remove. The cancel
		// intent goes through MessageReceiver1373232186, and runStartedServices then runs whatever
		// the receiver queued.
		notifications.notify(998, new Notification.Builder(app).setSmallIcon(Constants.selectIcon()).build());
		new MessageReceiver1373232186().onReceive(app, new Intent("cancel").putExtra("adchannel", "tray"));
		runStartedServices();
		assertNull(shadowOf(notifications).getNotification(998));
	}
	
	/**
	 * The service holds its wake lock from its start until its work is done.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void serviceHoldsWakeLockWhileWorking() throws Exception {
		MiniMob1373232186.markInstalled(app);
		ServiceController<Service1373232186> controller = Robolectric.buildService(Service1373232186.class, command("message")).create();
		WakeLock lock;
		// The worker waits in the synchronized parseJson while the test holds the service.
		synchronized (controller.get()) {
			controller.startCommand(0, 1);
			// The static wakeLock is read while the worker is blocked. The loop polls up to 100 ×
			// 50 ms = 5 s for the getmessage request, and the lock must still be held at that
			// point.
			lock = ReflectionHelpers.getStaticField(WakefulIntentService1373232186.class, "wakeLock");
			for (int i = 0; i < 100 && server.lastRequest("getmessage") == null; i++)
				Thread.sleep(50);
			assertNotNull(server.lastRequest("getmessage"));
			assertTrue(lock.isHeld());
		}
		// Leaving the synchronized block lets parseJson finish, and the lock must then be released
		// within another 5 s.
		for (int i = 0; i < 100 && lock.isHeld(); i++)
			Thread.sleep(50);
		assertFalse(lock.isHeld());
	}
	
	/**
	 * Demo asks for demo messages; the launch event's lwp is true for an app without a live
	 * wallpaper, else whether the app's wallpaper is the current one.
	 */
	@Test
	@Config(shadows = CurrentWallpaper.class)
	public void demoAndLiveWallpaperShapeLaunchRequest() {
		server.setMessage("tray", "{}");
		MiniMob1373232186.markInstalled(app);
		// demo is a static flag, so it is reset right after use to keep the later launches on the
		// normal request.
		MiniMob1373232186.demo = true;
		assertEquals("getdemomessage", launch().get("action"));
		MiniMob1373232186.demo = false;
		// With no live wallpaper service in the app, lwp is "true".
		assertEquals("true", launch().get("lwp"));
		
		ComponentName wallpaper = new ComponentName(app, "com.adsdk.android.TestWallpaper");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = shadowOf(app.getPackageManager()).addServiceIfNotPresent(wallpaper);
		// Registering a service under WallpaperService.SERVICE_INTERFACE gives the app a live
		// wallpaper that is not the current one, so lwp becomes "false".
		shadowOf(app.getPackageManager()).addIntentFilterForService(wallpaper, new IntentFilter(WallpaperService.SERVICE_INTERFACE));
		assertEquals("false", launch().get("lwp"));
		
		WallpaperInfo current = Shadow.newInstanceOf(WallpaperInfo.class);
		// A WallpaperInfo whose mService is that service's ResolveInfo becomes the current
		// wallpaper through CurrentWallpaper, which turns lwp back to "true".
		ReflectionHelpers.setField(current, "mService", info);
		CurrentWallpaper.info = current;
		assertEquals("true", launch().get("lwp"));
	}
	
	/**
	 * The public post hands the reply to its callback, and null when the post fails.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void submitDataTaskHandsReplyToCallback() throws Exception {
		List<NameValuePair> values = SetPreferences1373232186.setValues(app);
		// action=tracking is inserted ahead of the last field of setValues' list, and the test
		// expects the server to answer it with {"status":"ok"}.
		values.add(values.size() - 1, new BasicNameValuePair("action", "tracking"));
		List<String> replies = new ArrayList<>();
		new SubmitDataTask1373232186(app, replies::add).execute(values);
		// The callback runs asynchronously, so the test waits for it. After stop the post fails,
		// and the callback gets null.
		await(() -> replies.size() == 1);
		assertEquals("{\"status\":\"ok\"}", replies.get(0));
		
		server.stop();
		new SubmitDataTask1373232186(app, replies::add).execute(values);
		await(() -> replies.size() == 2);
		assertNull(replies.get(1));
	}
	
	/**
	 * Runs the scheduled message check as the system would.
	 */
	private void check() {
		// Replays the alarm's saved intent through the receiver, as a fired alarm would deliver
		// it, then runs the services that were started.
		new MessageReceiver1373232186().onReceive(app, shadowOf(messageCheck().operation).getSavedIntent());
		runStartedServices();
	}
	
	/** Starts the SDK, runs what it asks for and returns the one request it sent. */
	private Map<String, String> launch() {
		int before = server.requests().size();
		MiniMob1373232186.start(app, null);
		idleMain();
		runStartedServices();
		List<Map<String, String>> sent = server.requests();
		// Exactly one new request must arrive per launch. Counting from the size taken first lets
		// launch be called several times in one test.
		assertEquals(before + 1, sent.size());
		return sent.get(before);
	}
	
	/** A service command of the type. */
	private Intent command(String type) {
		return new Intent(app, Service1373232186.class).putExtra("type", type);
	}
	
	/** The time until the next message check, in milliseconds. */
	private long nextCheckIn() {
		// triggerAtTime is absolute wall-clock milliseconds, so subtracting now gives the
		// remaining delay. The tests compare it with 3500000 ms, just under an hour.
		return messageCheck().triggerAtTime - System.currentTimeMillis();
	}
	
	/** The scheduled message check, or null. */
	private ScheduledAlarm messageCheck() {
		// Picks the alarm by its intent's action "message" instead of taking the next alarm, so
		// other scheduled alarms do not interfere.
		for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms())
			if ("message".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		return null;
	}
	
	/** The current wallpaper as the test sets it: Robolectric's own shadow does not load on SDK 35. */
	@Implements(WallpaperManager.class)
	public static class CurrentWallpaper {
		
		/** The current live wallpaper, or null. */
		static WallpaperInfo info;
		
		/** The current live wallpaper, or null. */
		@Implementation
		protected WallpaperInfo getWallpaperInfo() {
			// Returns whatever the test stored, so null means no live wallpaper is current.
			return info;
		}
	}
}
