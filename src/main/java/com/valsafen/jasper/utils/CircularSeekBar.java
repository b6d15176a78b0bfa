package com.valsafen.jasper.utils;

import android.content.Context;
import android.view.View;

/**
 * The seek bar that CircularSeekBarListener holds; nothing calls any member of it.
 */
public class CircularSeekBar extends View {

	/**
	 * Only this constructor exists, so the view cannot be inflated from an XML layout.
	 */
	public CircularSeekBar(Context context) {
		super(context);
	}
}
