/*
 * Keeps the device awake while queued intents are handled, using a shared, reference-counted
 * partial wake lock. onStartCommand takes a count when the lock is not held or the start is a
 * redelivery. onHandleIntent releases one count, if the lock is held, after doWakefulWork returns
 * or throws. Returning START_REDELIVER_INTENT has unfinished intents delivered again if the
 * process dies.
 */
package com.adsdk.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public abstract class WakefulIntentService1373232186 extends IntentService 
{
	final static String wakeLockTag = Constants.COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE;
	private static volatile WakeLock wakeLock = null;

	protected abstract void doWakefulWork(Intent intent);

	/**
	 * Synchronized so concurrent callers create only one lock for the whole process.
	 */
	private static synchronized WakeLock acquireWakeLock(Context context) 
	{
		if (wakeLock == null) 
		{
			PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
			wakeLock.setReferenceCounted(true);
		}

		return(wakeLock);
	}

	public WakefulIntentService1373232186(String name) 
	{
		super(name);
		setIntentRedelivery(true);
	}

	@Override
	protected final void onHandleIntent(Intent intent) 
	{
		try
		{
			doWakefulWork(intent);
		} 
		finally 
		{
			WakeLock lock = acquireWakeLock(getApplicationContext());
			
			if (lock.isHeld()) 
				lock.release();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		WakeLock lock = acquireWakeLock(getApplicationContext());

		if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) 
			lock.acquire();

		super.onStartCommand(intent, flags, startId);

		return(START_REDELIVER_INTENT);
	}
}
