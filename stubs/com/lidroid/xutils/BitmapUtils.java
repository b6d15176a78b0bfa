/*
 * Stand-in for xUtils 2's BitmapUtils (xUtils is served by no registry), written from this app's
 * calls only. Each image is read and decoded on its own thread and set on the main looper.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalHttp;

public class BitmapUtils {
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Shows the config's loading drawable, then the image at uri (an http URL, a local file path
	 * or "assets/NAME"), or the config's failed drawable when it cannot be read or decoded.
	 */
	public void display(final ImageView imageView, final String uri, final BitmapDisplayConfig config) {
		imageView.setImageDrawable(config.getLoadingDrawable());
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts its own thread and keeps no cache. xUtils instead caches images in
		// memory and on disk.
		new Thread() {
			public void run() {
				Bitmap decoded = null;
				try {
					decoded = decode(uri, config);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap bitmap = decoded;
				main.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageDrawable(config.getLoadFailedDrawable());
						}
					}
				});
			}
		}.start();
	}

	private Bitmap decode(String uri, BitmapDisplayConfig config) throws IOException {
		InputStream in;
		if (uri == null) {
			return null;
		} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
			in = new URL(uri).openStream();
		} else if (uri.startsWith("assets/")) {
			in = context.getAssets().open(uri.substring("assets/".length()));
		} else {
			in = new FileInputStream(uri);
		}
		byte[] data = FinalHttp.readAll(in);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// halve the size until it fits within the configured maximum
		Point max = config.getBitmapMaxSize();
		options.inSampleSize = 1;
		while (max != null && (options.outWidth / options.inSampleSize > max.x
				|| options.outHeight / options.inSampleSize > max.y)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
