/*
 * Entry point and shared static state of the SDK. start stores the application context, a
 * main-looper handler and the app's listener in statics that every other method reads, so start
 * must run before requestAd, sendEvent or refresh. On a fresh install it starts one
 * install-tracking thread; otherwise it sends a launch event. Either way it arms the repeating
 * message alarm that MessageReceiver1373232186 turns into service requests. All requests go to
 * Service1373232186 as intents built by messageIntent, which stamps the type and the demo flag.
 */
package com.adsdk.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's start: the app calls {@link #start(Context, AdListener)} once it runs.
 */
public class MiniMob1373232186 {
	
	/**
	 * Hears whether an ad the app asked for was served.
	 */
	public interface AdListener {
		
		/**
		 * Called on the main thread.
		 *
		 * @param served true when an ad was served
		 */
		void adServed(boolean served);
	}
	
	/** The application context. */
	static Context context;
	
	/** The main looper's handler. */
	static Handler handler;
	
	/** The app's listener, or null. */
	static AdListener listener;
	
	/** Whether the install is being reported. */
	static boolean conversionStarted;
	
	/** Whether the SDK asks for demo ads. */
	public static boolean demo;
	
	/**
	 * Starts the SDK: reports the install once, schedules the message checks and sends the launch
	 * event.
	 *
	 * @param appContext the app's context
	 * @param adListener the listener, or null
	 * @return the SDK
	 */
	public static MiniMob1373232186 start(Context appContext, AdListener adListener) {
		// Only the application context is kept, so this static field never holds on to a
		// short-lived activity.
		context = appContext.getApplicationContext();
		// sendEvent and refresh post to this handler, so callers on any thread end up on the main
		// thread.
		handler = new Handler(Looper.getMainLooper());
		listener = adListener;
		
		MiniMob1373232186 mob = new MiniMob1373232186();
		// Until the server acknowledges the install, no launch event is sent. The
		// conversionStarted guard keeps repeated start calls in one process from starting a second
		// tracking thread.
		if (!isInstalled(context)) {
			if (!conversionStarted) {
				conversionStarted = true;
				new Thread(new InstallTrackingTask()).start();
			}
		} else {
			// The launch event goes through the handler, so its request is started only after
			// start has returned.
			mob.sendEvent("event", "applaunch");
		}
		// The alarm is rearmed on every start, with the first check one stored interval from now.
		reStartSDK(context);
		// An opt-in asked for earlier, e.g. by a banner reply, comes up through the disclaimer path.
		if (SetPreferences1373232186.isShowOptInDialog(context))
			context.sendBroadcast(new Intent(context, MessageReceiver1373232186.class).setAction("disclaimer"));
		// A new instance is returned on each call, but all of them share the static state set
		// above.
		return mob;
	}
	
	/**
	 * Whether the server has acknowledged the app's install.
	 *
	 * @param context the context
	 * @return true once acknowledged
	 */
	static boolean isInstalled(Context context) {
		return SetPreferences1373232186.prefs(context).getBoolean("installed", false);
	}
	
	/**
	 * Marks the app's install as acknowledged.
	 *
	 * @param context the context
	 */
	static void markInstalled(Context context) {
		SetPreferences1373232186.prefs(context).edit().putBoolean("installed", true).commit();
	}
	
	/**
	 * Schedules the message checks, the first after the stored interval.
	 *
	 * @param context the context
	 */
	static void reStartSDK(Context context) {
		// Here the first check is one full interval away, e.g. an hour with the default interval.
		reStartSDK(context, SetPreferences1373232186.resetTime(context));
	}
	
	/**
	 * Schedules the message checks at the stored interval, the first after the given delay.
	 *
	 * @param context the context
	 * @param delay the delay in milliseconds
	 */
	static void reStartSDK(Context context, long delay) {
		Intent intent = new Intent(context, MessageReceiver1373232186.class);
		intent.setAction("message");
		// The same component, action and request code 0 give the same PendingIntent each time.
		// Passing it to setRepeating therefore replaces any earlier schedule instead of adding a
		// second one.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires even while the device sleeps. With delay 0 and the default interval,
		// the first check is now and the next ones come every 3600000 ms.
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
				SetPreferences1373232186.resetTime(context), pending);
	}
	
	/**
	 * Stores the user's opt-in choice, sends the action when there is one, and reschedules.
	 *
	 * @param context the context
	 * @param optIn true when the user opted in
	 * @param action the action to send, or null
	 */
	static void restartWithAction(Context context, boolean optIn, String action) {
		// The choice is stored before the action request is sent, so the values that request
		// carries already hold the new optin.
		SetPreferences1373232186.setOptIn(context, optIn);
		// Clearing the flag stops the next start from broadcasting "disclaimer" and showing the
		// dialog again.
		SetPreferences1373232186.setShowOptInDialog(context, false);
		if (action != null)
			context.startService(messageIntent(context).putExtra("action", action));
		// Rescheduling restarts the interval from now, whatever time was left on the earlier
		// alarm.
		reStartSDK(context);
	}
	
	/**
	 * A message request to the service.
	 *
	 * @param context the context
	 * @return the intent
	 */
	static Intent messageIntent(Context context) {
		Intent intent = new Intent(context, Service1373232186.class);
		intent.putExtra("type", "message");
		// demo is read when the intent is built, so setting it changes every later request,
		// including the alarm's.
		intent.putExtra("demo", demo);
		return intent;
	}
	
	/**
	 * Asks the service for a message with one extra, e.g. an adchannel or an event.
	 *
	 * @param key the extra's name
	 * @param value the extra's value
	 */
	public void requestAd(String key, String value) {
		// Without an extra, the service sees the same request as requestDefaultAd.
		context.startService(messageIntent(context).putExtra(key, value));
	}
	
	/**
	 * Asks the service for a message.
	 */
	public void requestDefaultAd() {
		context.startService(messageIntent(context));
	}
	
	/**
	 * Asks for a message with one extra from any thread.
	 *
	 * @param key the extra's name, e.g. "adchannel" or "event"
	 * @param value the extra's value
	 */
	public void sendEvent(String key, String value) {
		handler.post(new MiniMobEventTask(this, key, value));
	}
	
	/**
	 * Asks for a message from any thread.
	 */
	public void refresh() {
		handler.post(new MiniMobRefreshTask(this));
	}
}
