/*
 * A ViewPager whose swipe paging can be switched off: while noScroll is true, both touch entry
 * points return false, so the pager neither intercepts nor handles drags, and touches go to its
 * pages' children. Pages can still be changed in code through setCurrentItem.
 */
package com.allalix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
	/**
	 * Defaults to true, so a newly built pager ignores swipes until setNoScroll(false) is called.
	 */
	public boolean noScroll = true;
	
	public NoScrollViewPager(Context context) {
		super(context);
	}
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setNoScroll(boolean noScroll){
		this.noScroll = noScroll;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		 if (noScroll) {
	            return false;
	        } else {
	            return super.onInterceptTouchEvent(event);
	        }
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (noScroll) {
			return false;
		} else {
			return super.onTouchEvent(e);
		}
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
