package com.adsdk.android;

/**
 * Receives the reply text of a {@link SubmitDataTask1373232186}.
 */
public interface AsyncTaskCompleteListener1373232186 {
	
	/**
	 * Called on the UI thread when the post is done.
	 *
	 * @param response the reply text, or null when the post failed
	 */
	void onTaskComplete(String response);
}
