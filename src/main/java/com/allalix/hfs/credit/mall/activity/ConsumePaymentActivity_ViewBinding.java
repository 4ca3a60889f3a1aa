/*
 * Binds the widgets of the payment screen layout to fields of ConsumePaymentActivity, and later
 * releases them. A constructor looks up each required view by id under a root view and stores it
 * in the matching activity field. The layout must already be set when binding runs, because every
 * lookup is required. unbind clears the same fields and may run only once per binding.
 */
package com.allalix.hfs.credit.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.credit.R;
import com.allalix.ui.YxTitleBar;

public class ConsumePaymentActivity_ViewBinding implements Unbinder {
  private ConsumePaymentActivity target;

  @UiThread
  public ConsumePaymentActivity_ViewBinding(ConsumePaymentActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole view tree of
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumePaymentActivity_ViewBinding(ConsumePaymentActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the tree or the view has a different type;
    // the quoted field name appears in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar.class);
    target.mTvNameGood = Utils.findRequiredViewAsType(source, R.id.tv_name_good, "field 'mTvNameGood'", TextView.class);
    target.mTvPriceGood = Utils.findRequiredViewAsType(source, R.id.tv_price_good, "field 'mTvPriceGood'", TextView.class);
    target.mTvVipPaytype = Utils.findRequiredViewAsType(source, R.id.tv_vip_paytype, "field 'mTvVipPaytype'", TextView.class);
    target.mRlVipPay = Utils.findRequiredViewAsType(source, R.id.rl_vip_pay, "field 'mRlVipPay'", RelativeLayout.class);
    target.mCbVipXuebi = Utils.findRequiredViewAsType(source, R.id.cb_vip_xuebi, "field 'mCbVipXuebi'", CheckBox.class);
    target.mXueBiContent = Utils
        .findRequiredViewAsType(source, R.id.xueBiContent, "field 'mXueBiContent'", RelativeLayout.class);
    target.mYueXueCountTv = Utils.findRequiredViewAsType(source, R.id.yueXueCountTv, "field 'mYueXueCountTv'", TextView.class);
    target.mKediKouXueCountTv = Utils.findRequiredViewAsType(source, R.id.kediKouXueCountTv, "field 'mKediKouXueCountTv'", TextView.class);
    target.mTvPriceNeed = Utils.findRequiredViewAsType(source, R.id.tv_price_need, "field 'mTvPriceNeed'", TextView.class);
    target.mTvTiaokuan = Utils.findRequiredViewAsType(source, R.id.tv_tiaokuan, "field 'mTvTiaokuan'", TextView.class);
    target.mTvPayQueren = Utils.findRequiredViewAsType(source, R.id.tv_pay_queren, "field 'mTvPayQueren'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and nulled first, so a second unbind throws IllegalStateException
    // instead of clearing the fields again.
    ConsumePaymentActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling each field drops the activity's references to the views.
    target.mTitle = null;
    target.mTvNameGood = null;
    target.mTvPriceGood = null;
    target.mTvVipPaytype = null;
    target.mRlVipPay = null;
    target.mCbVipXuebi = null;
    target.mXueBiContent = null;
    target.mYueXueCountTv = null;
    target.mKediKouXueCountTv = null;
    target.mTvPriceNeed = null;
    target.mTvTiaokuan = null;
    target.mTvPayQueren = null;
  }
}
