package com.allalix.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row of the ui package: the same view as {@link com.allalix.yxdnaui.TabLayout}. */
public class TabLayout extends com.allalix.yxdnaui.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
