package com.allalix.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A list that lays out all its items at full height inside a scrolling parent: it does not
 * scroll vertically itself, so the parent gets the scroll.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
