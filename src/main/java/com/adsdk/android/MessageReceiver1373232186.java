/*
 * Maps the SDK's three alarm and broadcast actions onto work. A "message" alarm starts the service
 * with a message request. A "disclaimer" broadcast opens the opt-in activity if the stored flag
 * still asks for it. A "cancel" alarm starts the service with a cancel request for one adchannel.
 * Any other action is ignored.
 */
package com.adsdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's alarms: the message checks, the opt-in dialog and a notification's expiry.
 */
public class MessageReceiver1373232186 extends BroadcastReceiver {
	
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("message".equals(action)) {
			context.startService(MiniMob1373232186.messageIntent(context));
		} else if ("disclaimer".equals(action)) {
			// The flag is read again here rather than trusted from the sender, because a choice
			// may have cleared it between the broadcast and its delivery.
			if (SetPreferences1373232186.isShowOptInDialog(context)) {
				Intent optin = new Intent(context, OptinActivity1373232186.class);
				// A receiver's context is not an activity, so the activity can only be started in
				// a new task.
				optin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(optin);
			}
		} else if ("cancel".equals(action)) {
			Intent cancel = new Intent(context, Service1373232186.class);
			cancel.putExtra("type", "cancel");
			// The channel is passed through unchanged, so the service knows which notification the
			// expiry is for.
			cancel.putExtra("adchannel", intent.getStringExtra("adchannel"));
			context.startService(cancel);
		}
	}
}
