package com.adsdk.android;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Talks to the ad server over HTTP.
 */
public class HttpPostData1373232186 {
	
	/**
	 * Posts the values as a form to the stored ad server host.
	 *
	 * @param nameValuePairs the values
	 * @param context the context
	 * @return the reply's entity, unzipped where the server gzipped it, or null on failure
	 */
	public static HttpEntity postData(List<NameValuePair> nameValuePairs, Context context) {
		try {
			String host = SetPreferences1373232186.getHost(context);
			if (host == null || !Constants.checkInternetConnection(context))
				return null;
			
			HttpPost post = new HttpPost(host);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			Constants.Log("Posting to the ad server failed", e);
			return null;
		}
	}
	
	/**
	 * Requests a url: a form post of the values, or a GET when there are none.
	 *
	 * @param url the url
	 * @param nameValuePairs the values, or null
	 * @param context the context
	 * @return the reply's content, or null on failure
	 */
	public static InputStream submitHttpRequest(String url, List<NameValuePair> nameValuePairs, Context context) {
		try {
			if (url == null || !Constants.checkInternetConnection(context))
				return null;
			
			HttpUriRequest request;
			if (nameValuePairs == null) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				request = post;
			}
			HttpEntity entity = execute(request);
			return entity == null ? null : entity.getContent();
		} catch (Exception e) {
			Constants.Log("Request to " + url + " failed", e);
			return null;
		}
	}
	
	/**
	 * Sends a request, asking for a gzipped reply.
	 *
	 * @param request the request
	 * @return the reply's entity when the status is OK, else null
	 * @throws Exception on a network failure
	 */
	private static HttpEntity execute(HttpUriRequest request) throws Exception {
		request.addHeader("Accept-Encoding", "gzip");
		HttpResponse response = new DefaultHttpClient().execute(request);
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null)
			return null;
		
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue().contains("gzip"))
			return new GzipHttpEntity(entity);
		return entity;
	}
}
