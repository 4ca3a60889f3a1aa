/*
 * A NestedScrollView that reports each scroll position change to one optional ScrollViewListener,
 * after the base class has handled it.
 */
package com.allalix.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ObservableScrollView extends NestedScrollView {

	/**
	 * Only one listener is held; setting a new one replaces the old, and null stops the callbacks.
	 */
	public ScrollViewListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		scrollListener= scrollViewListener;
	}
}
