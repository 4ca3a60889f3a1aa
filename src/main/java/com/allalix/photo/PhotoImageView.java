/*
 * Image view that is always square: after the normal measure pass it sets its height to its
 * measured width.
 */
package com.allalix.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PhotoImageView extends ImageView {

	
	
	public PhotoImageView(Context context) {
		super(context);
	}

	public PhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a measured 300x450 becomes 300x300, whatever height the layout asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
