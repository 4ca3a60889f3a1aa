package com.allalix.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid inside a scrolling parent: all rows at full height, the parent scrolls. */
public class SpanGridLayoutManager extends GridLayoutManager {

    public SpanGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
