package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

/**
 * Receives the alarms of dialogue, app wall and interstitial ads and hands them to
 * {@link Ads1373232186}, which shows them.
 */
public class DeliveryReceiver1373232186 extends BroadcastReceiver {
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("vibration", 0) == 1 && context.getPackageManager().checkPermission(
				Constants.ANDROID_PERMISSION_VIBRATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(intent.getIntExtra("vibrationlenght", 900));
		}
		
		Intent ads = new Intent(intent);
		ads.setClass(context, Ads1373232186.class);
		ads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(ads);
	}
}
