/*
 * Creates one shared xUtils BitmapUtils on the first call; later calls ignore their context and
 * return that object.
 */
package com.valsafen.jasper.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public final class BitmapUtilsHolder {
	
	private static BitmapUtils bitmapUtils;
	
	public static BitmapUtils getInstance(final Context context) {
		
		if (bitmapUtils ==null) {
			bitmapUtils = new BitmapUtils(context);
		}
		
		return bitmapUtils;
	}
	
}
