/*
 * An image view that can keep a fixed width-to-height ratio, given by the ratio and standard XML
 * attributes or the setters. When ratio is nonzero, onMeasure takes the size of the standard side
 * from the incoming spec and replaces the other side's spec with an exact size derived from it,
 * then lets the base class measure.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PercentImageView extends AppCompatImageView {
	public int standard = STANDARD_WIDTH;
	/**
	 * Width divided by height; the default 0 leaves both specs untouched.
	 */
	public float ratio = 0;
	public static final int STANDARD_WIDTH = 0;
	public static final int STANDARD_HEIGHT = 1;
	
	public PercentImageView(Context context) {
		super(context);
		parseAttributes(context, null);
	}

	public PercentImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}
	
	public PercentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		parseAttributes(context, attrs);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PercentImageView);// 获得这个控件对应的属性。
		ratio = attributes.getFloat(R.styleable.PercentImageView_ratio, 0);
		standard = attributes.getInt(R.styleable.PercentImageView_standard, STANDARD_WIDTH);
		attributes.recycle();// 回收这些资源
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio != 0) {
			if(standard == STANDARD_WIDTH) {
				int width = MeasureSpec.getSize(widthMeasureSpec);
				// The cast truncates: width 1000 and ratio 3.0 give height 333, and ratio 0.5
				// turns width 400 into height 800.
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
	 * STANDARD lets lint check that only STANDARD_WIDTH or STANDARD_HEIGHT is passed where it is
	 * applied.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({STANDARD_WIDTH, STANDARD_HEIGHT})
	public @interface STANDARD{
		
	}
	
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setStandard(int standard) {
		this.standard = standard;
	}
}
