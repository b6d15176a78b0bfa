/*
 * Pages through a list of image URLs, building one ImageView per page and loading it through
 * xUtils' BitmapUtils with the given display config. A tap on any page sends message 6 to the
 * supplied handler.
 */
package com.valsafen.jasper.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public  final class ImagePagerAdapter extends PagerAdapter{
	Handler handler;

	private  List imageUrls;

	private  BitmapUtils  bitmapUtils;

	private  BitmapDisplayConfig displayConfig;

	private  Context context;

	public  ImagePagerAdapter(Context ctx, List<String> list,Handler handler,BitmapUtils bitmapUtils,BitmapDisplayConfig bitmapDisplayConfig){
		this.context  = ctx;
		this.imageUrls=list;
		this.bitmapUtils=bitmapUtils;
		this.displayConfig=bitmapDisplayConfig;
		this.handler=handler;
	}


	/**
	 * Removes the view that instantiateItem returned as this page's key object.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	
	/**
	 * The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps pages already built
	 * rather than rebuilding them.
	 */
	@Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }
	
	@Override
	public Object instantiateItem(View container, int position) {
		final ImageView imageView = new ImageView(context);
		// The bitmap loads asynchronously into the view; the list must hold String URLs or the
		// cast throws.
		bitmapUtils.display(imageView, (String)imageUrls.get(position), displayConfig);
		imageView.setOnClickListener(new ImagePagerClickListener(this));
		((ViewPager) container).addView(imageView);
		return imageView;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page's key object is the ImageView itself, so identity comparison is enough.
		return view == object;
	}
}
