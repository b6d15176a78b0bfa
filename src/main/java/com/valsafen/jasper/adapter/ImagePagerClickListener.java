/*
 * Sends message 6 to the image pager adapter's handler when a page is tapped.
 */
package com.valsafen.jasper.adapter;

import android.view.View;

final class ImagePagerClickListener implements View.OnClickListener {
	final ImagePagerAdapter adapter;

	ImagePagerClickListener(ImagePagerAdapter imagePagerAdapter) {
		this.adapter = imagePagerAdapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.handler.sendEmptyMessage(6);
	}
}
