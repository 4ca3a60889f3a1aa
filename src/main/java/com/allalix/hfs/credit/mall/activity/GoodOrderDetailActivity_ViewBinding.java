/*
 * Looks up the order-detail screen's required views inside a source view and stores them in the
 * activity's fields, then clears those fields again on unbind. The one-argument constructor uses
 * the window's decor view as the source, so the activity's layout must already be set when it
 * runs. The two-argument constructor does all the lookups. unbind works once per binding: it drops
 * the stored target first, then nulls every field, and a second call throws IllegalStateException.
 */
package com.allalix.hfs.credit.mall.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;

public class GoodOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled; it is set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private GoodOrderDetailActivity target;

  @UiThread
  public GoodOrderDetailActivity_ViewBinding(GoodOrderDetailActivity target) {
    // Searches the whole window, so the views are found only if the content view was set before
    // this call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodOrderDetailActivity_ViewBinding(GoodOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted field description goes into that error. Lookups run in order, so fields bound
    // before a failing one stay set.
    target.mGoodNameTv = Utils.findRequiredViewAsType(source, R.id.goodNameTv, "field 'mGoodNameTv'", TextView.class);
    target.mCreditCountTv = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
    target.mExchangeDesTv = Utils.findRequiredViewAsType(source, R.id.exchangeDesTv, "field 'mExchangeDesTv'", TextView.class);
    target.mExchangeCountTv = Utils.findRequiredViewAsType(source, R.id.exchangeCountTv, "field 'mExchangeCountTv'", TextView.class);
    target.mReduceExchangeCountBtn = Utils.findRequiredViewAsType(source, R.id.reduceExchangeCountBtn, "field 'mReduceExchangeCountBtn'", ImageView.class);
    target.mAddExchangeCountBtn = Utils.findRequiredViewAsType(source, R.id.addExchangeCountBtn, "field 'mAddExchangeCountBtn'", ImageView.class);
    target.mOwnCreditCountTv = Utils.findRequiredViewAsType(source, R.id.ownCreditCountTv, "field 'mOwnCreditCountTv'", TextView.class);
    target.mEarnCreditTv = Utils.findRequiredViewAsType(source, R.id.earnCreditTv, "field 'mEarnCreditTv'", TextView.class);
    target.mSpendCreditCountTv = Utils.findRequiredViewAsType(source, R.id.spendCreditCountTv, "field 'mSpendCreditCountTv'", TextView.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'mSubmitBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodOrderDetailActivity target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so from this point the binding holds no reference to
    // the activity.
    this.target = null;

    target.mGoodNameTv = null;
    target.mCreditCountTv = null;
    target.mExchangeDesTv = null;
    target.mExchangeCountTv = null;
    target.mReduceExchangeCountBtn = null;
    target.mAddExchangeCountBtn = null;
    target.mOwnCreditCountTv = null;
    target.mEarnCreditTv = null;
    target.mSpendCreditCountTv = null;
    target.mSubmitBtn = null;
  }
}
