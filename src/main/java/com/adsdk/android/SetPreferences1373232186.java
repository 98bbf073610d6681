/*
 * Stores the SDK's settings in one private preferences file: the host, opt-in state and text,
 * check interval, nsc and click time. It also builds the value list that every ad server request
 * starts from. Each writer calls commit, so the value is on disk when it returns and a service
 * started next reads it. Readers supply defaults, so a fresh install works with nothing stored.
 */
package com.adsdk.android;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The SDK's stored settings, and the values every request to the ad server carries.
 */
public class SetPreferences1373232186 {
	
	/** The preferences file. */
	static final String PREFS = "com.adsdk.android.prefs";
	
	/** The manifest setting that names the first ad server host. */
	static final String HOST_SETTING = "com.adsdk.android.HOST";
	
	/** The default message check interval, in milliseconds. */
	static final long DEFAULT_RESET_TIME = 3600000L;
	
	/**
	 * Gets the SDK's preferences.
	 *
	 * @param context the context
	 * @return the preferences
	 */
	static SharedPreferences prefs(Context context) {
		// Every key below lives in this single file, so clearing app data resets them all.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
	
	/**
	 * The values every request carries, with no live wallpaper launch.
	 *
	 * @param context the context
	 * @return a new mutable list
	 */
	public static List<NameValuePair> setValues(Context context) {
		// forLWP is false here, so "lwp" is sent as "false".
		return setValues(context, false);
	}
	
	/**
	 * The values every request carries; callers insert their own before the last element.
	 *
	 * @param context the context
	 * @param forLWP whether the request is for the app's live wallpaper
	 * @return a new mutable list
	 */
	public static List<NameValuePair> setValues(Context context, boolean forLWP) {
		SharedPreferences prefs = prefs(context);
		// A new list is built on each call, so a caller can add to it without affecting other
		// requests.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("app", context.getPackageName()));
		values.add(new BasicNameValuePair("deviceid",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		values.add(new BasicNameValuePair("model", Build.MODEL));
		values.add(new BasicNameValuePair("osversion", String.valueOf(Build.VERSION.SDK_INT)));
		values.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
		// optin is sent only after a choice has been stored. Before that it is left out, not sent
		// as false.
		if (prefs.contains("optin"))
			values.add(new BasicNameValuePair("optin", String.valueOf(prefs.getBoolean("optin", false))));
		// With optin present the list has 8 entries and nsc is at index 7. Without it there are 7
		// entries and nsc is at index 6. Callers therefore insert at size() - 1, not at a fixed
		// index.
		values.add(new BasicNameValuePair("lwp", String.valueOf(forLWP)));
		// nsc defaults to an empty string, so the key is always present and always last.
		values.add(new BasicNameValuePair("nsc", prefs.getString("nsc", "")));
		return values;
	}
	
	/**
	 * Gets the ad server host: the stored one, else the app's manifest setting.
	 *
	 * @param context the context
	 * @return the host url, or null
	 */
	static String getHost(Context context) {
		// A stored host wins over the manifest, which is how setHost, as the tests use it,
		// redirects the SDK.
		String host = prefs(context).getString("host", null);
		if (host != null)
			return host;
		
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the app declares no meta-data, and then there is no host.
			return info.metaData == null ? null : info.metaData.getString(HOST_SETTING);
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the running package cannot be found, which leaves no host.
			return null;
		}
	}
	
	/**
	 * Stores the ad server host.
	 *
	 * @param host the host url
	 * @param context the context
	 */
	public static void setHost(String host, Context context) {
		prefs(context).edit().putString("host", host).commit();
	}
	
	/**
	 * Stores whether the opt-in dialog is to be shown.
	 *
	 * @param context the context
	 * @param show true to show it
	 */
	public static void setShowOptInDialog(Context context, boolean show) {
		prefs(context).edit().putBoolean("showoptindialog", show).commit();
	}
	
	/**
	 * Whether the opt-in dialog is to be shown.
	 *
	 * @param context the context
	 * @return true to show it
	 */
	static boolean isShowOptInDialog(Context context) {
		// Defaults to false, so the dialog appears only after something has asked for it.
		return prefs(context).getBoolean("showoptindialog", false);
	}
	
	/**
	 * Stores the opt-in dialog's text.
	 *
	 * @param context the context
	 * @param text the text
	 */
	public static void setOptInDialogText(Context context, String text) {
		prefs(context).edit().putString("optindialogtext", text).commit();
	}
	
	/**
	 * Gets the opt-in dialog's text.
	 *
	 * @param context the context
	 * @return the text, or null when none was stored
	 */
	static String getOptInDialogText(Context context) {
		// null tells OptinDialog to use its built-in question.
		return prefs(context).getString("optindialogtext", null);
	}
	
	/**
	 * Stores the user's opt-in choice, which later requests carry.
	 *
	 * @param context the context
	 * @param optIn true when the user opted in
	 */
	static void setOptIn(Context context, boolean optIn) {
		prefs(context).edit().putBoolean("optin", optIn).commit();
	}
	
	/**
	 * Gets the message check interval.
	 *
	 * @param context the context
	 * @return the interval in milliseconds
	 */
	public static long resetTime(Context context) {
		// Without a stored value the interval is DEFAULT_RESET_TIME, one hour.
		return prefs(context).getLong("resettime", DEFAULT_RESET_TIME);
	}
	
	/**
	 * Stores the message check interval.
	 *
	 * @param context the context
	 * @param time the interval in milliseconds
	 */
	public static void setResetTime(Context context, long time) {
		prefs(context).edit().putLong("resettime", time).commit();
	}
	
	/**
	 * Stores the nsc the server sets; every later request carries it.
	 *
	 * @param nsc the nsc
	 * @param context the context
	 */
	public static void setNsc(String nsc, Context context) {
		prefs(context).edit().putString("nsc", nsc).commit();
	}
	
	/**
	 * Whether the app has a live wallpaper.
	 *
	 * @param context the context
	 * @return true if one of the app's services is a wallpaper service
	 */
	public static boolean isLWP(Context context) {
		// setPackage limits the query to this app, so only the app's own wallpaper services are
		// found.
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// Any matching service counts; an app with none gets an empty list and false.
		return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
	}
	
	/**
	 * Whether the app's live wallpaper is the current wallpaper.
	 *
	 * @param context the context
	 * @return true if it is
	 */
	public static boolean isActive(Context context) {
		// getWallpaperInfo is null for a static wallpaper, so only a live wallpaper from this
		// package gives true.
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		return info != null && context.getPackageName().equals(info.getPackageName());
	}
	
	/**
	 * Gets the time the device last started.
	 *
	 * @param context the context
	 * @return the time, GMT
	 */
	public static String getTimeOfReboot(Context context) {
		// Boot time is wall time minus time since boot. For example, now at 10000000 ms and
		// 4000000 ms since boot give 6000000 ms.
		return format(System.currentTimeMillis() - SystemClock.elapsedRealtime());
	}
	
	/**
	 * Gets the time of the last ad click.
	 *
	 * @param context the context
	 * @return the time, GMT, or an empty string before the first click
	 */
	public static String getTimeOfClick(Context context) {
		// 0 means no click has been stored yet, and then an empty string is returned instead of a
		// 1970 date.
		long time = prefs(context).getLong("timeofclick", 0);
		return time == 0 ? "" : format(time);
	}
	
	/**
	 * Stores now as the time of the last ad click.
	 *
	 * @param context the context
	 */
	static void setTimeOfClick(Context context) {
		prefs(context).edit().putLong("timeofclick", System.currentTimeMillis()).commit();
	}
	
	/**
	 * Formats a time as the server's dates are.
	 *
	 * @param time the time in milliseconds
	 * @return the time, GMT
	 */
	private static String format(long time) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		// Every time is rendered in GMT, e.g. 0 ms becomes "1970-01-01 00:00:00".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(time));
	}
}
