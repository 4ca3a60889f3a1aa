/*
 * Looks up GoodsListFragment's RecyclerView and refresh layout by id in the inflated view and
 * assigns them to its fields, failing when a view is missing or has the wrong type. unbind clears
 * both fields again.
 */
package com.allalix.hfs.credit.mall.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.credit.R;

public class GoodsListFragment_ViewBinding implements Unbinder {
  private GoodsListFragment target;

  @UiThread
  public GoodsListFragment_ViewBinding(GoodsListFragment target, View source) {
    this.target = target;

    target.mGoodListRv = Utils.findRequiredViewAsType(source, R.id.goodListRv, "field 'mGoodListRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsListFragment target = this.target;
    // Unbinding is one-shot: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail fast.
    this.target = null;

    target.mGoodListRv = null;
    target.mRefreshLayout = null;
  }
}
