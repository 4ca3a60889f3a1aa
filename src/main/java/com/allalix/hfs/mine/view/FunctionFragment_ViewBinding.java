/*
 * Binds FunctionFragment's list and empty-state views from the fragment's root view, and clears
 * both on unbind.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class FunctionFragment_ViewBinding implements Unbinder {
    private FunctionFragment target;

    @UiThread
    public FunctionFragment_ViewBinding(FunctionFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // findRequiredViewAsType throws if an id is missing or has another view type, so the
        // fragment_funciton layout must contain both views.
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.ll_function_empty, "field 'mEmptyLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FunctionFragment target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.mEmptyLl = null;
    }
}
