/*
 * Checks HttpPostData1373232186 against the test server. postData sends the message request's form
 * values to the stored host and returns the reply entity, and submitHttpRequest GETs a url and
 * returns the body stream. Both return null when the server is down, the url is null or no network
 * is connected. The host comes from SetPreferences1373232186, so the first test stores the
 * server's url before it posts.
 */
package com.adsdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's HTTP: posts to the ad server, GETs, and no connection.
 */
public class HttpPostDataTest extends AdServerTestCase {
	
	/**
	 * The host is the stored one, else the manifest's; a post unzips the gzip reply; GETs bring
	 * images and callbacks; a failed request gives null.
	 *
	 * @throws Exception if a reply cannot be read
	 */
	@Test
	public void postsFormAndGets() throws Exception {
		SetPreferences1373232186.prefs(app).edit().remove("host").commit();
		assertEquals("http://127.0.0.1:8080/", SetPreferences1373232186.getHost(app));
		SetPreferences1373232186.setHost(server.url(), app);
		
		HttpEntity entity = HttpPostData1373232186.postData(values(), app);
		// The reply comes back gzipped and is wrapped in GzipHttpEntity, so the string read from
		// it is the unzipped JSON containing the tray creative id.
		assertTrue(entity instanceof GzipHttpEntity);
		assertTrue(EntityUtils.toString(entity).contains("cr-tray-1"));
		
		InputStream image = HttpPostData1373232186.submitHttpRequest(server.url() + "image?w=2&h=2", null, app);
		// Bytes 1 to 3 of a PNG signature are the letters PNG, so this shows the binary body came
		// through unchanged.
		assertEquals("PNG", new String(image.readNBytes(4), 1, 3, "US-ASCII"));
		assertEquals("OK", new String(HttpPostData1373232186.submitHttpRequest(server.url() + "callback", null, app).readAllBytes(), "UTF-8"));
		assertNull(HttpPostData1373232186.submitHttpRequest(null, null, app));
		
		// Once the server is stopped every request fails to connect, and both methods give null
		// rather than throwing.
		server.stop();
		assertNull(HttpPostData1373232186.postData(values(), app));
		assertNull(HttpPostData1373232186.submitHttpRequest(server.url(), null, app));
	}
	
	/**
	 * Without a connected network nothing is sent and both requests give null.
	 */
	@Test
	public void noConnectionSendsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(Constants.checkInternetConnection(app));
		// A wifi network that is available but DISCONNECTED must count as no connection, and so
		// must having no active network at all.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Constants.checkInternetConnection(app));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(Constants.checkInternetConnection(app));
		
		assertNull(HttpPostData1373232186.postData(values(), app));
		assertNull(HttpPostData1373232186.submitHttpRequest(server.url(), null, app));
		// The server recorded nothing, so the connection check comes before any request is opened.
		assertTrue(server.requests().isEmpty());
	}
	
	/** A message request's values. */
	private List<NameValuePair> values() {
		List<NameValuePair> values = SetPreferences1373232186.setValues(app);
		// action=getmessage goes just before the last value, so whatever setValues puts last stays
		// last.
		values.add(values.size() - 1, new BasicNameValuePair("action", "getmessage"));
		return values;
	}
}
