package com.adsdk.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The Class AdsImageShowTask: sets a fetched image on its view, on the UI thread.
 */
class AdsImageShowTask implements Runnable {
	
	/** The image view. */
	final ImageView image;
	
	/** The bitmap. */
	final Bitmap bitmap;
	
	/**
	 * Instantiates a new ads image show task.
	 *
	 * @param image the image view
	 * @param bitmap the bitmap
	 */
	AdsImageShowTask(ImageView image, Bitmap bitmap) {
		this.image = image;
		this.bitmap = bitmap;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		image.setImageBitmap(bitmap);
	}
}
