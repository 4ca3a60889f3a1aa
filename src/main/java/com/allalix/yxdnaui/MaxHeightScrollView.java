/*
 * A NestedScrollView that can cap its measured height. The two- and three-argument constructors
 * read the cap from XML after the superclass is built, and setMaxHeight can change it later. With
 * the one-argument constructor and no setter call, maxHeight stays 0, so measuring is left to
 * NestedScrollView.
 */
package com.allalix.yxdnaui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MaxHeightScrollView extends NestedScrollView
{

    public MaxHeightScrollView(Context context)
    {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initAttributes(context, attributeset);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(context, attributeset, defStyleAttr);
        initAttributes(context, attributeset);
    }

    public final void initAttributes(Context context, AttributeSet attributeset)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attributeset, R.styleable.MaxHeightScrollView);
        // When the attribute is missing, the current value (0 here) is kept. A match_parent or
        // wrap_content value comes back as a negative constant, which onMeasure treats as no cap.
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    /**
     * The parent's own height spec is discarded while the cap
     * applies.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Caps the measured height at maxHeight when one is set.
        if (maxHeight > 0)
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new value is used on the next onMeasure; zero or a negative value removes the cap.
     */
    public void setMaxHeight(int height)
    {
        maxHeight = height;
    }

    public int maxHeight;
}
