/*
 * Fetches one banner ad from the server, stores it on the banner view, then posts either the show
 * runnable or the next-load runnable to the view's handler. The reply is read fully as UTF-8 text.
 * It is parsed as JSON only when it mentions both nextmessagecheck and host, and then copied field
 * by field into a new BannerAd according to its adchannel and adtype. A missing reply, a reply
 * without those keys, or an exception still stores an empty ad and queues the next load. Listener
 * callbacks go to the MiniMob handler only when a listener is set.
 */
package com.adsdk.android;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Class BannerAdMessageFetcher.
 */
class BannerAdMessageFetcher implements Runnable {
	
	/** The view. */
	final BannerAdView1373232186 view;
	
	/**
	 * Instantiates a new banner ad message fetcher.
	 *
	 * @param view the view
	 */
	BannerAdMessageFetcher(BannerAdView1373232186 view) {
		this.view = view;
	}

	/** (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// The action and adchannel pairs go in before the last pair, which stays last; an
			// empty list makes add at index -1 throw, ending in the failure path below.
			List<NameValuePair> args = SetPreferences1373232186.setValues(view.context);
			if(view.demoMode)
				args.add(args.size() -1, new BasicNameValuePair("action", "getdemomessage"));
			else
				args.add(args.size() -1, new BasicNameValuePair("action", "getmessage"));
			
			args.add(args.size() -1, new BasicNameValuePair("adchannel", "banner"));
			HttpEntity entity = HttpPostData1373232186.postData(args, view.context);
			if (entity != null)
			{
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();

				String line = null;
				while((line = reader.readLine()) !=  null)
				   sb.append(line);
				reader.close();

				String msg = sb.toString();
				
				Constants.LogNetworkServer(msg, view.context);
				
				BannerAd ad = new BannerAd();
				
				// Both keys are matched as plain substrings; a reply missing either, such as an
				// empty body, gets an empty ad that only carries a check interval.
				if (!msg.contains("nextmessagecheck") || !msg.contains("host")) {
					// The empty ad keeps the previous ad's interval, e.g. 120000 ms, or gets 60000
					// ms when there was no previous ad; the no-reply and failure paths use the
					// same rule.
					if (view.bannerAd != null)
						ad.setNextmessagecheck(view.bannerAd.getNextmessagecheck());
					else ad.setNextmessagecheck(60000L);

					view.bannerAd = ad;

					view.handler.post(view.nextAdRunnable);
					if(MiniMob1373232186.listener != null)
						MiniMob1373232186.handler.post(new BannerAdNoMessageTask(this));
				} else {
					try {
						JSONObject root = new JSONObject(msg);
						ad.setAdchannel(Service1373232186.getOptional(root, "adchannel"));
						
						try {
							// A messageid that is absent or not a whole number is skipped silently
							// and never stops the ad from being built.
							String messageId = Service1373232186.getOptional(root, "messageid");
							if(messageId != null) {
								long id = Long.parseLong(messageId);
								if(MiniMob1373232186.listener != null)
									MiniMob1373232186.handler.post(new BannerAdServedWithIdTask(this, id));
							}
						} catch(Throwable t) {
						}
						
						
						// Only these four channels produce a showable ad; any other channel falls
						// to the else branch and just schedules the next load.
						if ("interstitialbanner".equals(ad.getAdchannel()) || 
								"banner".equals(ad.getAdchannel()) ||
								"bannerimage".equals(ad.getAdchannel()) ||
								"interstitialbannerimage".equals(ad.getAdchannel()) ) {
							long messagecheck = 60000L;
							
							try {
								// The server gives seconds, so 30 becomes 30000 ms; a missing or
								// non-numeric value leaves 60000 ms.
								messagecheck = Long.parseLong(root.get("nextmessagecheck").toString()) * 1000L;
							} catch (Exception e) {
							}

							ad.setNextmessagecheck(messagecheck);
							
							String expirytime = Service1373232186.getOptional(root, "expirytime");
							if(expirytime != null) {
								try {
									// The expiry time is stored as the raw number sent, without
									// scaling, and an unparsable one is ignored.
									ad.setExpirytime(Long.parseLong(expirytime));
								} catch(Throwable t) {
								}
							}
							
							String host = Service1373232186.getOptional(root, "host");
							if(host != null)
								SetPreferences1373232186.setHost(host, view.context);

							String showOptinDialog = Service1373232186.getOptional(root, "showoptindialog");
							String optinDialogText = Service1373232186.getOptional(root, "optindialogtext");
							// Only the exact string true turns the opt-in dialog on; other values
							// never turn a stored setting off.
							if("true".equals(showOptinDialog)) {
								SetPreferences1373232186.setShowOptInDialog(view.context, true);
								if(optinDialogText != null)
									SetPreferences1373232186.setOptInDialogText(view.context, optinDialogText);
							}

							ad.setAdtype(Service1373232186.getOptional(root, "adtype"));
							ad.setCreativeId(Service1373232186.getOptional(root, "creativeid"));
							
							if ("interstitialbanner".equals(ad.getAdchannel()) ||
									"banner".equals(ad.getAdchannel())) {
								ad.setBannerurl(Service1373232186.getOptional(root, "bannerurl"));
							} else if ("interstitialbannerimage".equals(ad.getAdchannel()) ||
									"bannerimage".equals(ad.getAdchannel())) {
								
								ad.setBannerimageurl(Service1373232186.getOptional(root, "bannerimageurl"));
								
								try {
									ad.setBannerWidth(Integer.parseInt(Service1373232186.getOptional(root, "bannerwidth")));
								} catch(Throwable e1) {
								}
								
								try {
									ad.setBannerHeight(Integer.parseInt(Service1373232186.getOptional(root, "bannerheight")));
								} catch(Throwable e1) {
								}
							}
							
							
							// Each adtype copies only the target fields it uses; an unknown adtype
							// gets none of url, phonenumber, smsbody or direct.
							if ("web".equals(ad.getAdtype()) ||
									"market".equals(ad.getAdtype())) {
								ad.setUrl(Service1373232186.getOptional(root, "url"));
							} else if("call".equals(ad.getAdtype())) {
								ad.setPhonenumber(Service1373232186.getOptional(root,
										"phonenumber"));
								ad.setDirect(Service1373232186.getOptional(root, "direct"));
								ad.setUrl(Service1373232186.getOptional(root, "url"));
							} else if("sms".equals(ad.getAdtype())) {
								ad.setPhonenumber(Service1373232186.getOptional(root,
										"phonenumber"));
								ad.setSmsbody(Service1373232186.getOptional(root, "smsbody"));
								ad.setDirect(Service1373232186.getOptional(root, "direct"));
								ad.setUrl(Service1373232186.getOptional(root, "url"));
							}
							
							view.bannerAd = ad;

							view.handler.post(view.showAdRunnable);

						} else {
							long messagecheck = 60000L;
							
							try {
								messagecheck = Long.parseLong(root.get("nextmessagecheck").toString()) * 1000L;
							} catch (Exception e) {
							}

							ad.setNextmessagecheck(messagecheck);

							view.bannerAd = ad;

							view.handler.post(view.nextAdRunnable);
							
							if(MiniMob1373232186.listener != null)
								MiniMob1373232186.handler.post(new BannerAdServedNotifyTask(this));
						}
						
						// Both channel branches end by starting the service with a tracking intent
						// carrying the ad's creative id.
						Intent i = new Intent(view.context, Service1373232186.class);
						i.putExtra("type", "tracking");
						i.putExtra("creativeid", ad.getCreativeId());
						view.context.startService(i);
					} catch (Exception e) {
						// A reply that fails before its ad is stored, e.g. one that is not JSON, ends as
						// a failed fetch below, so the next check is still queued.
						if (view.bannerAd != ad)
							throw e;
						// Past this point the ad and its runnable are already in place, so the
						// error is only reported.
						Constants.sendException(e);
					}
				}
			}
			else
			{
				BannerAd ad = new BannerAd();
				if (view.bannerAd != null)
					ad.setNextmessagecheck(view.bannerAd.getNextmessagecheck());
				else ad.setNextmessagecheck(60000L);
				
				view.bannerAd = ad;

				view.handler.post(view.nextAdRunnable);
				if(MiniMob1373232186.listener != null)
					MiniMob1373232186.handler.post(new BannerAdNoReplyTask(this));
			}
		} catch (Exception e) {
			BannerAd ad = new BannerAd();
			if (view.bannerAd != null)
				ad.setNextmessagecheck(view.bannerAd.getNextmessagecheck());
			else ad.setNextmessagecheck(60000L);
			
			view.bannerAd = ad;

			view.handler.post(view.nextAdRunnable);
			if(MiniMob1373232186.listener != null)
				MiniMob1373232186.handler.post(new BannerAdFailureTask(this));
			
			Constants.Log("Message Fetching Failed.....", e);
			Constants.sendException(e);
		}

		// Reached after every path above, since each catch returns normally, so the pending marker
		// is cleared whether the fetch worked or not.
		view.pendingFetch = null;
	}
}
