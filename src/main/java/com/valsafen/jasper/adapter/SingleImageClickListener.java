/*
 * Sends message 6 to the single image pager adapter's handler when its image is tapped.
 */
package com.valsafen.jasper.adapter;

import android.view.View;

final class SingleImageClickListener implements View.OnClickListener {
	final SingleImagePagerAdapter adapter;

	SingleImageClickListener(SingleImagePagerAdapter singleImagePagerAdapter) {
		this.adapter = singleImagePagerAdapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.handler.sendEmptyMessage(6);
	}
}
