/*
 * Connects FailureCardActivity.mRecyclerView to the recycler_view view and releases it again on
 * unbind.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

/**
 * 失效优惠券页面的视图绑定
 */
public class FailureCardActivity_ViewBinding implements Unbinder {
    private FailureCardActivity target;

    @UiThread
    public FailureCardActivity_ViewBinding(FailureCardActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FailureCardActivity_ViewBinding(FailureCardActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FailureCardActivity target = this.target;
        // unbind may run only once. A second call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
