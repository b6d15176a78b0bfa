/*
 * Stand-in for afinal's FinalBitmap (afinal is served by no registry), written from this app's
 * calls only. It hands the loading on to xUtils' stand-in BitmapUtils.
 */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class FinalBitmap {
	private final BitmapUtils bitmapUtils;

	private FinalBitmap(Context context) {
		bitmapUtils = new BitmapUtils(context);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Loads the image (an http URL or a local path) off the main thread and sets it. */
	public void display(ImageView imageView, String uri) {
		bitmapUtils.display(imageView, uri, new BitmapDisplayConfig());
	}
}
