/*
 * Connects FudaoPaymentActivity's annotated fields and click handlers to the views of its layout.
 * The constructor looks up each required view by id, assigns it to the matching field, and
 * installs click listeners that call getPayOrder and onClickVipPay; unbind reverses all of this.
 * Binding must happen after setContentView, so the ids can be found.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class FudaoPaymentActivity_ViewBinding implements Unbinder {
  private FudaoPaymentActivity target;

  private View payQuerenView;

  private View vipPayView;

  @UiThread
  public FudaoPaymentActivity_ViewBinding(FudaoPaymentActivity activity) {
    // The one-argument form uses the window's decor view as the root, so the lookup covers the
    // whole activity layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public FudaoPaymentActivity_ViewBinding(final FudaoPaymentActivity target, View source) {
    this.target = target;

    View view;
    target.mTvVipPaytype = Utils.findRequiredViewAsType(source, R.id.tv_vip_paytype, "field 'mTvVipPaytype'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvPaymentPrice = Utils.findRequiredViewAsType(source, R.id.tv_payment_price, "field 'mTvPaymentPrice'", TextView.class);
    // The confirm button is both a bound field and a click target, so one lookup serves both;
    // payQuerenView keeps it so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_pay_queren, "field 'mTvPayQueren' and method 'getPayOrder'");
    target.mTvPayQueren = Utils.castView(view, R.id.tv_pay_queren, "field 'mTvPayQueren'", TextView.class);
    payQuerenView = view;
    // DebouncingClickListener drops rapid repeat clicks, so a double tap does not start two
    // payment orders.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPayOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_pay, "method 'onClickVipPay'");
    vipPayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVipPay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FudaoPaymentActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and detaching the listeners stops the views and this object from keeping
    // references to the activity.
    target.mTvVipPaytype = null;
    target.mTvCount = null;
    target.mTvPrice = null;
    target.mTvPaymentPrice = null;
    target.mTvPayQueren = null;

    payQuerenView.setOnClickListener(null);
    payQuerenView = null;
    vipPayView.setOnClickListener(null);
    vipPayView = null;
  }
}
