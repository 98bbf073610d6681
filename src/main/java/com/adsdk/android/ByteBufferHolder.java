package com.adsdk.android;

/**
 * The Class ByteBufferHolder.
 */
abstract class ByteBufferHolder {
	
	/** The data. */
	public byte[] data;
	
	/** The length. */
	public int length;
}
