/*
 * Turns touches on the ads screen into a click only when the finger lifts within 30 pixels, on
 * each axis, of where it went down; larger moves set the shared moved flag. A click records the ad
 * click and finishes the screen, and every event except a move is then handed to the screen's own
 * onTouchEvent.
 */
package com.adsdk.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * The Class AdsTouchListener.
 */
class AdsTouchListener implements View.OnTouchListener {
	
	/** The down x. */
	private float downX = 0;
	
	/** The down y. */
	private float downY = 0;
	final Ads1373232186 ads;
	
	/**
	 * Instantiates a new ads touch listener.
	 *
	 * @param ads the ads
	 */
	AdsTouchListener(Ads1373232186 ads) {
		this.ads = ads;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				ads.moved = false;
				
				downX = event.getX();
				downY = event.getY();
			}
			
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				if(Math.abs(downX - event.getX()) > 30.0F)
					ads.moved = true;
				
				if(Math.abs(downY - event.getY()) > 30.0F)
					ads.moved = true;
				
				// Moves stop here, so they never reach the screen's onTouchEvent.
				return result;
			}
			
			if((event.getAction() == MotionEvent.ACTION_UP)) {
				if(ads.currentAd != null && !ads.moved) {
					ads.recordAdClick();
					ads.finish();
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		result = ads.onTouchEvent(event);

		return result;
	}
}
