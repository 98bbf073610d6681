package com.adsdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * The Class Constants: the SDK's string constants, logging and exception reports.
 */
class Constants {
	
	/** The log tag. */
	static final String TAG = "AdSdk";
	
	/** The shortcut intent extra. */
	static final String ANDROID_INTENT_EXTRA_SHORTCUT_INTENT = "android.intent.extra.shortcut.INTENT";
	
	/** The shortcut name extra. */
	static final String ANDROID_INTENT_EXTRA_SHORTCUT_NAME = "android.intent.extra.shortcut.NAME";
	
	/** The shortcut icon extra. */
	static final String ANDROID_INTENT_EXTRA_SHORTCUT_ICON = "android.intent.extra.shortcut.ICON";
	
	/** The launcher's install shortcut action. */
	static final String COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	
	/** The launcher's uninstall shortcut action. */
	static final String COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	
	/** The install shortcut permission. */
	static final String COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
	
	/** The uninstall shortcut permission. */
	static final String COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
	
	/** The vibrate permission. */
	static final String ANDROID_PERMISSION_VIBRATE = "android.permission.VIBRATE";
	
	/** The wake lock tag of the wakeful intent service. */
	static final String COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE = "com.minimob.android.WakefulIntentService";
	
	/** The message logged when the app lacks the notification layout. */
	static final String REQUIRED_MINIMOB_NOTIFY_XML_FILE_NOT_FOUND_IN_LAYOUT_FOLDER_PLEASE_ADD = "Required minimob_notify.xml file not found in layout folder, please add";
	
	/**
	 * Logs a message with its exception.
	 *
	 * @param msg the message
	 * @param t the exception, or null
	 */
	static void Log(String msg, Throwable t) {
		Log.w(TAG, msg, t);
	}
	
	/**
	 * Logs what the ad server answered.
	 *
	 * @param msg the server's reply
	 * @param context the context
	 */
	static void LogNetworkServer(String msg, Context context) {
		Log.i(TAG, context.getPackageName() + " <- " + msg);
	}
	
	/**
	 * Reports an exception to the log.
	 *
	 * @param t the exception
	 */
	static void sendException(Throwable t) {
		Log.e(TAG, "exception", t);
	}
	
	/**
	 * Checks whether the device has a connected network.
	 *
	 * @param context the context
	 * @return true if connected
	 */
	static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	/**
	 * Selects the small icon of the SDK's notifications.
	 *
	 * @return the icon's resource id
	 */
	static int selectIcon() {
		return android.R.drawable.stat_notify_more;
	}
}
