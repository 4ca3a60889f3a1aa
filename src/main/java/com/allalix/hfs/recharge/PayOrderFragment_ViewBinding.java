/*
 * Binds the order list and the refresh layout under the given root view into PayOrderFragment's
 * fields, throwing if either id is missing or has the wrong type. unbind clears both fields and
 * can run once; a second call throws because target is already null.
 */
package com.allalix.hfs.recharge;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.R;

public class PayOrderFragment_ViewBinding implements Unbinder {
  private PayOrderFragment target;

  @UiThread
  public PayOrderFragment_ViewBinding(PayOrderFragment target, View source) {
    this.target = target;

    target.mOrderRv = Utils.findRequiredViewAsType(source, R.id.orderRV, "field 'mOrderRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderRv = null;
    target.mRefreshLayout = null;
  }
}
