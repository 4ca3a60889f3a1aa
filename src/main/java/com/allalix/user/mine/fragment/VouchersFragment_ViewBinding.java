/*
 * Connects a VouchersFragment to its inflated layout. The constructor looks up the recycler list
 * and the empty-state container inside the given root view and stores them in the fragment's
 * fields. unbind later clears those fields and drops the held target. Construction must come
 * first, and unbind works once only, because a second call finds no target and throws.
 */
package com.allalix.user.mine.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.user.R;

/**
 * Binds the coupon page's list and its empty view (ButterKnife's binding of VouchersFragment's @BindView fields).
 */
public class VouchersFragment_ViewBinding implements Unbinder {
  private VouchersFragment target;

  @UiThread
  public VouchersFragment_ViewBinding(VouchersFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent from source or has another view type; the quoted
    // field name is used in that failure message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.ll_function_empty, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VouchersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeated unbind hits the check above
    // instead of nulling the fields twice.
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyLl = null;
  }
}
