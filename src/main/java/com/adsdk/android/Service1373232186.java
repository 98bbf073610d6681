/*
 * Runs the push work for the ad SDK on a wakeful worker. Each intent's type extra picks one job:
 * cancel the tray notification, report a click or tracking event, call a callback URL, or fetch a
 * message. A message fetch posts device values from SetPreferences1373232186 through
 * HttpPostData1373232186 and hands the JSON reply to parseJson. parseJson stores server settings,
 * tells the host listener about the served ad through MiniMob1373232186.handler, and builds one ad
 * for the reply's adchannel: a launcher shortcut, a notification under id 998, an alarm broadcast
 * to DeliveryReceiver1373232186, or a BannerAd for interstitials. Every request inserts its pairs
 * just before the last pair that setValues produced. Failures go to Constants.sendException and
 * usually end in MiniMob1373232186.reStartSDK.
 */
package com.adsdk.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doWakefulWork overrides the superclass hook and receives each intent handed to this service.
 * onBind returns null, so the service can only be started and never bound.
 */
public class Service1373232186 extends WakefulIntentService1373232186 {

    /**
     * Holds the type extra of the most recent intent handled by doWakefulWork. It is static, so
     * all instances share it, every call overwrites it, and it stays null until the first intent
     * arrives.
     */
    protected static String _type = null;
    private boolean started;

	/**
	 * Submit the push data
	 * @param context the context
	 * @param nameValuePairs the name value pairs
	 * @return true if success
	 */
	public static boolean submitData(Context context, List<NameValuePair> nameValuePairs) {
		// Posts the pairs and reads the whole reply as UTF-8, one char at a time, into a buffer
		// that is only passed to Constants.LogNetworkServer. True means a reply body was read, not
		// that the server accepted the data. A null entity from postData, or any exception while
		// posting or reading, gives false, and the exception is sent to Constants.sendException.
		try {
			HttpEntity entity = HttpPostData1373232186.postData(nameValuePairs, context);
			if (entity == null) {
				return false;
			}
			InputStreamReader in = new InputStreamReader(entity.getContent(), "UTF-8");
	        StringBuffer sb = new StringBuffer();
	        int chr;
	    	while ((chr = in.read()) != -1) {
                sb.append((char) chr);
            }
	    	in.close();
	    	// The reply is logged before returning true, so a logging failure turns into a false
	    	// result through the Throwable catch.
	    	Constants.LogNetworkServer(sb.toString(), context);
			return true;
		} catch (IOException e) {
			Constants.sendException(e);
			return false;
		} catch (Throwable e) {
			Constants.sendException(e);
			return false;
		}
	}

    /**
     * The platform creates services through a public no-argument constructor, so this one must
     * exist. It hands the worker name PushService to the superclass.
     */
    public Service1373232186() {
      super("PushService");
    }

    /**
     * Lets a caller or subclass choose the name given to the superclass instead of PushService.
     */
    public Service1373232186(String name) {
      super(name);
    }

