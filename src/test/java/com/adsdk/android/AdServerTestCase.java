/*
 * Base for the SDK tests, run under Robolectric as the app that embeds the SDK. Before each test
 * it starts the stub server on port 0, which picks a free port, and stores that server's url as
 * the SDK host. After each test it stops the server and resets MiniMob1373232186's statics, so the
 * next start behaves like a fresh process. Its helpers run queued service intents synchronously
 * and idle the main looper while waiting on background work.
 */
package com.adsdk.android;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adsdk.stub.AdServerStub;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test as the app that embeds the SDK, against the stand-in ad server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdServerTestCase {
	
	/** The stand-in ad server. */
	protected AdServerStub server;
	
	/** The app. */
	protected Application app;
	
	/**
	 * Starts the server and points the SDK at it.
	 *
	 * @throws Exception if the server does not start
	 */
	@Before
	public void startServer() throws Exception {
		server = AdServerStub.start(0);
		app = RuntimeEnvironment.getApplication();
		// A stored host overrides the manifest, so every request in the test goes to this stub.
		SetPreferences1373232186.setHost(server.url(), app);
	}
	
	/**
	 * Stops the server and forgets the SDK's statics.
	 */
	@After
	public void stopServer() {
		server.stop();
		// Without this reset, conversionStarted or demo left over from one test would change the
		// next test's start.
		MiniMob1373232186.context = null;
		MiniMob1373232186.listener = null;
		MiniMob1373232186.conversionStarted = false;
		MiniMob1373232186.demo = false;
	}
	
	/**
	 * Runs an intent through the SDK's service as the system would.
	 *
	 * @param intent the intent
	 * @return the service
	 */
	protected Service1373232186 runService(Intent intent) {
		ServiceController<Service1373232186> controller = Robolectric.buildService(Service1373232186.class, intent).create();
		// onHandleIntent is called directly, so the service's work runs on the test thread before
		// this returns.
		controller.get().onHandleIntent(intent);
		return controller.get();
	}
	
	/**
	 * Runs the services the SDK has asked to start, until none is left.
	 */
	protected void runStartedServices() {
		Intent intent;
		// Services started by a handled intent join the same queue, so the loop drains those too.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			runService(intent);
	}
	
	/**
	 * Runs what was posted to the main thread.
	 */
	protected void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Idles the main thread until a condition holds, for at most five seconds.
	 *
	 * @param condition the condition
	 * @throws Exception if interrupted
	 */
	protected void await(BooleanSupplier condition) throws Exception {
		// 100 rounds of 50 ms give the five seconds. The main looper is idled each round, so
		// results that background threads post are delivered.
		for (int i = 0; i < 100; i++) {
			idleMain();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		// Reached only on timeout; the condition is checked once more so the failure carries a
		// message.
		assertTrue("waited 5 s in vain", condition.getAsBoolean());
	}
	
	/**
	 * Gets the alarm manager.
	 *
	 * @return the alarm manager
	 */
	protected AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}
}
