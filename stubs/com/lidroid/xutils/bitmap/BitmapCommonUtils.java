/* Stand-in for xUtils 2's BitmapCommonUtils (xUtils is served by no registry): the screen size. */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

	/** The screen's width and height in pixels, from the display metrics. */
	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
