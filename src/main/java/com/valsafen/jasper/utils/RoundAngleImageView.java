/*
 * Draws the image with its four corners rounded. Each draw renders the normal view into an
 * offscreen bitmap, erases the four corner regions outside quarter ellipses, and then paints the
 * bitmap onto the real canvas. The radii come from the roundWidth and roundHeight XML attributes,
 * or from 5 dp scaled by screen density when the view is built without attributes.
 */
package com.valsafen.jasper.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.valsafen.jasper.R;

public class RoundAngleImageView extends ImageView {

	private Paint paint;
	private Paint paint2;
	private int roundWidth = 5;
	private int roundHeight = 5;
	
	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context,null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context,attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context,attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		
		if (attrs!=null) {
			
			TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.RoundAngleImageView);
			
			roundWidth = typeArray.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = typeArray.getDimensionPixelSize(
					R.styleable.RoundAngleImageView_roundHeight, roundHeight);
		} else {
			// Only this branch scales by density, so 5 becomes 10 px at density 2.0. With attrs
			// but no attribute set, the default stays 5 raw pixels.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			roundWidth = (int) (roundWidth * dm.density);
			roundHeight = (int) (roundHeight * dm.density);
		}
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		// DST_OUT removes destination pixels under anything drawn opaque, so filling each corner
		// path with this paint makes that corner transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				
		paint2 = new Paint();
		// Draws the finished bitmap with normal source-over blending.
		paint2.setXfermode(null);
		
	}

	
	@Override
	public void draw(Canvas canvas) {

		// A new bitmap of the view's size is made on every draw, so the view needs a nonzero width
		// and height when drawn.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(bitmap);
		super.draw(canvas1);
		
		Path path1 = new Path();
		path1.moveTo(0, roundHeight);
		path1.lineTo(0, 0);//P1,p2两点形成直线
		path1.lineTo(roundWidth, 0);//p2,p3两点形成直线
		// The arc starts at (roundWidth, 0) and sweeps back to (0, roundHeight). With 10 and 10 as
		// the radii, it closes the region between the corner point and the circle centred at (10,
		// 10).
		path1.arcTo(new RectF(0, 0, roundWidth*2, roundHeight*2), -90, -90);
		path1.close();//封闭曲线
		canvas1.drawPath(path1, paint);
		
		Path path2 = new Path();
		path2.moveTo(getWidth(), roundHeight);
		path2.lineTo(getWidth(), 0);
		path2.lineTo(getWidth()-roundWidth, 0);
		// Starting at -90 on the top edge, the arc sweeps 90 clockwise to (width, roundHeight).
		path2.arcTo(new RectF(getWidth()-roundWidth*2, 0, getWidth(), 0 + roundHeight*2), -90, 90);
		path2.close();
		canvas1.drawPath(path2, paint);
		
		Path path3 = new Path();
		path3.moveTo(0, getHeight() - roundHeight);
		path3.lineTo(0, getHeight());
		path3.lineTo(roundWidth, getHeight());
		// Starting at 90, the bottom point (roundWidth, height), the arc sweeps to 180, the left
		// point (0, height - roundHeight).
		path3.arcTo(new RectF(0, getHeight()-roundHeight*2, 0 + roundWidth*2, getHeight()), 90, 90);
		path3.close();
		canvas1.drawPath(path3, paint);
		
		Path path4 = new Path();
		path4.moveTo(getWidth() - roundWidth, getHeight());
		path4.lineTo(getWidth(), getHeight());
		path4.lineTo(getWidth(), getHeight() - roundHeight);
		// Starting at 0, the right point (width, height - roundHeight), the arc sweeps to the
		// bottom point (width - roundWidth, height).
		path4.arcTo(new RectF(getWidth() - roundWidth*2, getHeight()-roundHeight*2, getWidth(), getHeight()), 0, 90);
		path4.close();
		canvas1.drawPath(path4, paint);
		
		canvas.drawBitmap(bitmap, 0, 0, paint2);
		
		// Freed right away because the next draw allocates a new bitmap.
		bitmap.recycle();
	}

}
