/*
 * Follows the opt-in dialog from a server reply to the stored choice. A reply with showoptindialog
 * makes the SDK schedule an alarm whose intent has the action disclaimer. open fires that intent
 * at MessageReceiver1373232186 and builds the OptinActivity1373232186 it starts, and find walks
 * the dialog's view tree for a shown text. The choice is then read back through the optin pair
 * from setValues, the scheduled message alarm and the server's optin or optout request.
 */
package com.adsdk.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The opt-in dialog: from the server's reply through the alarm and the dialog to the user's choice.
 */
public class OptinTest extends AdServerTestCase {
	
	/**
	 * A message reply asking for the dialog shows its text; opting in stores the choice, clears the
	 * flag, reschedules the checks and sends action=optin carrying optin=true.
	 */
	@Test
	public void messageReplyShowsDialogAndOptInGoesToServer() {
		MiniMob1373232186.markInstalled(app);
		server.setMessage("tray", "{\"showoptindialog\":\"true\",\"optindialogtext\":\"Join our offers?\"}");
		// The install mark makes this a message request, and its reply asks for the dialog.
		runService(MiniMob1373232186.messageIntent(app));
		Intent disclaimer = alarm("disclaimer");
		
		OptinActivity1373232186 activity = open(disclaimer);
		assertNotNull(find(activity, "Join our offers?"));
		// While the dialog waits, no message alarm is scheduled; making a choice must bring it
		// back.
		assertNull(alarm("message"));
		// The reply is cleared so that requests after the choice do not ask for the dialog again.
		server.setMessage("tray", "{}");
		find(activity, "Opt in").performClick();
		idleMain();
		
		assertFalse(activity.dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertNotNull(alarm("message"));
		runStartedServices();
		assertEquals("true", server.lastRequest("optin").get("optin"));
		// Once the choice has cleared the flag, firing the old disclaimer starts no activity.
		new MessageReceiver1373232186().onReceive(app, disclaimer);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
	
	/**
	 * An install reply asking for the dialog without a text shows the default text; leaving the
	 * dialog closes it and the activity, and stores no choice.
	 */
	@Test
	public void installReplyWithoutTextAndLeavingWithoutChoice() {
		// Without markInstalled the service sends an install request, and that reply can ask for
		// the dialog too.
		server.setMessage("tray", "{\"showoptindialog\":\"true\"}");
		runService(MiniMob1373232186.messageIntent(app));
		assertNotNull(server.lastRequest("install"));
		
		OptinActivity1373232186 activity = open(alarm("disclaimer"));
		assertNotNull(find(activity, "Do you agree to receive offers from this app?"));
		activity.dialog.onBackPressed();
		idleMain();
		
		assertFalse(activity.dialog.isShowing());
		assertTrue(activity.isFinishing());
		// The flag stays set and no optin pair is stored, so the dialog can come again.
		assertTrue(SetPreferences1373232186.isShowOptInDialog(app));
		assertNull(optin());
	}
	
	/**
	 * Online, opting out sets optOutValue and sends action=optout carrying optin=false; offline,
	 * either choice is only stored and nothing is sent.
	 */
	@Test
	public void choicesOnlineSendTheActionOfflineOnlyStoreIt() {
		MiniMob1373232186.markInstalled(app);
		server.setMessage("tray", "{}");
		// optOutValue is static and outlives a single test, so it is reset before it is checked.
		OptinActivity1373232186.optOutValue = null;
		// The intent is built by hand rather than taken from an alarm; the flag is set before each
		// open because the receiver opens the activity only while it is set.
		Intent disclaimer = new Intent(app, MessageReceiver1373232186.class).setAction("disclaimer");
		
		SetPreferences1373232186.setShowOptInDialog(app, true);
		find(open(disclaimer), "Opt out").performClick();
		assertEquals("optout", OptinActivity1373232186.optOutValue);
		runStartedServices();
		assertEquals("false", server.lastRequest("optout").get("optin"));
		
		OptinActivity1373232186.optOutValue = null;
		// With no active network, each choice is stored but no service is started to send it, and
		// optOutValue stays null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String[] choices = {"Opt in", "Opt out"};
		for (String choice : choices) {
			SetPreferences1373232186.setShowOptInDialog(app, true);
			OptinActivity1373232186 activity = open(disclaimer);
			find(activity, choice).performClick();
			assertTrue(activity.isFinishing());
			// Opt in must store optin true and Opt out must store false.
			assertEquals(String.valueOf(choice.equals("Opt in")), optin());
			assertNull(shadowOf(app).getNextStartedService());
		}
		assertNull(OptinActivity1373232186.optOutValue);
	}
	
	/**
	 * The banner fetcher's reply stores the flag and the text, so the SDK's next start shows that
	 * dialog through the disclaimer; once the user has chosen, a start does not.
	 */
	@Test
	public void bannerReplyBringsDialogAtNextStart() {
		server.setMessage("banner", "{\"adchannel\":\"banner\",\"showoptindialog\":\"true\",\"optindialogtext\":\"Banner offers?\"}");
		// run is called on the test thread, so the reply has stored the flag and text before start
		// is called.
		new BannerAdMessageFetcher(new BannerAdView1373232186(app)).run();
		MiniMob1373232186.markInstalled(app);
		MiniMob1373232186.start(app, null);
		idleMain();
		
		OptinActivity1373232186 activity = started();
		assertNotNull(find(activity, "Banner offers?"));
		find(activity, "Opt in").performClick();
		// After the choice, a second start opens no activity.
		MiniMob1373232186.start(app, null);
		idleMain();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
	
	/**
	 * Finds the intent of a scheduled alarm.
	 *
	 * @param action the intent's action
	 * @return the intent, or null
	 */
	private Intent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction()))
				return intent;
		}
		return null;
	}
	
	/**
	 * Fires the disclaimer at the receiver and builds the activity it starts.
	 *
	 * @param disclaimer the alarm's intent
	 * @return the activity
	 */
	private OptinActivity1373232186 open(Intent disclaimer) {
		new MessageReceiver1373232186().onReceive(app, disclaimer);
		return started();
	}
	
	/**
	 * Builds the opt-in activity the SDK has started.
	 *
	 * @return the activity
	 */
	private OptinActivity1373232186 started() {
		Intent started = shadowOf(app).getNextStartedActivity();
		// Fails if the started activity is anything other than the opt-in one.
		assertEquals(OptinActivity1373232186.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(OptinActivity1373232186.class, started).setup().get();
	}
	
	/**
	 * Finds a text or button in the activity's dialog.
	 *
	 * @param activity the activity
	 * @param text the text shown
	 * @return the view, or null
	 */
	private TextView find(OptinActivity1373232186 activity, String text) {
		// The dialog has its own window, so the search starts at that window's decor view.
		return find(activity.dialog.getWindow().getDecorView(), text);
	}
	
	/**
	 * Walks a view for a text view that shows the text.
	 *
	 * @param view the view
	 * @param text the text
	 * @return the view, or null
	 */
	private TextView find(View view, String text) {
		// Depth-first; the first view whose text equals the given text exactly wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
	
	/**
	 * The optin value later requests carry.
	 *
	 * @return the value, or null when none
	 */
	private String optin() {
		// setValues builds the values that later requests send, and the optin pair is among them
		// only once a choice is stored.
		for (NameValuePair pair : SetPreferences1373232186.setValues(app))
			if (pair.getName().equals("optin"))
				return pair.getValue();
		return null;
	}
}
