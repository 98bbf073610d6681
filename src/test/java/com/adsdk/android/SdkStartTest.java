/*
 * Checks that MiniMob1373232186.start on an app not yet installed sends an install request, marks
 * the app installed, stores the reply's interval and schedules a repeating alarm that sends a
 * "message" intent to MessageReceiver1373232186.
 */
package com.adsdk.android;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start call on the SDK.
 */
public class SdkStartTest extends AdServerTestCase {
	
	/**
	 * A fresh install reports the install, marks the app installed and schedules the message checks
	 * at the interval of the install reply.
	 *
	 * @throws Exception if interrupted
	 */
	@Test
	public void startOnFreshInstallReportsInstallAndSchedulesChecks() throws Exception {
		server.setMessage("tray", "{\"nextmessagecheck\":\"120\"}");
		MiniMob1373232186.start(app, null);
		
		// The install report runs off the test thread, so the test waits until conversionStarted
		// drops back to false before it reads the results.
		await(() -> !MiniMob1373232186.conversionStarted);
		
		assertNotNull(server.lastRequest("install"));
		assertTrue(MiniMob1373232186.isInstalled(app));
		// The reply's nextmessagecheck "120" is read as seconds, so both the stored reset time and
		// the alarm interval are 120 × 1000 = 120000 ms.
		assertEquals(120000L, SetPreferences1373232186.resetTime(app));
		
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(120000L, alarm.getIntervalMs());
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("message", check.getAction());
		assertEquals(MessageReceiver1373232186.class.getName(), check.getComponent().getClassName());
	}
}
