/*
 * Reports an install to the server and applies any schedule and host the reply carries. It then
 * marks the SDK installed and broadcasts ACTION_INSTALL, which lets a foreground banner resume
 * after 3 seconds. The conversionStarted flag is cleared at the end whatever the outcome.
 */
package com.adsdk.android;

import android.content.Intent;

import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Class InstallTrackingTask.
 */
final class InstallTrackingTask implements Runnable {
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		List<NameValuePair> args = SetPreferences1373232186.setValues(MiniMob1373232186.context);
		args.add(args.size() -1, new BasicNameValuePair("action",  "install"));
		HttpEntity entity = HttpPostData1373232186.postData(args, MiniMob1373232186.context);
		
		try {
			// A null entity makes this throw a NullPointerException, caught below, so the install
			// is then neither marked nor broadcast.
			InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
			int read = 0;
			StringBuffer sb = new StringBuffer();
			
			while ((read = stream.read()) != -1)
				sb.append((char) read);
			stream.close();
			String msg = sb.toString();
			
			if (msg.contains("nextmessagecheck") && msg.contains("host")) {
				JSONObject root = new JSONObject(msg);

				long nextmessagecheckTime = Service1373232186.getNextMessageCheckTime(root, MiniMob1373232186.context);
				SetPreferences1373232186.setResetTime(MiniMob1373232186.context, nextmessagecheckTime);
				MiniMob1373232186.reStartSDK(MiniMob1373232186.context);
				
				String host = Service1373232186.getOptional(root, "host");
				if(host != null)
					SetPreferences1373232186.setHost(host, MiniMob1373232186.context);
			}
			
			Constants.LogNetworkServer(msg, MiniMob1373232186.context);
			// Marking and broadcasting happen for any readable reply, even one without the two
			// keys.
			MiniMob1373232186.markInstalled(MiniMob1373232186.context);
			
			MiniMob1373232186.context.sendBroadcast(new Intent("com.pushbox.action.ACTION_INSTALL"));
		}catch(Exception e) {
			Constants.sendException(e);
		}
		
		MiniMob1373232186.conversionStarted = false;
	}
}