	/**
	 * Returning null refuses every bind request, so work reaches this service only through started
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

    /**
     * Chooses a branch by the type extra, and each branch runs to completion on the calling
     * thread. Any Exception from a branch is reported through Constants.sendException instead of
     * propagating. That includes a missing type extra, where _type is null and the first equals
     * call throws.
     */
    @Override
	protected void doWakefulWork(Intent intent) {
		if (!started) {
			started = true;
		}
		try {
	        _type = intent.getStringExtra("type");

	        // cancel removes the notification by the fixed id 998, the id under which parseJson
	        // posts every tray and traybanner ad. Any adchannel other than tray is ignored, so the
	        // call does nothing.
	        if (_type.equals("cancel")) {
	        	if ("tray".equals(intent.getStringExtra("adchannel"))) {
	        		try {
	        			NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	        			// A failure to reach the notification manager is reported and swallowed,
	        			// so one bad cancel never aborts the worker.
	        			nm.cancel(998);
	        		} catch (Exception e) {
		   				Constants.sendException(e);
	        		}
	        	}
	        } else if (_type.equals("clicked")) {

				// Each insertion goes at size() - 1, so the pair that setValues put last stays
				// last. Example: with five pairs, action goes to index 4 and the old last pair
				// moves to 5, then creativeid goes to 5 and pushes it to 6. setValues must return
				// a modifiable list with at least one pair, or add throws.
				List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(getApplicationContext());
				nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "clicked"));

	        	String creativeid = intent.getStringExtra("creativeid");
	        	// Without a creativeid nothing is sent, so a click with no creative is dropped
	        	// silently.
	        	if (creativeid != null) {
					nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
					submitData(this, nameValuePairs);
	        	}

	        } else if (_type.equals("tracking")) {

	    		// Builds the same request as the click report except for the action value
	    		// tracking. parseJson sends this same tracking report after it shows an ad.
	    		List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(getApplicationContext());
                nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));

	    		String creativeid = intent.getStringExtra("creativeid");
	    		if (creativeid != null) {
	    			// creativeid follows action, so both sit before the final setValues pair, in
	    			// that order.
	    			nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
	    			submitData(this, nameValuePairs);
	    		}
	        } else if (_type.equals("callback")) {
	        	// callback requests the given URL with no parameters. The stream it returns is not
	        	// read here, and a missing callbackurl skips the request.
	        	String url = intent.getStringExtra("callbackurl");
	        	if (url != null) {
	        		HttpPostData1373232186.submitHttpRequest(url, null, this);
	        	}
	        } else if (_type.equals("message")) {
	        	// check if app is installed
				if (MiniMob1373232186.isInstalled(this)) {
		        	// The demo flag becomes the text "true" or "false", defaulting to false, which
		        	// matches the "true".equals test in requestMessage. Until isInstalled reports
		        	// true, a message intent only runs reportInstall and no message is fetched.
		        	requestMessage(String.valueOf(intent.getBooleanExtra("demo", false)),
									intent.getStringExtra("adchannel"),
									intent.getStringExtra("adtype"),
									intent.getStringExtra("event"),
									intent.getStringExtra("action"));
				} else {
					// acknowledge install process
					reportInstall(intent.getStringExtra("event"), intent.getStringExtra("adchannel"));
				}
			}

		} catch (Exception e) {
			// Only Exception is caught here, so an Error thrown inside a branch still reaches the
			// caller.
			Constants.sendException(e);
		}
    }
    
	/**
	 * Sends the install action, with event and adchannel when present, and then treats the reply
	 * like a message reply. A null response, or any exception including malformed JSON, calls
	 * MiniMob1373232186.reStartSDK without a reset time. In that case markInstalled and the
	 * install broadcast are skipped.
	 */
	private void reportInstall(String event, String adchannel) {
		
		List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "install"));
		if (event != null) {
            nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("event", event));
		}
		if (adchannel != null) {
			nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("adchannel", adchannel));
		}

		// The pairs are sent before any reply is read, and insertion before the last pair keeps
		// the same layout as the other requests.
		HttpEntity resEntity = HttpPostData1373232186.postData(nameValuePairs, this);
		if (resEntity != null) {
			try {
				InputStream in = resEntity.getContent();

			    // Lines are joined without separators. This does not change the JSON, because a
			    // JSON string cannot hold a raw newline, so newlines in the body can only be
			    // whitespace.
			    BufferedReader inn = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			    StringBuilder jsonSB = new StringBuilder();
			    String line;
			    while ((line = inn.readLine()) != null) {
			    	jsonSB.append(line);
			    }
			    inn.close();
			    String json = jsonSB.toString();

				// get disclaimer data
				if (json.contains("nextmessagecheck") && json.contains("host")) {
					// The opt-in settings are stored here before parseJson runs, and parseJson
					// runs the same check again. Both schedule the same disclaimer PendingIntent
					// (MessageReceiver1373232186, action disclaimer, request code 1,
					// FLAG_UPDATE_CURRENT), so the second alarm replaces the first instead of
					// adding another.
					JSONObject _object = new JSONObject(json);
					String showoptindialog = getOptional(_object, "showoptindialog");
					String optindialogtext = getOptional(_object, "optindialogtext");
					if ("true".equals(showoptindialog)) {
						SetPreferences1373232186.setShowOptInDialog(this, true);
						if (optindialogtext != null) {
							SetPreferences1373232186.setOptInDialogText(this, optindialogtext);
						}

						Intent alarmIntent = new Intent(this, MessageReceiver1373232186.class);
						alarmIntent.setAction("disclaimer");

						PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						// A trigger time of now plus 1 ms makes AlarmManager deliver the
						// disclaimer broadcast almost at once, waking the device if needed.
						alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingAlarm);
					} else {
						// A reply that has the keys but no showoptindialog of "true" clears the
						// stored flag here. parseJson never clears it.
						SetPreferences1373232186.setShowOptInDialog(this, false);
					}
				}

			    // The reply is logged before parsing, so it is recorded even when later steps
			    // throw.
			    Constants.LogNetworkServer(json, this);
				// install acknowledged
				MiniMob1373232186.markInstalled(this);
				// The acknowledgement broadcast is sent after markInstalled and before parseJson.
				// An error inside parseJson cannot undo either step, because parseJson catches its
				// own exceptions.
				Intent ackInstall = new Intent("com.pushbox.action.ACTION_INSTALL");
				sendBroadcast(ackInstall);

				// adchannel is null here, so parseJson posts neither the channel-gated served
				// callback nor the no-message callback. Only a messageid in the reply reaches the
				// listener.
				parseJson(json, null);
			} catch (Exception e) {
				MiniMob1373232186.reStartSDK(this);
			}
		} else {
			MiniMob1373232186.reStartSDK(this);
		}
	}

	/**
	 * Builds a message request, posts it, and passes the reply to parseJson together with the
	 * requested adchannel, which gates the listener callbacks. There are three failure cases: no
	 * reply, an Exception, and any other Throwable. Each posts its own task when a channel was
	 * requested and a listener is set, then restarts with
	 * SetPreferences1373232186.DEFAULT_RESET_TIME.
	 */
	private void requestMessage(String demo, String adchannel, String adtype, String event, String action) {
    	try {
    		boolean isLWPSupported = SetPreferences1373232186.isLWP(this);
    		boolean isApplaunch = "applaunch".equals(event);
    		
    		// Outcomes: applaunch without LWP support gives true. applaunch with LWP support takes
    		// the value of isActive. Any other event, including null, gives false.
    		boolean forLWP = isApplaunch;
    		
	    	if (isLWPSupported && isApplaunch) {
	    		forLWP = SetPreferences1373232186.isActive(this);
	    	}
    		
    		// get settings data
			List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this, forLWP);
			// Order of precedence: an explicit action extra wins, then demo "true" asks for
			// getdemomessage, and otherwise getmessage is sent.
			if (action != null) {
				nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", action));
			} else if ("true".equals(demo)) {
			    nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "getdemomessage"));
			} else {
                nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "getmessage"));
			}
			if (adchannel != null) {
				nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("adchannel", adchannel));
			}
			if (adtype != null) {
				nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("adtype", adtype));
			}
			if (event != null) {
                nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("event", event));
			}
			// Both timestamps are always sent after the optional pairs, still ahead of the final
			// setValues pair.
			nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("timeofreboot", SetPreferences1373232186.getTimeOfReboot(this)));
			nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("timeofclick", SetPreferences1373232186.getTimeOfClick(this)));

			// A null entity means no usable reply and takes the no-reply path below. A non-null
			// entity is read line by line like the install reply.
			HttpEntity resEntity = HttpPostData1373232186.postData(nameValuePairs, this);
			if (resEntity != null) {
				InputStream in = resEntity.getContent();

			    BufferedReader inn = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			    StringBuilder jsonSB = new StringBuilder();
			    String line;
			    while ((line = inn.readLine()) != null) {
			    	jsonSB.append(line);
			    }
			    inn.close();
			    String json = jsonSB.toString();
				
			    Constants.LogNetworkServer(json, this);
				
				// The requested adchannel goes with the reply, so parseJson can tell a channel
				// request from a plain check when it decides on listener callbacks.
				parseJson(json, adchannel);
			} else {
				// The listener task is posted to MiniMob1373232186.handler instead of running on
				// this worker thread. It is only posted when the caller asked for a specific
				// channel.
				if(adchannel != null && MiniMob1373232186.listener != null) {
					MiniMob1373232186.handler.post(new ServiceAdServedNoReplyTask(this));
				}
				// With no reply, the SDK restarts with the default reset time, not a time taken
				// from the server.
				MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
			}
    	} catch (Exception e) {
			// An Exception thrown while building, sending or reading the request lands here. A
			// different task than the no-reply case tells the listener.
			if(adchannel != null && MiniMob1373232186.listener != null) {
				MiniMob1373232186.handler.post(new ServiceAdServedExceptionTask(this));
			}
			Constants.sendException(e);
			MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
		} catch (Throwable e) {
			// Errors and other Throwables get their own listener task, so the host can tell the
			// three failure kinds apart.
			if(adchannel != null && MiniMob1373232186.listener != null) {
				MiniMob1373232186.handler.post(new ServiceAdServedErrorTask(this));
			}
			Constants.sendException(e);
			MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
		}
	}
    
    /**
     * Rebuilds exactly the PendingIntent that scheduleAlarm registers: the same receiver, action
     * cancel and request code 0. Matching ignores extras but compares component and action, so
     * this removes a pending expiry alarm. It is harmless when none is set.
     */
    private void cancelAlarm() {
    	Intent intent = new Intent(this, MessageReceiver1373232186.class);
    	intent.setAction("cancel");
    	intent.putExtra("adchannel", "tray");

    	PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	
    	am.cancel(pendingIntent);
	}

	/**
	 * Schedules the cancel broadcast expirytime seconds from now. Every call uses the same
	 * PendingIntent, so a new schedule replaces an older one instead of stacking.
	 */
	private void scheduleAlarm(int expirytime) {
    	Intent intent = new Intent(this, MessageReceiver1373232186.class);
    	intent.setAction("cancel");
    	intent.putExtra("adchannel", "tray");

    	PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
    	
    	// The seconds are widened to long before multiplying. 3,000,000 seconds times 1000 would
    	// overflow int, while 3,000,000 * 1000L gives 3,000,000,000 ms. For 3600 the alarm fires
    	// 3,600,000 ms from now.
    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + expirytime * 1000L, pendingIntent);
	}

	/**
	 * Ignores context, title and intent and returns assumed unchanged. Callers therefore get
	 * exactly the boolean they pass: false before installing a shortcut and true afterwards.
	 */
	static boolean checkShortcut(Context context, String title, Intent intent, boolean assumed) {
	    return assumed;
	}

	/**
	 * Finds the host application's generated R$layout class by its package name and reads the
	 * static int field minimob_notify, the host's custom notification layout. 0 means there is no
	 * custom layout. A missing field logs the required-layout message; any other failure, such as
	 * no R class, prints a stack trace. Generated resource ids are never 0, so callers test
	 * against 0.
	 */
	static int getNotifyLayoutId(Context context) {
		try {
			Class layouts = Class.forName(context.getPackageName() + ".R$layout");
			// The field is static, so the object passed to getInt is ignored and passing the Class
			// itself is enough.
			return layouts.getField("minimob_notify").getInt(layouts);
		}
		catch (NoSuchFieldException nsfe) {
			Log.e("info", Constants.REQUIRED_MINIMOB_NOTIFY_XML_FILE_NOT_FOUND_IN_LAYOUT_FOLDER_PLEASE_ADD);
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads the next message check interval from the server response.
	 * @param message the server response; its next message check value is given in seconds
	 * @param context the context
	 * @return the interval in milliseconds, or the stored reset time if none can be read
	 */
	protected static long getNextMessageCheckTime(JSONObject message, Context context) {
		// Starts from the stored reset time, then replaces it with the reply's nextmessagecheck
		// converted from seconds to milliseconds: 3600 gives 3,600,000. If the key is missing, the
		// value is not a whole number (such as 3600.5), or any other parse fails, the code throws
		// inside the try and the stored reset time is returned unchanged.
		long nextMessageTime = SetPreferences1373232186.resetTime(context);
		try {
			nextMessageTime = Long.parseLong(message.get("nextmessagecheck").toString());
			nextMessageTime = nextMessageTime * 1000;
		} catch (Exception e) {
		}
		return nextMessageTime;
	}
	
	/**
	 * Returns the named value as text, or null when json.getString throws. Callers use null as the
	 * sign that the key is absent.
	 */
	protected static String getOptional(JSONObject json, String name) {
		try {
    		return json.getString(name);
	    } catch (JSONException e) {
	    }
		return null;
	}
	
	/**
	 * Same lookup with a caller-chosen fallback, used for labels such as OK and Dismiss.
	 */
	protected static String getOptional(JSONObject json, String name, String def) {
		try {
    		return json.getString(name);
	    } catch (JSONException e) {
	    }
		return def;
	}

	/**
	 * The default is turned into decimal text so that a missing key goes through the same parse:
	 * with def 200 and no key, "200" is parsed back to 200. A present but non-numeric value, say
	 * "fast", fails parseInt and def is returned.
	 */
	private int getOptionalInt(JSONObject json, String name, int def) {
		String value = getOptional(json, name, def + "");
		try {
			return Integer.parseInt(value);
	    } catch (Throwable e) {
	    }
		return def;
	}

	/**
	 * Reads the value as base-16 text: "FF00" gives 65280. Integer.parseInt only accepts results
	 * inside the int range, so unsigned text above 7FFFFFFF throws and def is returned. A leading
	 * minus sign is accepted.
	 */
	private int getOptionalHexInt(JSONObject json, String name, int def) {
		String value = getOptional(json, name, def + "");
		try {
			return Integer.parseInt(value, 16);
	    } catch (Throwable e) {
	    }
		return def;
	}
	
	/**
	 * Applies one server reply. Only a body containing both nextmessagecheck and host is parsed.
	 * Anything else tells the listener there is no message, if a channel was requested, and
	 * restarts with the default reset time. A parsed reply updates settings, reports the served
	 * ad, and builds the ad for the reply's own adchannel; the adchannel parameter only gates
	 * listener callbacks. The method is synchronized, so two calls on the same instance never
	 * overlap.
	 */
	protected synchronized void parseJson(String json, String adchannel) {

		SetPreferences1373232186.resetTime(this);

		// A plain substring test runs before parsing. It passes any body that mentions both words
		// anywhere, even inside values, and the JSONObject constructor then decides whether the
		// body is valid.
		if (json.contains("nextmessagecheck") && json.contains("host")) {
			try {
				JSONObject _object = new JSONObject(json);
						
				// get NSC
				String nsc = getOptional(_object, "setnsc");
				// setnsc is optional, and the stored value is only replaced when the reply carries
				// one.
				if (nsc != null) {
					SetPreferences1373232186.setNsc(nsc, this);
				}

				// store a changed next message check interval and restart with it, before a message's early return
				long resetTime = getNextMessageCheckTime(_object, this);
				if (resetTime != SetPreferences1373232186.resetTime(this)) {
					SetPreferences1373232186.setResetTime(this, resetTime);
					MiniMob1373232186.reStartSDK(this.getApplicationContext());
				}
			
				String host = getOptional(_object, "host");
				// The host is stored as soon as it is read, so a later failure in this reply still
				// leaves the new host in place.
				if (host != null) {
					SetPreferences1373232186.setHost(host, this);
				}
				
				// opt-in disclaimer
				String showoptindialog = getOptional(_object, "showoptindialog");
				String optindialogtext = getOptional(_object, "optindialogtext");
				// Unlike reportInstall, a reply without showoptindialog "true" leaves the stored
				// flag unchanged here.
				if ("true".equals(showoptindialog)) {
					SetPreferences1373232186.setShowOptInDialog(this, true);
					if (optindialogtext != null) {
						SetPreferences1373232186.setOptInDialogText(this, optindialogtext);
					}
					
					// This PendingIntent matches the one reportInstall builds (same receiver,
					// action and request code 1), so a second scheduling replaces the pending
					// disclaimer alarm.
					Intent alarmIntent = new Intent(this, MessageReceiver1373232186.class);
					alarmIntent.setAction("disclaimer");

					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingAlarm);
				}

				// _adchannel, read from the reply, selects the ad branch below. A reply without it
				// still updates settings and reports the id, but shows nothing.
				String _adchannel = getOptional(_object, "adchannel");
				
				// A drop value of "1" removes instead of shows. Shortcut branches send an
				// uninstall broadcast; notification branches post dropRunnable and return.
				String drop = getOptional(_object, "drop");
				
				try {
					// A messageid takes priority. With an id, the listener hears about it whenever
					// a listener exists, even if no channel was requested. Without an id, a task
					// is posted only when this call was made for a channel. A non-numeric id
					// throws NumberFormatException, which is printed and skipped, so the ad is
					// still built.
					String messageId = getOptional(_object, "messageid");
					if (messageId != null) {
						final long id = Long.parseLong(messageId);
						if (MiniMob1373232186.listener != null) {
							MiniMob1373232186.handler.post(new ServiceAdServedWithIdTask(this, id));
						}
					} else if(adchannel != null && MiniMob1373232186.listener != null) {
						// The task receives the reply's adchannel, not the requested one, and that
						// value may be null.
						MiniMob1373232186.handler.post(new ServiceAdServedNotNullTask(this, _adchannel));
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				if (_adchannel != null) {
					// icon ads become home-screen shortcuts. getString throws JSONException when
					// adtype is missing; that jumps to the outer catch, which restarts with the
					// default reset time.
					if (_adchannel.equals("icon")) {
						
						String adtype = _object.getString("adtype");
								
						if (adtype != null) {
									
							if (adtype.equals("web") || adtype.equals("market")) {
										
								// creativeid and url are required. title and imageurl are passed
								// on even when null.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String imageurl = getOptional(_object, "imageurl");
								String url = getOptional(_object, "url");

								if (creativeid != null && url != null) {
								
									// The shortcut needs an icon. If the image request returns no
									// stream, or the stream does not decode to a bitmap, nothing
									// is installed and no tracking is sent.
									InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
							        if (imageStream != null) {

										Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
										if (bitmap != null) {

									         // The shortcut opens Ads1373232186 with action web,
									         // the URL and the creative id. NEW_TASK lets it start
									         // from outside an activity; CLEAR_TOP brings an
									         // existing instance in that task to the front and
									         // closes the activities above it.
									         Intent resultIntent = new Intent(this, Ads1373232186.class);
									         resultIntent.setAction("web");
						        			 resultIntent.putExtra("url", url);
						        			 resultIntent.putExtra("creativeid", creativeid);
						        			 resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        			 resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				        			 
										   
											 // The wrapper intent carries the shortcut metadata,
											 // and its action is set later. The same extras
											 // therefore serve both the uninstall and install
											 // broadcasts. duplicate false asks the launcher not
											 // to add a second copy.
											 Intent intent = new Intent();
											 intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, resultIntent);
											 intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
											 intent.putExtra("duplicate", false);
											 intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);
								        
									         // Each broadcast is sent only when the host package
									         // holds the matching launcher permission, checked at
									         // runtime through PackageManager. Without that
									         // permission the step is skipped silently.
									         if ("1".equals(drop)) {
									        	 // remove the shortcut with the above metadata
												if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
													intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
													getApplicationContext().sendBroadcast(intent);
												}
									         } else {
										         if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
										        	 // checkShortcut returns its last argument, so this
										        	 // test is always true. Whenever the install
										        	 // permission is held, the uninstall-then-install
										        	 // sequence runs.
										        	 if (!checkShortcut(this, title, resultIntent, false)) {
															// first uninstall
														if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
															// Removing first clears an older shortcut with the
															// same name and target before the new one is added.
															intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
															getApplicationContext().sendBroadcast(intent);
														}
														// then install
														intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
														// The install broadcast goes out even when the
														// uninstall permission was missing and that step was
														// skipped.
														getApplicationContext().sendBroadcast(intent);
														
														// Always true for the same reason, so tracking
														// follows every install broadcast. It shows the
														// broadcast was sent, not that the launcher added
														// the icon.
														if (checkShortcut(this, title, resultIntent, true)) {
															// tracking
							        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
							    							// The tracking pairs go before the last setValues
							    							// pair, as in every other request in this class.
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
							    				
							    							submitData(this, nameValuePairs);
														}
													}
										        } 
									         }
										}
									}
								}
								
							} else if (adtype.equals("call")) {
								
								// call shortcuts require creativeid and phonenumber. direct and
								// url are optional and passed on as given.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");
								String direct = getOptional(_object, "direct");
								String url = getOptional(_object, "url");

								// Without a phone number the shortcut would have nothing to call,
								// so the branch ends silently with no image request.
								if (creativeid != null && phonenumber != null) {
								
									InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
							        if (imageStream != null) {
							        
										Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
										if (bitmap != null) {

							        		// The tap target uses action call. direct and url are
							        		// only added when present, so Ads1373232186 sees them
							        		// as absent otherwise.
							        		Intent resultIntent = new Intent(this, Ads1373232186.class);
											resultIntent.setAction("call");
						        			resultIntent.putExtra("phonenumber", phonenumber);
						        			resultIntent.putExtra("creativeid", creativeid);
						        			if (direct != null) {
						        				resultIntent.putExtra("direct", direct);
											}
						        			if (url != null) {
						        				resultIntent.putExtra("url", url);
						        			}	 
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										   
											// Same wrapper layout as the web shortcut: one set of
											// extras reused for both broadcasts by changing only
											// the action.
											Intent intent = new Intent();
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, resultIntent);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
											intent.putExtra("duplicate", false);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);
								        
									    	 // A drop needs only the uninstall permission. The
									    	 // install permission is not checked on this path.
									    	 if ("1".equals(drop)) {
									        	 // remove the shortcut with the above metadata
												if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
													intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
													getApplicationContext().sendBroadcast(intent);
												}
									         } else {
								        	 
										         if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
										        	 // The application context is passed here, but
										        	 // checkShortcut ignores its context, so the result
										        	 // matches the web branch.
										        	 if (!checkShortcut(this.getApplicationContext(), title, resultIntent, false)) {
										        		 
															// first uninstall
														if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
															intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
															getApplicationContext().sendBroadcast(intent);
														}
														// then install
														intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
														// Sent after the optional uninstall, so the launcher
														// gets the removal before the new shortcut.
														getApplicationContext().sendBroadcast(intent);
														
														// True by construction, so every install broadcast
														// in this branch is followed by a tracking report.
														if (checkShortcut(this.getApplicationContext(), title, resultIntent, true)) {
															// tracking
							        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
							    							// Uses a fresh setValues list, so the tracking
							    							// report never carries pairs from the message
							    							// request.
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
							    				
							    							submitData(this, nameValuePairs);
														}
													}
										        } 
									         }
										}
									}
								}
								
							} else if (adtype.equals("sms")) {
								
								// sms adds an optional smsbody to the call fields. creativeid and
								// phonenumber are still both required.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");
								String smsbody = getOptional(_object, "smsbody");
								String direct = getOptional(_object, "direct");
								String url = getOptional(_object, "url");

								// Both values must be present before the image is even requested.
								if (creativeid != null && phonenumber != null) {
								
									InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
							        if (imageStream != null) {
							        
										Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
										if (bitmap != null) {

							        		// smsbody, direct and url become extras only when
							        		// present. phonenumber and creativeid are always set.
							        		Intent resultIntent = new Intent(this, Ads1373232186.class);
											resultIntent.setAction("sms");
						        			resultIntent.putExtra("phonenumber", phonenumber);
						        			if (smsbody != null) {
						        				resultIntent.putExtra("smsbody", smsbody);
											}
						        			resultIntent.putExtra("creativeid", creativeid);
						        			if (direct != null) {
						        				resultIntent.putExtra("direct", direct);
											}
						        			if (url != null) {
						        				resultIntent.putExtra("url", url);
						        			}	 
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										   
											Intent intent = new Intent();
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, resultIntent);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
											intent.putExtra("duplicate", false);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);
								        
									    	 // As in the other shortcut branches, drop checks only
									    	 // the uninstall permission and sends nothing else.
									    	 if ("1".equals(drop)) {
									        	 // remove the shortcut with the above metadata
												if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
													intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
													getApplicationContext().sendBroadcast(intent);
												}
									         } else {
								        	 
										         if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
										        	 // Always true, as checkShortcut returns false here.
										        	 if (!checkShortcut(this.getApplicationContext(), title, resultIntent, false)) {
										        		 
															// first uninstall
														if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
															intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
															getApplicationContext().sendBroadcast(intent);
														}
														// then install
														intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
														getApplicationContext().sendBroadcast(intent);
														
														// Reached after every install broadcast in this
														// branch, because checkShortcut returns the true it
														// is given.
														if (checkShortcut(this.getApplicationContext(), title, resultIntent, true)) {
															// tracking
							        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
							    				
							    							submitData(this, nameValuePairs);
														}
													}
										        } 
									         }
										}
									}
								}
								
							} else if ("intent".equals(adtype)) {
								
								// intent ads describe a target for Ads1373232186. target is
								// required together with creativeid; package, flags and extras are
								// optional. optJSONArray returns null for a missing or non-array
								// extras value, and a present array is passed on as its JSON text.
								String target = getOptional(_object, "target");
								String pkg = getOptional(_object, "package");
								JSONArray extras = _object.optJSONArray("extras");
								String flags = getOptional(_object, "flags");
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String imageurl = getOptional(_object, "imageurl");

								// The pair checked here is creativeid and target, not url or
								// phonenumber as in the other adtypes.
								if (creativeid != null && target != null) {
								
									InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
							        if (imageStream != null) {
							        
										Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
										if (bitmap != null) {

							        		// The action is intent, and the target and optional
							        		// fields go out as strings for Ads1373232186 to
							        		// interpret.
							        		Intent resultIntent = new Intent(this, Ads1373232186.class);
											resultIntent.setAction("intent");
						        			resultIntent.putExtra("target", target);
						        			if (extras != null) {
						        				resultIntent.putExtra("extras", extras.toString());
											}
						        			if (pkg != null) {
						        				resultIntent.putExtra("package", pkg);
						        			}
						        			if (flags != null) {
						        				resultIntent.putExtra("flags", flags);
											}
									    	resultIntent.putExtra("creativeid", creativeid);
											
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										   
											Intent intent = new Intent();
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_INTENT, resultIntent);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_NAME, title);
											intent.putExtra("duplicate", false);
											intent.putExtra(Constants.ANDROID_INTENT_EXTRA_SHORTCUT_ICON, bitmap);
								        
									    	 // A drop still needs the bitmap, because the
									    	 // uninstall broadcast must carry the same icon and
									    	 // name metadata as the shortcut.
									    	 if ("1".equals(drop)) {
									        	 // remove the shortcut with the above metadata
												if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
													intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
													getApplicationContext().sendBroadcast(intent);
												}
									         } else {
								        	 
										         if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_INSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
										        	 // Always true, so the replace sequence runs whenever
										        	 // the install permission is held.
										        	 if (!checkShortcut(this.getApplicationContext(), title, resultIntent, false)) {
										        		 
															// first uninstall
														if (getPackageManager().checkPermission(Constants.COM_ANDROID_LAUNCHER_PERMISSION_UNINSTALL_SHORTCUT, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
															intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_UNINSTALL_SHORTCUT);
															getApplicationContext().sendBroadcast(intent);
														}
														// then install
														intent.setAction(Constants.COM_ANDROID_LAUNCHER_ACTION_INSTALL_SHORTCUT);
														getApplicationContext().sendBroadcast(intent);
														
														// Always true, so every installed intent shortcut is
														// reported as tracking.
														if (checkShortcut(this.getApplicationContext(), title, resultIntent, true)) {
															// tracking
							        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
							    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
							    				
							    							submitData(this, nameValuePairs);
														}
													}
										        } 
									         }
										}
									}
								}
								
							}
						}
							
					} else if (_adchannel.equals("tray")) {
						
						// tray ads become a status-bar notification under id 998, so a new one
						// replaces the previous tray ad. The branch reads text, LED and vibration
						// settings, a delivery time and an expiry before it checks the required
						// fields.
						String adtype = _object.getString("adtype");
								
						if (adtype != null) {
									
							if (adtype.equals("web") || adtype.equals("market")) {
										
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String url = getOptional(_object, "url");

								// Defaults: the LED is on and off for 200 ms each, the colour
								// comes from getOptionalHexInt, and vibration is on (1) with a
								// length of 900 ms.
								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    // Custom vibration and LED apply only when the reply carries
							    // vibration, vibrationlenght and deviceledcolour. Otherwise the
							    // defaults chosen further down are used.
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);

							    // The current time is formatted in GMT with the same pattern, so
							    // deliverytime is read as a GMT clock time. A delivery ten minutes
							    // ahead gives 600,000 ms, a past one gives a negative value, and
							    // text that does not parse gives 0.
							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								// expirytime is in seconds. A missing or non-integer value leaves
								// 0, which later clears any pending expiry instead of setting one.
								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// Without creativeid and url nothing is shown, tracked or
								// scheduled.
								if (creativeid != null && url != null) {

									// A drop returns from parseJson at once, skipping the rest of
									// this branch and the method.
									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {
									
										// Unlike the icon branch, a missing image does not stop
										// the notification. bitmap stays null, and with a custom
										// layout the small icon takes its place.
										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	// icon ends as Constants.selectIcon() when the package
								    	// lookup succeeds. If getPackageInfo throws, selectIcon is
								    	// never reached and icon stays 0.
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}
								    	
						        		// The tap target is Ads1373232186 with action web.
						        		// NEW_TASK is needed because the PendingIntent starts it
						        		// from outside any activity.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
						        		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        		contentIntent.setAction("web");
						        		contentIntent.putExtra("url", url);
						        		contentIntent.putExtra("creativeid", creativeid);
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                // when is the notification's displayed timestamp: now plus
						                // the delivery offset. A future deliverytime shows a
						                // future time, but posting is not delayed.
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);
								        
								        // Custom mode keeps only the default sound, adds the
								        // reply's LED, and vibrates only when vibration equals 1.
								        // With duration 900 the pattern is {0, 300, 600, 300}:
								        // start at once, vibrate 300 ms, pause 600 ms, vibrate 300
								        // ms.
								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
									          	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
								        	}
								          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								          	notification.ledARGB = androidled;
								          	notification.ledOffMS = ledon;
								          	notification.ledOnMS = ledon;
								        } else {
								        	// Default mode uses every platform default, vibration
								        	// included, only when the host holds the vibrate
								        	// permission; without it, sound and lights only.
								        	// Either way the LED is red (0xFFFF0000), blinking 300
								        	// ms on and 300 ms off.
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
										
										// With a host layout the notification uses it directly.
										// Otherwise it falls back to the platform's standard
										// layout.
										int layoutId = getNotifyLayoutId(this);
										if (layoutId != 0) {
									        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
									        
									        int head = 0, msg = 0, img = 0, meta = 0;
									        try {
										        // View ids are read by name from the host's R$id
										        // class. The lookups run in order and stop at the
										        // first failure, leaving that id and all later ones
										        // at 0.
										        Class ids = Class.forName(this.getPackageName() + ".R$id");
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
										        meta = ids.getField("footer").getInt(ids);
									        } catch (Exception e) {
									        }

									        // Text colours come from this object's getTitleColor
									        // and getTextColor, and are applied to each text view
									        // that gets content.
									        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        } else {
												notification.contentView.setImageViewResource(img, icon);
									        }
									        
									        // The image view is always made visible. The title,
									        // text and footer views become visible only when their
									        // value is present, so absent fields keep the layout's
									        // own visibility.
									        notification.contentView.setViewVisibility(img, View.VISIBLE);

									        if (title != null) {
										        notification.contentView.setTextViewText(head, title);
								        		notification.contentView.setTextColor(head, preFroyoNotificationStyleDiscover.getTitleColor());
								        		notification.contentView.setViewVisibility(head, View.VISIBLE);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
								        		notification.contentView.setTextColor(msg, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(msg, View.VISIBLE);
									        }
									        if (footer != null) {
												notification.contentView.setTextViewText(meta, footer);
								        		notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(meta, View.VISIBLE);
									        }	
										} else {
											// In the fallback, ids are read from the platform's
											// internal R$id class, so they match the views of the
											// layout that setLatestEventInfo installs.
											int head = 0, msg = 0, img = 0;
									        try {
										        Class ids = Class.forName("com.android.internal.R$id");
										        
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
									        } catch (Exception e) {
									        	// A failed lookup is logged, and the ids that were
									        	// not read stay 0.
									        	Constants.Log("exception ", e);
									        }
										 									        
									        // setLatestEventInfo must run first. It creates
									        // contentView from the platform layout, which the
									        // following calls then change; before this call
									        // contentView is still null.
									        notification.setLatestEventInfo(this, title, text, pending);
									        
									        // Here a missing bitmap leaves the platform's own icon
									        // in place, and this layout has no footer view.
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        }
									        if (title != null) {
												notification.contentView.setTextViewText(head, title);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
									        }
										}
										
								        // The tap intent is set after the layout work in both
								        // paths. AUTO_CANCEL removes the notification when it is
								        // tapped.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;
									        
							            // The null check only guards the notify call. The tracking
							            // report below is sent either way.
							            if (nm != null) {
							            	nm.notify(998, notification);
							            }
							            
							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							// Tracking is sent right after posting, so every shown
		    							// tray ad is reported with its creative id.
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Scheduled after posting, so the cancel broadcast
							            	// relates to the notification just shown: an
							            	// expirytime of 600 fires it ten minutes later.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	// Without an expiry, any pending cancel alarm from an
							            	// earlier tray ad is cleared, since all of them share
							            	// one PendingIntent.
							            	cancelAlarm();
							            }
								    }
								}
								
							} else if (adtype.equals("call")) {
								
								// The tray call variant needs creativeid and phonenumber. url,
								// direct, text and footer are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String footer = getOptional(_object, "footer");
								String url = getOptional(_object, "url");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");

								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    // The same presence rule applies: all three keys must be in the
							    // reply for the custom LED and vibration.
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);

							    // A missing deliverytime keeps the offset at 0, so the
							    // notification shows the current time.
							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								// direct is read after the expiry and becomes an extra only when
								// present.
								String direct = getOptional(_object, "direct");
								
								if (creativeid != null && phonenumber != null) {

									// Drop ends the whole parse here, so no tracking or expiry
									// change happens.
									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {
									
										// The image is optional here. A failed request only costs
										// the big picture in the custom layout.
										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// The tap target uses action call with the phone number
						        		// and creative id. direct and url are optional.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("call");
						        		contentIntent.putExtra("phonenumber", phonenumber);
						        		contentIntent.putExtra("creativeid", creativeid);
						        		if (direct != null) {
						        			contentIntent.putExtra("direct", direct);
							    		}
						        		if (url != null) {
						        			contentIntent.putExtra("url", url);
						        		}	        		
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                // The offset moves only the shown timestamp. The
						                // notification itself is posted now.
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);
								        
								        // Custom LED and vibration, used only when the three keys
								        // are present.
								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
									          	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
								        	}
								          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								          	notification.ledARGB = androidled;
								          	notification.ledOffMS = ledon;
								          	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
										// Layout choice as in the web variant: the host layout
										// when it exists, the platform layout otherwise.
										int layoutId = getNotifyLayoutId(this);
										if (layoutId != 0) {
									        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
									        
									        int head = 0, msg = 0, img = 0, meta = 0;
									        try {
										        Class ids = Class.forName(this.getPackageName() + ".R$id");
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
										        meta = ids.getField("footer").getInt(ids);
									        } catch (Exception e) {
									        }

									        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        } else {
												// With no bitmap, the small icon id fills the image
												// view, so the view is never left empty.
												notification.contentView.setImageViewResource(img, icon);
									        }
									        
									        notification.contentView.setViewVisibility(img, View.VISIBLE);

									        if (title != null) {
										        notification.contentView.setTextViewText(head, title);
								        		notification.contentView.setTextColor(head, preFroyoNotificationStyleDiscover.getTitleColor());
								        		notification.contentView.setViewVisibility(head, View.VISIBLE);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
								        		notification.contentView.setTextColor(msg, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(msg, View.VISIBLE);
									        }
									        if (footer != null) {
												notification.contentView.setTextViewText(meta, footer);
								        		notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(meta, View.VISIBLE);
									        }	
										} else {
											
											// Platform ids for the fallback. A failed lookup is
											// ignored here, leaving the ids at 0.
											int head = 0, msg = 0, img = 0;
									        try {
										        Class ids = Class.forName("com.android.internal.R$id");
										        
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
									        } catch (Exception e) {
									        }
									        
									        // This creates contentView, so it must come before the
									        // image and text changes below.
									        notification.setLatestEventInfo(this, title, text, pending);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        }
									        if (title != null) {
												notification.contentView.setTextViewText(head, title);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
									        }
										}
										
								        // Tapping opens the call target and AUTO_CANCEL removes
								        // the notification.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;
									        
							            if (nm != null) {
							            	// Same id 998 as the other tray ads, so this replaces
							            	// whichever tray ad is showing.
							            	nm.notify(998, notification);
							            }
							            
							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// A positive expiry in seconds schedules the shared
							            	// cancel alarm, replacing any earlier one.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							} else if (adtype.equals("sms")) {
								
								// The tray sms variant adds an optional smsbody. creativeid and
								// phonenumber are required.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");
								String smsbody = getOptional(_object, "smsbody");
								String url = getOptional(_object, "url");

								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);

							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}

								String direct = getOptional(_object, "direct");
								
								// If either required value is missing, the branch does nothing and
								// parseJson ends normally.
								if (creativeid != null && phonenumber != null) {

									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {

										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// smsbody, direct and url are added only when present.
						        		// phonenumber and creativeid are always set.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("sms");
						        		contentIntent.putExtra("phonenumber", phonenumber);
						        		if (smsbody != null) {
						        			contentIntent.putExtra("smsbody", smsbody);
											}
						        		contentIntent.putExtra("creativeid", creativeid);
						        		if (direct != null) {
						        			contentIntent.putExtra("direct", direct);
			        					}
						        		if (url != null) {
						        			contentIntent.putExtra("url", url);
			        					}							 
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);

								        // With all three keys present, the reply's LED colour and
								        // timing are used, and vibration only when it equals 1.
								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
											  	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
									        }
									      	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
									      	notification.ledARGB = androidled;
									      	notification.ledOffMS = ledon;
									      	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
										// A layout id of 0 selects the platform fallback below.
										int layoutId = getNotifyLayoutId(this);
										if (layoutId != 0) {
									        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
									        
									        int head = 0, msg = 0, img = 0, meta = 0;
									        try {
										        Class ids = Class.forName(this.getPackageName() + ".R$id");
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
										        meta = ids.getField("footer").getInt(ids);
									        } catch (Exception e) {
									        }

									        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        } else {
												notification.contentView.setImageViewResource(img, icon);
									        }
									        
									        notification.contentView.setViewVisibility(img, View.VISIBLE);

									        if (title != null) {
										        notification.contentView.setTextViewText(head, title);
								        		notification.contentView.setTextColor(head, preFroyoNotificationStyleDiscover.getTitleColor());
								        		notification.contentView.setViewVisibility(head, View.VISIBLE);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
								        		notification.contentView.setTextColor(msg, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(msg, View.VISIBLE);
									        }
									        if (footer != null) {
												notification.contentView.setTextViewText(meta, footer);
								        		notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(meta, View.VISIBLE);
									        }	
										} else {
											
											// Ids from the platform's internal R$id class,
											// matching the layout installed by setLatestEventInfo.
											int head = 0, msg = 0, img = 0;
									        try {
										        Class ids = Class.forName("com.android.internal.R$id");
										        
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
									        } catch (Exception e) {
									        }
									        										
									        // Installs the platform layout into contentView before
									        // the calls below change it.
									        notification.setLatestEventInfo(this, title, text, pending);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        }
									        if (title != null) {
												notification.contentView.setTextViewText(head, title);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
									        }
										}
										
								        // The tap target is set last, after both layout paths have
								        // finished.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;
									        
							            if (nm != null) {
							            	nm.notify(998, notification);
							            }
							            
							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Expiry in seconds, turned into milliseconds by
							            	// scheduleAlarm.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							} else if ("intent".equals(adtype)) {
								
								// The tray intent variant requires creativeid and target. package,
								// flags and the extras array are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String target = getOptional(_object, "target");
								String pkg = getOptional(_object, "package");
								String flags = getOptional(_object, "flags");
								JSONArray extras = _object.optJSONArray("extras");
								
								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);
							    
							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// The target replaces the url or phone number as the required
								// field.
								if (creativeid != null && target != null) {

									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {

										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// Action intent with target; extras travel as the array's
						        		// JSON text, and the other optional fields only when
						        		// present.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("intent");
						        		contentIntent.putExtra("target", target);
						        		if (extras != null) {
						        			contentIntent.putExtra("extras", extras.toString());
						        		}
						        		if (pkg != null) {
						        			contentIntent.putExtra("package", pkg);
						        		}
						        		if (flags != null) {
											contentIntent.putExtra("flags", flags);
						        		}
						        		
							    		contentIntent.putExtra("creativeid", creativeid);

						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);

								        // Custom LED and vibration need the three keys, as in the
								        // other tray variants.
								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
											  	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
									        }
									      	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
									      	notification.ledARGB = androidled;
									      	notification.ledOffMS = ledon;
									      	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
										// Host layout when available, otherwise the platform
										// layout.
										int layoutId = getNotifyLayoutId(this);
										if (layoutId != 0) {
									        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
									        
									        int head = 0, msg = 0, img = 0, meta = 0;
									        try {
										        Class ids = Class.forName(this.getPackageName() + ".R$id");
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
										        meta = ids.getField("footer").getInt(ids);
									        } catch (Exception e) {
									        }

									        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        } else {
												notification.contentView.setImageViewResource(img, icon);
									        }
									        
									        notification.contentView.setViewVisibility(img, View.VISIBLE);

									        if (title != null) {
										        notification.contentView.setTextViewText(head, title);
								        		notification.contentView.setTextColor(head, preFroyoNotificationStyleDiscover.getTitleColor());
								        		notification.contentView.setViewVisibility(head, View.VISIBLE);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
								        		notification.contentView.setTextColor(msg, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(msg, View.VISIBLE);
									        }
									        if (footer != null) {
												notification.contentView.setTextViewText(meta, footer);
								        		notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
								        		notification.contentView.setViewVisibility(meta, View.VISIBLE);
									        }	
										} else {
											
											// Fallback ids from the platform's internal R$id
											// class. Failures leave them at 0.
											int head = 0, msg = 0, img = 0;
									        try {
										        Class ids = Class.forName("com.android.internal.R$id");
										        
										        head = ids.getField("title").getInt(ids);
										        msg = ids.getField("text").getInt(ids);
										        img = ids.getField("icon").getInt(ids);
									        } catch (Exception e) {
									        }
									        										        
									        // Must run before the view changes, because it is what
									        // creates contentView.
									        notification.setLatestEventInfo(this, title, text, pending);
									        
									        if (bitmap != null) {
												notification.contentView.setImageViewBitmap(img, bitmap);
									        }
									        if (title != null) {
												notification.contentView.setTextViewText(head, title);
									        }
									        if (text != null) {
												notification.contentView.setTextViewText(msg, text);
									        }
										}
										
								        // AUTO_CANCEL ties removal to the tap on this intent ad.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;
									        
							            if (nm != null) {
							            	nm.notify(998, notification);
							            }
							            
							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Expiry scheduled through the shared cancel alarm;
							            	// without one, cancelAlarm clears it.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							}
						}

					} else if (_adchannel.equals("traybanner")) {
						
						// traybanner shows the ad image as the whole notification through the host
						// layout, with only a footer beside it. It needs a custom layout and a
						// bitmap; without either it returns before notifying or tracking.
						String adtype = _object.getString("adtype");
								
						if (adtype != null) {
									
							if (adtype.equals("web") || adtype.equals("market")) {
										
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String url = getOptional(_object, "url");

								// LED and vibration defaults match the tray branch.
								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    // The custom mode needs vibration, vibrationlenght and
							    // deviceledcolour, the same set as the other branches.
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null);
							    
							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								if (creativeid != null && url != null) {

									// Drop posts dropRunnable on the main looper and ends the
									// parse.
									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {

										// A missing stream leaves bitmap null, which ends this
										// branch further down.
										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
						        		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        		contentIntent.setAction("web");
						        		contentIntent.putExtra("url", url);
						        		contentIntent.putExtra("creativeid", creativeid);
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);

								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
									          	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
								        	}
								          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								          	notification.ledARGB = androidled;
								          	notification.ledOffMS = ledon;
								          	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
		        				        // Without a host layout there is nothing to draw a banner
		        				        // on, so parseJson ends here without posting, tracking or
		        				        // touching the expiry alarm.
		        				        int layoutId = getNotifyLayoutId(this);
		        				        if (layoutId == 0) {
		        				        	return;
		        				        }
		        				        // Banner layouts use a view with id image instead of icon.
		        				        // If image is missing, meta also stays 0.
		        				        int img = 0, meta = 0;
		        				        try {
		        				        	Class ids = Class.forName(this.getPackageName() + ".R$id");
		        				        	img = ids.getField("image").getInt(ids);
		        				        	meta = ids.getField("footer").getInt(ids);
		        				        } catch (Exception e) {
		        				        }

		        				        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
		        				        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
		        				        
		        				        // A null bitmap ends the method here, after the layout is
		        				        // built but before anything is posted.
		        				        if (bitmap == null) {
		        				        	return;
		        				        }
	        				        	// The bitmap fills the image view. There is no title or
	        				        	// text view in this layout.
	        				        	notification.contentView.setImageViewBitmap(img, bitmap);
										notification.contentView.setViewVisibility(img, View.VISIBLE);

										if (footer != null) {
											notification.contentView.setTextViewText(meta, footer);
											notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
											notification.contentView.setViewVisibility(meta, View.VISIBLE);
										}
									        
								        // setLatestEventInfo is never called on this path, so the
								        // tap target is set only through contentIntent.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;
									        
							            if (nm != null) {
							            	nm.notify(998, notification);
							            }
							            
							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Expiry behaves as in the tray branch, through the
							            	// shared cancel alarm.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							} else if (adtype.equals("call")) {
								
								// traybanner call needs creativeid and phonenumber. url and direct
								// are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String footer = getOptional(_object, "footer");
								String url = getOptional(_object, "url");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");

								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);

							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								String direct = getOptional(_object, "direct");
								
								// Both values are required before anything else is done.
								if (creativeid != null && phonenumber != null) {

									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {
									
										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// Same call target as the tray variant: phonenumber and
						        		// creativeid, with optional direct and url.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("call");
						        		contentIntent.putExtra("phonenumber", phonenumber);
						        		contentIntent.putExtra("creativeid", creativeid);
						        		if (direct != null) {
						        			contentIntent.putExtra("direct", direct);
							    		}
						        		if (url != null) {
						        			contentIntent.putExtra("url", url);
						        		}	        		
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);
								
								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
									          	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
								        	}
								          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								          	notification.ledARGB = androidled;
								          	notification.ledOffMS = ledon;
								          	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
		        				        // No host layout ends the method before anything is
		        				        // posted.
		        				        int layoutId = getNotifyLayoutId(this);
		        				        if (layoutId == 0) {
		        				        	return;
		        				        }
		        				        int img = 0, meta = 0;
		        				        try {
		        				        	Class ids = Class.forName(this.getPackageName() + ".R$id");
		        				        	img = ids.getField("image").getInt(ids);
		        				        	meta = ids.getField("footer").getInt(ids);
		        				        } catch (Exception e) {
		        				        	// Only this banner branch logs a failed id lookup
		        				        	// through Constants.Log. The others ignore it.
		        				        	Constants.Log("exception ", e);
		        				        }

		        				        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
		        				        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
		        				        
		        				        // Without the image there is no banner, so nothing is
		        				        // posted or tracked.
		        				        if (bitmap == null) {
		        				        	return;
		        				        }
	        				        	notification.contentView.setImageViewBitmap(img, bitmap);
										notification.contentView.setViewVisibility(img, View.VISIBLE);
										notification.contentView.setViewVisibility(img, View.VISIBLE);

										if (footer != null) {
											notification.contentView.setTextViewText(meta, footer);
											notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
											notification.contentView.setViewVisibility(meta, View.VISIBLE);
										}
									        
								        // Tap target and auto cancel are set after the banner
								        // views are filled.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;

							            if (nm != null) {
							            	nm.notify(998, notification);
							            }

							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Positive expiry schedules the cancel alarm,
							            	// replacing any earlier one.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							} else if (adtype.equals("sms")) {
								
								// traybanner sms adds an optional smsbody to the call fields.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String phonenumber = getOptional(_object, "phonenumber");
								String smsbody = getOptional(_object, "smsbody");
								String url = getOptional(_object, "url");

								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);

							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}

								String direct = getOptional(_object, "direct");
								
								// Missing creativeid or phonenumber skips the branch silently.
								if (creativeid != null && phonenumber != null) {

									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {

										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// smsbody, direct and url are included only when present.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("sms");
						        		contentIntent.putExtra("phonenumber", phonenumber);
						        		if (smsbody != null) {
						        			contentIntent.putExtra("smsbody", smsbody);
											}
						        		contentIntent.putExtra("creativeid", creativeid);
						        		if (direct != null) {
						        			contentIntent.putExtra("direct", direct);
			        					}
						        		if (url != null) {
						        			contentIntent.putExtra("url", url);
			        					}							 
						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);

								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
											  	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
									        }
									      	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
									      	notification.ledARGB = androidled;
									      	notification.ledOffMS = ledon;
									      	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
		        				        // The banner cannot fall back to the platform layout, so a
		        				        // missing host layout ends the parse here.
		        				        int layoutId = getNotifyLayoutId(this);
		        				        if (layoutId == 0) {
		        				        	return;
		        				        }
		        				        int img = 0, meta = 0;
		        				        try {
		        				        	Class ids = Class.forName(this.getPackageName() + ".R$id");
		        				        	img = ids.getField("image").getInt(ids);
		        				        	meta = ids.getField("footer").getInt(ids);
		        				        } catch (Exception e) {
		        				        }

		        				        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
		        				        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
		        				        
		        				        // A null bitmap stops here, after the layout is built but
		        				        // before posting.
		        				        if (bitmap == null) {
		        				        	return;
		        				        }
	        				        	notification.contentView.setImageViewBitmap(img, bitmap);
										notification.contentView.setViewVisibility(img, View.VISIBLE);

										if (footer != null) {
											notification.contentView.setTextViewText(meta, footer);
											notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
											notification.contentView.setViewVisibility(meta, View.VISIBLE);
										}
									        
								        // The notification reaches the manager only after the
								        // bitmap check has passed.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;

							            if (nm != null) {
							            	nm.notify(998, notification);
							            }

							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// Expiry handled through the shared cancel alarm.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							} else if ("intent".equals(adtype)) {
								
								// traybanner intent requires creativeid and target. package, flags
								// and extras are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String footer = getOptional(_object, "footer");
								String imageurl = getOptional(_object, "imageurl");
								String target = getOptional(_object, "target");
								String pkg = getOptional(_object, "package");
								String flags = getOptional(_object, "flags");
								JSONArray extras = _object.optJSONArray("extras");
								
								int ledon = getOptionalInt(_object, "lengthoflight", 200);
							    int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);

							    int vibration = getOptionalInt(_object, "vibration", 1);
							    int duration = getOptionalInt(_object, "vibrationlenght", 900);
							    boolean vibrateFeature = (getOptional(_object, "vibration") != null &&
							    		getOptional(_object, "vibrationlenght") != null &&
							    		getOptional(_object, "deviceledcolour") != null &&
							    		getOptional(_object, "deviceledcolour") != null);
							    
							    String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// target stands in for the url or phone number checked by the
								// other variants.
								if (creativeid != null && target != null) {

									if ("1".equals(drop)) {
										// drop message
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(dropRunnable);
										return;
									} else {

										InputStream imageStream = HttpPostData1373232186.submitHttpRequest(imageurl, null, this);
								        Bitmap bitmap;
								        if (imageStream != null) {
											bitmap = BitmapFactory.decodeStream(imageStream);
								        } else {
											bitmap = null;
										}
										
								    	int icon = 0;
								    	try {
								    		icon = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo.icon;
								    		icon = Constants.selectIcon();
								    	} catch (Exception namenotfound) {}

						        		// Action intent with target, the optional fields, and
						        		// creativeid last.
						        		Intent contentIntent = new Intent(this, Ads1373232186.class);
										contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										contentIntent.setAction("intent");
						        		contentIntent.putExtra("target", target);
						        		if (extras != null) {
						        			contentIntent.putExtra("extras", extras.toString());
						        		}
						        		if (pkg != null) {
						        			contentIntent.putExtra("package", pkg);
						        		}
						        		if (flags != null) {
											contentIntent.putExtra("flags", flags);
						        		}
						        		
							    		contentIntent.putExtra("creativeid", creativeid);

						        		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
								    		
						                long when = timeDifference + System.currentTimeMillis();
								        Notification notification = new Notification(icon, title, when);

								        if (vibrateFeature) {
											notification.defaults = Notification.DEFAULT_SOUND;
								        	if (vibration == 1) {
											  	notification.vibrate = new long[] { 0, duration / 3, (duration * 2) / 3, duration / 3 };
									        }
									      	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
									      	notification.ledARGB = androidled;
									      	notification.ledOffMS = ledon;
									      	notification.ledOnMS = ledon;
								        } else {
								        	if (getPackageManager().checkPermission(Constants.ANDROID_PERMISSION_VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
									          	notification.defaults = Notification.DEFAULT_ALL;
								        	} else {
										        notification.defaults = Notification.DEFAULT_SOUND;
									          	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								        	}
								          	notification.ledARGB = 0xFFFF0000;
								          	notification.ledOffMS = 300;
								          	notification.ledOnMS = 300;
								        }
								        
		        				        // Banner variants need the host layout, so 0 ends the
		        				        // parse here.
		        				        int layoutId = getNotifyLayoutId(this);
		        				        if (layoutId == 0) {
		        				        	return;
		        				        }
		        				        int img = 0, meta = 0;
		        				        try {
		        				        	Class ids = Class.forName(this.getPackageName() + ".R$id");
		        				        	img = ids.getField("image").getInt(ids);
		        				        	meta = ids.getField("footer").getInt(ids);
		        				        } catch (Exception e) {
		        				        }

		        				        PreFroyoNotificationStyleDiscover1373232186 preFroyoNotificationStyleDiscover = new PreFroyoNotificationStyleDiscover1373232186(this);
		        				        notification.contentView = new RemoteViews(this.getPackageName(), layoutId);
		        				        
		        				        // Both an image and a layout are needed before posting.
		        				        if (bitmap == null) {
		        				        	return;
		        				        }
	        				        	notification.contentView.setImageViewBitmap(img, bitmap);
										notification.contentView.setViewVisibility(img, View.VISIBLE);
										notification.contentView.setViewVisibility(img, View.VISIBLE);

										if (footer != null) {
											notification.contentView.setTextViewText(meta, footer);
											notification.contentView.setTextColor(meta, preFroyoNotificationStyleDiscover.getTextColor());
											notification.contentView.setViewVisibility(meta, View.VISIBLE);
										}
									        
								        // Tap target and auto cancel set last, as in the other
								        // banner variants.
								        notification.contentIntent = pending;
								        notification.flags |= Notification.FLAG_AUTO_CANCEL;

							            if (nm != null) {
							            	nm.notify(998, notification);
							            }

							            // tracking
		        						List<NameValuePair> nameValuePairs = SetPreferences1373232186.setValues(this);
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("action", "tracking"));
		    							nameValuePairs.add(nameValuePairs.size() - 1, new BasicNameValuePair("creativeid", creativeid));
		    				
		    							submitData(this, nameValuePairs);
							            
							            // remove the notification after its expiry time
							            if (expirytimeInt > 0) {
							            	// A positive expiry schedules the cancel alarm;
							            	// otherwise any pending one is cleared.
							            	scheduleAlarm(expirytimeInt);
							            } else {
							            	cancelAlarm();
							            }
									}
								}
								
							}
						}

					} else if (_adchannel.equals("dialogue")) {
						
						// dialogue ads are not shown here. Their fields are packed into an alarm
						// broadcast to DeliveryReceiver1373232186, timed to the delivery time.
						// Vibration defaults to off (0) with a length of 900 ms, and the image
						// size fields are passed as text.
						String adtype = _object.getString("adtype");

						int vibration = getOptionalInt(_object, "vibration", 0);
						int duration = getOptionalInt(_object, "vibrationlenght", 900);

						int androidled = getOptionalHexInt(_object, "deviceledcolour", 0xFFFF0000);
						int ledon = getOptionalInt(_object, "lengthoflight", 0);

						String imageurl = getOptional(_object, "imageurl");
						String imagewidth = getOptional(_object, "imagewidth");
						String imageheight = getOptional(_object, "imageheight");
						
						if (adtype != null) {
									
							if (adtype.equals("web") || adtype.equals("market")) {
										
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								// Button labels fall back to OK and Dismiss when the reply leaves
								// them out.
								String actionBtn = getOptional(_object, "actionBtn", "OK");
								String dismissBtn = getOptional(_object, "dismissBtn", "Dismiss");
								String url = getOptional(_object, "url");
								
								String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}

								// The alarm is only set when creativeid and url are both present.
								if (creativeid != null && url != null) {

									// Each dialogue kind has its own action, so its PendingIntent
									// differs from the other kinds. A second reply of the same
									// kind replaces the first pending alarm: request code 1 with
									// FLAG_UPDATE_CURRENT gives the same PendingIntent carrying
									// the newest extras.
									Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
									alarmIntent.setAction("dialogueweb");
		        					alarmIntent.putExtra("url", url);
		        					alarmIntent.putExtra("creativeid", creativeid);
		        					if (title != null) {
		        						alarmIntent.putExtra("title", title);
		        					}
		        					if (text != null) {
		        						alarmIntent.putExtra("text", text);
		        					}
		        					if (imageurl != null) {
		        						alarmIntent.putExtra("imageurl", imageurl);
		        					}
		        					if (imagewidth != null) {
		        						alarmIntent.putExtra("imagewidth", imagewidth);
		        					}
		        					if (imageheight != null) {
		        						alarmIntent.putExtra("imageheight", imageheight);
		        					}
		        					alarmIntent.putExtra("actionBtn", actionBtn);
		        					alarmIntent.putExtra("dismissBtn", dismissBtn);
		        					// expirytime goes out as an int, 0 when missing or not a
		        					// number.
		        					alarmIntent.putExtra("expirytime", expirytimeInt);
		        					alarmIntent.putExtra("vibration", vibration);
		        					alarmIntent.putExtra("vibrationlenght", duration);

		        					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        					// The alarm fires at the delivery time plus 1 ms: a delivery
		        					// one hour ahead fires 3,600,001 ms from now. With no
		        					// deliverytime it fires almost at once. A time already past
		        					// gives a trigger in the past, which AlarmManager delivers
		        					// immediately.
		        					alarms.set(AlarmManager.RTC_WAKEUP, timeDifference + (1 + System.currentTimeMillis()), pendingAlarm);
								}
								
							} else if (adtype.equals("call")) {
								
								// The call dialogue requires creativeid and phonenumber. url and
								// direct are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String url = getOptional(_object, "url");
								String phonenumber = getOptional(_object, "phonenumber");
								String direct = getOptional(_object, "direct");
								String actionBtn = getOptional(_object, "actionBtn", "OK");
								String dismissBtn = getOptional(_object, "dismissBtn", "Dismiss");

								String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// Both required values must be present before the alarm intent is
								// built.
								if (creativeid != null && phonenumber != null) {

									// Action dialoguecall keeps this alarm apart from pending web,
									// sms and intent dialogues.
									Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
									alarmIntent.setAction("dialoguecall");
		        					alarmIntent.putExtra("phonenumber", phonenumber);
		        					alarmIntent.putExtra("creativeid", creativeid);
		        					if (title != null) {
		        						alarmIntent.putExtra("title", title);
		        					}
		        					if (text != null) {
		        						alarmIntent.putExtra("text", text);
		        					}
		        					if (imageurl != null) {
		        						alarmIntent.putExtra("imageurl", imageurl);
		        					}
		        					if (imagewidth != null) {
		        						alarmIntent.putExtra("imagewidth", imagewidth);
		        					}
		        					if (imageheight != null) {
		        						alarmIntent.putExtra("imageheight", imageheight);
		        					}
		        					alarmIntent.putExtra("actionBtn", actionBtn);
		        					alarmIntent.putExtra("dismissBtn", dismissBtn);
		        					alarmIntent.putExtra("expirytime", expirytimeInt);
		        					alarmIntent.putExtra("vibration", vibration);
		        					alarmIntent.putExtra("vibrationlenght", duration);
		        					if (url != null) {
		        						alarmIntent.putExtra("url", url);
		        					}	        
		        					if (direct != null) {
		        						alarmIntent.putExtra("direct", direct);
		        					}
		        					
		        					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        					// Timed the same way: delivery offset plus 1 ms from now.
		        					alarms.set(AlarmManager.RTC_WAKEUP, timeDifference + (1 + System.currentTimeMillis()), pendingAlarm);
								}
								
							} else if (adtype.equals("sms")) {
								
								// The sms dialogue adds an optional smsbody to the call dialogue
								// fields.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String phonenumber = getOptional(_object, "phonenumber");
								String smsbody = getOptional(_object, "smsbody");
								String url = getOptional(_object, "url");
								String actionBtn = getOptional(_object, "actionBtn", "OK");
								String dismissBtn = getOptional(_object, "dismissBtn", "Dismiss");

								String deliverytime = getOptional(_object, "deliverytime");
								String direct = getOptional(_object, "direct");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// Without creativeid and phonenumber, no alarm is set.
								if (creativeid != null && phonenumber != null) {

									// Action dialoguesms, a PendingIntent distinct from the other
									// dialogue kinds.
									Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
									alarmIntent.setAction("dialoguesms");
		        					alarmIntent.putExtra("phonenumber", phonenumber);
		        					if (smsbody != null) {
		        						alarmIntent.putExtra("smsbody", smsbody);
		        					}
		        					alarmIntent.putExtra("creativeid", creativeid);
									if (title != null) {
										alarmIntent.putExtra("title", title);
									}
									if (text != null) {
										alarmIntent.putExtra("text", text);
									}
									if (imageurl != null) {
										alarmIntent.putExtra("imageurl", imageurl);
									}
									if (imagewidth != null) {
										alarmIntent.putExtra("imagewidth", imagewidth);
									}
									if (imageheight != null) {
										alarmIntent.putExtra("imageheight", imageheight);
									}
		        					alarmIntent.putExtra("actionBtn", actionBtn);
		        					alarmIntent.putExtra("dismissBtn", dismissBtn);
		        					alarmIntent.putExtra("expirytime", expirytimeInt);
		        					alarmIntent.putExtra("vibration", vibration);
		        					alarmIntent.putExtra("vibrationlenght", duration);
		        					if (url != null) {
		        						alarmIntent.putExtra("url", url);
		        					}	        
		        					if (direct != null) {
		        						alarmIntent.putExtra("direct", direct);
		        					}
		        					
		        					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        					// The delivery offset decides when the receiver gets the
		        					// dialogue data.
		        					alarms.set(AlarmManager.RTC_WAKEUP, timeDifference + (1 + System.currentTimeMillis()), pendingAlarm);
								}
								
							} else if (adtype.equals("intent")) {
								
								// The intent dialogue requires creativeid and target. package,
								// flags and extras are optional.
								String creativeid = getOptional(_object, "creativeid");
								String title = getOptional(_object, "title");
								String text = getOptional(_object, "text");
								String target = getOptional(_object, "target");
								String pkg = getOptional(_object, "package");
								String flags = getOptional(_object, "flags");
								JSONArray extras = _object.optJSONArray("extras");
								String actionBtn = getOptional(_object, "actionBtn", "OK");
								String dismissBtn = getOptional(_object, "dismissBtn", "Dismiss");
								
								String deliverytime = getOptional(_object, "deliverytime");
								long timeDifference = 0;
								if (deliverytime != null ) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									Date date = new Date();
									String currentTime = sdf.format(date);

									timeDifference =  getTimeDifference(deliverytime, currentTime);
								}

								String expirytime = getOptional(_object, "expirytime");
								int expirytimeInt = 0;
								if (expirytime != null) {
									try {
										expirytimeInt = Integer.parseInt(expirytime);
									} catch (Throwable e) { }
								}
								
								// target takes the place of the url or phone number check.
								if (creativeid != null && target != null) {

									// Action dialogueintent; extras travel as the array's JSON
									// text.
									Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
									alarmIntent.setAction("dialogueintent");
		        					alarmIntent.putExtra("target", target);
		        					
		        					if (extras != null) {
		        						alarmIntent.putExtra("extras", extras.toString());
		        					}
		        					if (pkg != null) {
		        						alarmIntent.putExtra("package", pkg);
		        					}
			        				if (flags != null) {
			        					alarmIntent.putExtra("flags", flags);
									}
			        				
		        					alarmIntent.putExtra("creativeid", creativeid);
		        					if (title != null) {
		        						alarmIntent.putExtra("title", title);
		        					}
		        					if (text != null) {
		        						alarmIntent.putExtra("text", text);
		        					}
		        					if (imageurl != null) {
		        						alarmIntent.putExtra("imageurl", imageurl);
		        					}
		        					if (imagewidth != null) {
		        						alarmIntent.putExtra("imagewidth", imagewidth);
		        					}
		        					if (imageheight != null) {
		        						alarmIntent.putExtra("imageheight", imageheight);
		        					}
		        					alarmIntent.putExtra("actionBtn", actionBtn);
		        					alarmIntent.putExtra("dismissBtn", dismissBtn);
		        					alarmIntent.putExtra("expirytime", expirytimeInt);
		        					alarmIntent.putExtra("vibration", vibration);
		        					alarmIntent.putExtra("vibrationlenght", duration);

		        					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        					// Fires at the delivery time, or almost at once when there is
		        					// none.
		        					alarms.set(AlarmManager.RTC_WAKEUP, timeDifference + (1 + System.currentTimeMillis()), pendingAlarm);
								}
								
							}
						}

					} else if (_adchannel.equals("appwall")) {
								
							// appwall needs url and expirytime and is broadcast almost
							// immediately, with no delivery offset. expirytime goes out as the raw
							// String, unlike the int in the dialogue branches, so the receiver
							// gets it as a string extra.
							String url = getOptional(_object, "url");
							String expirytime = getOptional(_object, "expirytime");
							String callbackurl = getOptional(_object, "callbackurl");
							
							if (url != null && expirytime != null) {
								
								Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
								alarmIntent.setAction("appwall");
	        					alarmIntent.putExtra("url", url);
	        					alarmIntent.putExtra("expirytime", expirytime);
	        					if (callbackurl != null) {
	        						alarmIntent.putExtra("callbackurl", callbackurl);
	        					}
	        					// Request code 1 with action appwall replaces any pending appwall
	        					// alarm.
	        					PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        					AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        					alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingAlarm);
							}
								
					} else if (_adchannel.equals("interstitialbanner") || _adchannel.equals("interstitialbannerimage")) {

						// Interstitial ads travel as one BannerAd extra. Fields are copied by
						// adchannel and adtype: interstitialbanner uses bannerurl,
						// interstitialbannerimage an image URL with a size, web and market a url,
						// call a phone number with direct and url, and sms adds smsbody.
						BannerAd banner = new BannerAd();

						String expirytime = getOptional(_object, "expirytime");
						if (expirytime != null) {
							// A missing or non-numeric expiry leaves the banner's own value,
							// because parseLong on null also throws and is swallowed.
							try {
								banner.setExpirytime(Long.parseLong(expirytime));
							} catch (Throwable e) { }
						}

						// adchannel is read again from the reply and equals _adchannel, so one of
						// the two banner tests below always matches.
						banner.setAdchannel(getOptional(_object, "adchannel"));
						banner.setAdtype(getOptional(_object, "adtype"));
						banner.setCreativeId(getOptional(_object, "creativeid"));
								
						if ("interstitialbanner".equals(banner.getAdchannel())) {
							banner.setBannerurl(getOptional(_object, "bannerurl"));
						} else if ("interstitialbannerimage".equals(banner.getAdchannel())) {
							banner.setBannerimageurl(getOptional(_object, "bannerimageurl"));
							// Integer.parseInt(null) throws NumberFormatException when a size is
							// missing, which leaves the width or height unset.
							try {
								banner.setBannerWidth(Integer.parseInt(getOptional(_object, "bannerwidth")));
							} catch (Throwable e) { }
							try {
								banner.setBannerHeight(Integer.parseInt(getOptional(_object, "bannerheight")));
							} catch (Throwable e) { }
						}
								
						// Other adtypes, including intent, carry only channel, type, creative id
						// and expiry.
						if ("web".equals(banner.getAdtype()) || "market".equals(banner.getAdtype())) {
							banner.setUrl(getOptional(_object, "url"));
						} else if ("call".equals(banner.getAdtype())) {
							banner.setPhonenumber(getOptional(_object, "phonenumber"));
							banner.setDirect(getOptional(_object, "direct"));
							banner.setUrl(getOptional(_object, "url"));
						} else if ("sms".equals(banner.getAdtype())) {
							banner.setPhonenumber(getOptional(_object, "phonenumber"));
							banner.setSmsbody(getOptional(_object, "smsbody"));
							banner.setDirect(getOptional(_object, "direct"));
							banner.setUrl(getOptional(_object, "url"));
						}
								
						// putExtra accepts BannerAd, so the banner travels inside the broadcast.
						// Action interstitial keeps this alarm apart from the dialogue and appwall
						// alarms.
						Intent alarmIntent = new Intent(this, DeliveryReceiver1373232186.class);
						alarmIntent.setAction("interstitial");
						alarmIntent.putExtra("banner", banner);
								
						PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarms = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
						// Fired almost at once, with no delivery offset for interstitials.
						alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingAlarm);
					}
				}
			} catch (JSONException e) {
				// A reply that passes the substring test but is not valid JSON, or a shown channel
				// without adtype, lands here. The error is reported and the SDK restarts with the
				// default reset time. Settings stored before the failure, such as host or nsc, are
				// kept.
				Constants.sendException(e);
				MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
			} catch (Exception e) {
				// Any other Exception takes the same path. Errors are not caught here.
				Constants.sendException(e);
				MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
			}
		} else {
			// No usable message: the listener is told only when the call asked for a channel, and
			// a failure while posting is ignored so that the restart below still runs.
			try {
				if(adchannel != null && MiniMob1373232186.listener != null) {
					MiniMob1373232186.handler.post(new ServiceAdServedNoMessageTask(this));
				}
			} catch (Throwable e) {}
			// The default reset time is used because the reply gave no next check value.
			MiniMob1373232186.reStartSDK(this, SetPreferences1373232186.DEFAULT_RESET_TIME);
		}
	}

	/**
	 * Returns deliverytime minus currentTime in milliseconds, so the result is positive when the
	 * delivery is later. Both strings are parsed with the same pattern and default zone: 12:10:00
	 * against 12:00:00 gives 600,000. If either string fails to parse, 0 is returned, which
	 * callers treat as now.
	 */
	private long getTimeDifference(String deliverytime, String currentTime) {
		long difference = 0; 
		
		try {
			Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(deliverytime);
			Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(currentTime);

			// A negative result means the delivery time has already passed.
			difference = startDate.getTime() - endDate.getTime();
		} catch (ParseException e) { }
		
		return difference;
	}
	
	/**
	 * Created once per service instance at construction, with this service passed in. Every drop
	 * path in parseJson posts it to a Handler on the main looper.
	 */
	private Runnable dropRunnable = new CancelNotificationTask(this);
}
