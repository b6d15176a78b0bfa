/*
 * Shows one given ImageView as the only page of a ViewPager and sends message 6 to the handler
 * when that image is tapped.
 */
package com.valsafen.jasper.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public  final class SingleImagePagerAdapter extends PagerAdapter{
	Handler handler;

	private ImageView image;

	private  Context context;

	public  SingleImagePagerAdapter(Context ctx, ImageView image,Handler handler){
		this.context  = ctx;
		this.image=image;
		this.handler=handler;
	}


	/**
	 * Always removes the held image, whatever object is passed, since only one page exists.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(image);
	}

	@Override
	public int getCount() {
		return 1;
	}

	
	@Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }
	
	/**
	 * The same ImageView is added each time, so it must already have been removed from the
	 * container before it is added again.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		image.setOnClickListener(new SingleImageClickListener(this));
		((ViewPager) container).addView(image);
		return image;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
