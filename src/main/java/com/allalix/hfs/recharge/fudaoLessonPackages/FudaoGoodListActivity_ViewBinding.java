/*
 * Binds the list screen's views and pay button to FudaoGoodListActivity and releases them again.
 * The constructor fills each view field from the given root and routes pay clicks to gotoPayment;
 * unbind clears those fields and the listener and may run only once.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class FudaoGoodListActivity_ViewBinding implements Unbinder {
  private FudaoGoodListActivity target;

  private View paymentView;

  @UiThread
  public FudaoGoodListActivity_ViewBinding(FudaoGoodListActivity target) {
    // With no root given, the activity window's decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FudaoGoodListActivity_ViewBinding(FudaoGoodListActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when an id is absent, so a layout mismatch fails at
    // bind time rather than later.
    target.mRvGood = Utils.findRequiredViewAsType(source, R.id.rv_good, "field 'mRvGood'", RecyclerView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mIvLarge = Utils.findRequiredViewAsType(source, R.id.iv_large, "field 'mIvLarge'", ImageView.class);
    target.mPromotionPriceTv = Utils.findRequiredViewAsType(source, R.id.promotionPriceTv, "field 'mPromotionPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_payment, "method 'gotoPayment'");
    paymentView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoPayment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FudaoGoodListActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvGood = null;
    target.mTvPrice = null;
    target.mTvName = null;
    target.mIvLarge = null;
    target.mPromotionPriceTv = null;

    // The listener is removed so the pay button no longer holds the activity after unbinding.
    paymentView.setOnClickListener(null);
    paymentView = null;
  }
}
