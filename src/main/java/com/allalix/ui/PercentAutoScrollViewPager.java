/*
 * An AutoScrollViewPager that can keep a fixed width-to-height ratio, read from XML or set in
 * code. In onMeasure, a nonzero ratio turns the size along the standard side into an exact size
 * for the other side before the base measurement runs.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class PercentAutoScrollViewPager extends AutoScrollViewPager {
	public int standard = STANDARD_WIDTH;
	/**
	 * Width divided by height; 0 turns the ratio off and leaves measuring to the base class.
	 */
	public float ratio = 0;
	public static final int STANDARD_WIDTH = 0;
	public static final int STANDARD_HEIGHT = 1;
	
	public PercentAutoScrollViewPager(Context context) {
		super(context);
		parseAttributes(context, null);
	}
	
	public PercentAutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}
	
	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PercentAutoScrollViewPager);// 获得这个控件对应的属性。
		ratio = attributes.getFloat(R.styleable.PercentAutoScrollViewPager_ratio, 0);
		standard = attributes.getInt(R.styleable.PercentAutoScrollViewPager_standard, STANDARD_WIDTH);
		attributes.recycle();// 回收这些资源
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example with STANDARD_WIDTH: width 1080 and ratio 2.0 force height 540; with
		// STANDARD_HEIGHT, height 300 and ratio 1.5 force width 450. Any other standard value
		// changes nothing.
		if (ratio != 0) {
			if(standard == STANDARD_WIDTH) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				int height = (int) (width / ratio);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
						MeasureSpec.EXACTLY);
			} else if (standard == STANDARD_HEIGHT) {
				int height = MeasureSpec.getSize(heightMeasureSpec);
				int width = (int) (height * ratio);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setStandard(int standard) {
		this.standard = standard;
	}
	
}
