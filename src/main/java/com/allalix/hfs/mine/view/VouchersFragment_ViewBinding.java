/*
 * Connects the two view fields of VouchersFragment to views found by id under a given root, for
 * ButterKnife. Each lookup is required, so a missing view or one of the wrong type fails at bind
 * time. unbind clears both fields and throws if it is called a second time.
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

public class VouchersFragment_ViewBinding implements Unbinder {
  private VouchersFragment target;

  @UiThread
  public VouchersFragment_ViewBinding(VouchersFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.ll_function_empty, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VouchersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyLl = null;
  }
}
