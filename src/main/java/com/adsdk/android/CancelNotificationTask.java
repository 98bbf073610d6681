/*
 * Cancels the notification shown under id 998 with no tag, reporting any exception instead of
 * letting it escape the runnable.
 */
package com.adsdk.android;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotificationTask implements Runnable {
	final Service1373232186 service;
	
	CancelNotificationTask(Service1373232186 service) {
		this.service = service;
	}
	
	public void run() {
		try {
			 NotificationManager notificationManager =
					 (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			 notificationManager.cancel(998);
		} catch(Exception e) {
			Constants.sendException(e);
		}
	}
}
