/*
 * Assigns the eight view fields of an OrderListAdapter.ViewHolder from one list row's view, and
 * nulls them again on unbind. ButterKnife.bind(this, itemView) in the ViewHolder constructor
 * reaches this class, so source is the inflated row, not a window.
 */
package com.allalix.hfs.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind. Null signals that unbinding has already
   * happened.
   */
  private OrderListAdapter.ViewHolder target;

  @UiThread
  public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. A row layout that lacks one of these ids, or holds a view of
    // another class there, throws while the holder is being created.
    target.mBuyTimeTv = Utils.findRequiredViewAsType(source, R.id.buyTimeTv, "field 'mBuyTimeTv'", TextView.class);
    target.mPayStatusTv = Utils.findRequiredViewAsType(source, R.id.payStatusTv, "field 'mPayStatusTv'", TextView.class);
    target.mPayNameTv = Utils.findRequiredViewAsType(source, R.id.payNameTv, "field 'mPayNameTv'", TextView.class);
    target.mPayTypeTv = Utils.findRequiredViewAsType(source, R.id.payTypeTv, "field 'mPayTypeTv'", TextView.class);
    target.mPayMoneyTv = Utils.findRequiredViewAsType(source, R.id.payMoneyTv, "field 'mPayMoneyTv'", TextView.class);
    target.mTopLineView = Utils.findRequiredView(source, R.id.topLineView, "field 'mTopLineView'");
    target.mPayMoneyDsTv = Utils.findRequiredViewAsType(source, R.id.payMoneyDsTv, "field 'mPayMoneyDsTv'", TextView.class);
    target.mToPayTv = Utils.findRequiredViewAsType(source, R.id.toPayTv, "field 'mToPayTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuyTimeTv = null;
    target.mPayStatusTv = null;
    target.mPayNameTv = null;
    target.mPayTypeTv = null;
    target.mPayMoneyTv = null;
    target.mTopLineView = null;
    target.mPayMoneyDsTv = null;
    target.mToPayTv = null;
  }
}
