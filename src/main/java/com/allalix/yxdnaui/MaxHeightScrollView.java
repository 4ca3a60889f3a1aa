package com.allalix.yxdnaui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MaxHeightScrollView extends NestedScrollView
{

    /**
     * No attributes are read here, so maxHeight stays 0 (no cap) until setMaxHeight is called.
     */
    public MaxHeightScrollView(Context context)
    {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initAttributes(context, attributeset);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        initAttributes(context, attributeset);
    }

    public final void initAttributes(Context context, AttributeSet attributeset)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attributeset, R.styleable.MaxHeightScrollView);
        // If the attribute is absent, the current value is kept. match_parent and wrap_content
        // come back negative and so turn the cap off.
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    /**
     * 0x80000000 is MeasureSpec.AT_MOST. The parent's own height spec is discarded while the cap
     * applies.
     */
    @Override
    public void onMeasure(int i, int j)
    {
        // Caps the measured height at maxHeight when one is set.
        if (maxHeight > 0)
            j = View.MeasureSpec.makeMeasureSpec(maxHeight, 0x80000000);
        super.onMeasure(i, j);
    }

    public void setMaxHeight(int i)
    {
        // This only stores the value and takes effect at the next measure pass.
        maxHeight = i;
    }

    public int maxHeight;
}
