/*
 * A ViewPager that can keep a fixed width-to-height ratio, from XML or the setters, by rewriting
 * one measure spec in onMeasure to an exact size derived from the other before the base class
 * measures the pages.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PercentViewPager extends ViewPager {
	public int standard = STANDARD_WIDTH;
	public float ratio = 0;
	public final static int STANDARD_WIDTH = 0;
	public final static int STANDARD_HEIGHT = 1;

	public PercentViewPager(Context context) {
		super(context);
		parseAttributes(context, null);
	}

	public PercentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	// 从这里开始是自定义属性的解析方法
	public final void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PercentViewPager);// 获得这个控件对应的属性。
		ratio = attributes.getFloat(R.styleable.PercentViewPager_ratio, 0);
		// A missing standard attribute means the ratio is applied from the width.
		standard = attributes.getInt(R.styleable.PercentViewPager_standard, STANDARD_WIDTH);
		attributes.recycle();// 回收这些资源
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example with STANDARD_WIDTH: width 720 and ratio 1.6 give height 450; with
		// STANDARD_HEIGHT, height 200 and ratio 2.0 give width 400. A ratio of 0 or an unknown
		// standard keeps the given specs.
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

	/**
	 * 设置宽高比
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setStandard(int standard) {
		this.standard = standard;
	}
}
