package com.adsdk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The Class AdsImageLoadTask: fetches an ad's image off the UI thread.
 */
class AdsImageLoadTask implements Runnable {
	
	/** The context. */
	final Context context;
	
	/** The handler of the UI thread. */
	final Handler handler;
	
	/** The image view. */
	final ImageView image;
	
	/** The image url. */
	final String url;
	
	/**
	 * Instantiates a new ads image load task.
	 *
	 * @param context the context
	 * @param handler the handler of the UI thread
	 * @param image the image view
	 * @param url the image url
	 */
	AdsImageLoadTask(Context context, Handler handler, ImageView image, String url) {
		this.context = context;
		this.handler = handler;
		this.image = image;
		this.url = url;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Runs on its own thread; the bitmap is set on the UI thread. A failed fetch leaves the view empty.
		InputStream in = HttpPostData1373232186.submitHttpRequest(url, null, context);
		if (in == null)
			return;
		
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (Exception e) {
		}
		
		if (bitmap != null)
			handler.post(new AdsImageShowTask(image, bitmap));
	}
}
