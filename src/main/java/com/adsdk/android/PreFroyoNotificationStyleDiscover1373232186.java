/*
 * Finds the text colours of the platform's Material notification title and body, so a custom
 * notification layout can match them. Both colours are read once in the constructor and cached in
 * final fields that the getters return. If a style defines no textColor, black and dark grey are
 * used instead.
 */
package com.adsdk.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Discovers the platform's notification title and text colours, so a custom notification layout
 * reads like the platform's own.
 */
public class PreFroyoNotificationStyleDiscover1373232186 {
	
	/** The title colour. */
	private final int titleColor;
	
	/** The text colour. */
	private final int textColor;
	
	/**
	 * Reads the colours from the platform's notification text appearances from 5.0 on, which are
	 * drawn on a light background.
	 *
	 * @param context the context
	 */
	public PreFroyoNotificationStyleDiscover1373232186(Context context) {
		titleColor = color(context, android.R.style.TextAppearance_Material_Notification_Title, Color.BLACK);
		textColor = color(context, android.R.style.TextAppearance_Material_Notification, Color.DKGRAY);
	}
	
	/**
	 * Reads the text colour of a text appearance.
	 *
	 * @param context the context
	 * @param style the text appearance
	 * @param def the colour when the style has none
	 * @return the colour
	 */
	private static int color(Context context, int style, int def) {
		// With a single requested attribute, the colour sits at index 0 of the typed array.
		TypedArray a = context.obtainStyledAttributes(style, new int[] { android.R.attr.textColor });
		try {
			// def is returned when the style defines no textColor.
			return a.getColor(0, def);
		} finally {
			// The typed array is recycled in finally, so it goes back to the platform's pool even
			// if getColor throws.
			a.recycle();
		}
	}
	
	/**
	 * Gets the title colour.
	 *
	 * @return the title colour
	 */
	public int getTitleColor() {
		return titleColor;
	}
	
	/**
	 * Gets the text colour.
	 *
	 * @return the text colour
	 */
	public int getTextColor() {
		return textColor;
	}
}
