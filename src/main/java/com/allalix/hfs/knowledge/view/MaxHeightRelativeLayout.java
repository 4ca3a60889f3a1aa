/*
 * A RelativeLayout whose measured height is capped at maxHeight, a pixel value converted from
 * density-independent pixels.
 */
package com.allalix.hfs.knowledge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class MaxHeightRelativeLayout extends RelativeLayout {
    /**
     * Defaults to 216dp in pixels, for example 432 px at density 2.0. Field initializers run after
     * the RelativeLayout constructor returns, so getResources() is usable here.
     */
    public int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, this.getResources().getDisplayMetrics());

    public MaxHeightRelativeLayout(Context context) {
        super(context);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure pass runs first, and children keep the sizes it gives them; only this
        // view's own reported height is capped afterwards. For example, a measured 500 px against
        // a 432 px cap becomes 432.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public void setMaxHeight(float dpValue) {
        // Takes dp, not px; the new cap is applied at the next onMeasure.
        this.maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, this.getResources().getDisplayMetrics());
    }
}
