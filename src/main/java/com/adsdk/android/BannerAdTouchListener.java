/*
 * Detects a tap on the banner. A touch counts only if a banner ad is stored and the finger lifts
 * within 30 pixels, on each axis, of where it went down; the click is then recorded before the
 * view handles it. Moves only update the view's shared moved flag and are consumed, and all other
 * events go on to the view's onTouchEvent.
 */
package com.adsdk.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * The Class BannerAdTouchListener.
 */
class BannerAdTouchListener implements View.OnTouchListener {
	
	/** The down x. */
	private float downX = 0;
	
	/** The down y. */
	private float downY = 0;
	final BannerAdView1373232186 view;	
	
	/**
	 * Instantiates a new banner ad touch listener.
	 *
	 * @param view the view
	 */
	BannerAdTouchListener(BannerAdView1373232186 view) {
		this.view = view;
	}
	
	/** (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				view.moved = false;
				
				downX = event.getX();
				downY = event.getY();
			}
			
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				if(Math.abs(downX - event.getX()) > 30.0F)
					view.moved = true;
				
				if(Math.abs(downY - event.getY()) > 30.0F)
					view.moved = true;
				
				return result;
			}
			
			if((event.getAction() == MotionEvent.ACTION_UP)) {
				if(view.bannerAd != null && !view.moved) {
						view.recordAdClick();
						view.handleAdClick();
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		result = view.onTouchEvent(event);
		
		return result;
	}
}
