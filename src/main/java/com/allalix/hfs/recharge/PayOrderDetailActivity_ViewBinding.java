package com.allalix.hfs.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

/**
 * Binds PayOrderDetailActivity's fields to views from its layout and wires the cancel and pay
 * clicks. Each instance can be unbound once, on the UI thread.
 */
public class PayOrderDetailActivity_ViewBinding implements Unbinder {
  private PayOrderDetailActivity target;

  private View cancelOrderView;

  private View toPayView;

  @UiThread
  public PayOrderDetailActivity_ViewBinding(PayOrderDetailActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the
    // activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayOrderDetailActivity_ViewBinding(final PayOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mPayContentTv = Utils.b(source, R.id.payContentTv, "field 'mPayContentTv'", TextView.class);
    target.mPayPriceTv = Utils.b(source, R.id.payPriceTv, "field 'mPayPriceTv'", TextView.class);
    target.mRedPacketPriceTv = Utils.b(source, R.id.redPacketPriceTv, "field 'mRedPacketPriceTv'", TextView.class);
    target.mLiveCoursePriceTv = Utils.b(source, R.id.liveCoursePriceTv, "field 'mLiveCoursePriceTv'", TextView.class);
    target.mXuebiPriceTv = Utils.b(source, R.id.xuebiPriceTv, "field 'mXuebiPriceTv'", TextView.class);
    target.mXitongZSTv = Utils.b(source, R.id.xitongZSTv, "field 'mXitongZSTv'", TextView.class);
    target.mRealPriceTv = Utils.b(source, R.id.realPriceTv, "field 'mRealPriceTv'", TextView.class);
    target.mPayTypeTv = Utils.b(source, R.id.payTypeTv, "field 'mPayTypeTv'", TextView.class);
    target.mPayTimeTv = Utils.b(source, R.id.payTimeTv, "field 'mPayTimeTv'", TextView.class);
    target.mPayPriceContainerLl = Utils.b(source, R.id.payPriceContainerLl, "field 'mPayPriceContainerLl'", LinearLayout.class);
    // One view backs both a field and a click handler. findRequiredView throws if the id is not in
    // the layout, and the description names both uses so the error points at either one.
    view = Utils.findRequiredView(source, R.id.cancelOrderTv, "field 'mCancelOrderBtn' and method 'cancelOrder'");
    target.mCancelOrderBtn = Utils.c(view, R.id.cancelOrderTv, "field 'mCancelOrderBtn'", TextView.class);
    // Held apart from the target field because unbind nulls the target fields first. This
    // reference is what lets it detach the listener afterwards.
    cancelOrderView = view;
    // The debouncing listener lets a quick double tap reach cancelOrder only once.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        // cancelOrder receives the clicked view, while payOrder below takes no argument. Both
        // calls must match the activity's method signatures.
        target.cancelOrder(clickedView);
      }
    });
    target.mRlBottom = Utils.b(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    target.mNoteName = Utils.b(source, R.id.noteName, "field 'mNoteName'", TextView.class);
    target.mNotePhone = Utils.b(source, R.id.notePhone, "field 'mNotePhone'", TextView.class);
    target.mNoteGrade = Utils.b(source, R.id.noteGrade, "field 'mNoteGrade'", TextView.class);
    target.mNoteSubject = Utils.b(source, R.id.noteSubject, "field 'mNoteSubject'", TextView.class);
    target.mNoteExtra = Utils.b(source, R.id.noteExtra, "field 'mNoteExtra'", TextView.class);
    target.mNoteFuDaoPhone = Utils.b(source, R.id.noteFuDaoPhone, "field 'mNoteFuDaoPhone'", TextView.class);
    target.mNoteFuDaoWechat = Utils.b(source, R.id.noteFuDaoWechat, "field 'mNoteFuDaoWechat'", TextView.class);
    target.mNoteDetailContainerLl = Utils.b(source, R.id.noteDetailContainerLl, "field 'mNoteDetailContainerLl'", LinearLayout.class);
    // Bound as a plain View with no type check, unlike the TextView and layout fields around it.
    target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
    target.mRedPacketContainerRl = Utils.b(source, R.id.redPacketContainerRl, "field 'mRedPacketContainerRl'", RelativeLayout.class);
    target.mLiveCourseContainerRl = Utils.b(source, R.id.liveCourseContainerRl, "field 'mLiveCourseContainerRl'", RelativeLayout.class);
    target.mXuebiContainerRl = Utils.b(source, R.id.xuebiContainerRl, "field 'mXuebiContainerRl'", RelativeLayout.class);
    target.mLineContainerLl = Utils.b(source, R.id.lineContainerLl, "field 'mLineContainerLl'", LinearLayout.class);
    target.mLineContainer = Utils.findRequiredView(source, R.id.lineContainer, "field 'mLineContainer'");
    target.mTimeWaitPayTv = Utils.b(source, R.id.time_wait_pay_tv, "field 'mTimeWaitPayTv'", TextView.class);
    target.mWaitPayLl = Utils.b(source, R.id.wait_pay_ll, "field 'mWaitPayLl'", LinearLayout.class);
    target.mWaitPayTv = Utils.b(source, R.id.wait_pay_tv, "field 'mWaitPayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toPayTv, "field 'mToPayTv' and method 'payOrder'");
    target.mToPayTv = Utils.c(view, R.id.toPayTv, "field 'mToPayTv'", TextView.class);
    toPayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.payOrder();
      }
    });
    target.mPaidOrWaitTv = Utils.b(source, R.id.paid_or_wait_tv, "field 'mPaidOrWaitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderDetailActivity target = this.target;
    // Makes unbind single-use: a second call throws instead of silently nulling fields that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayContentTv = null;
    target.mPayPriceTv = null;
    target.mRedPacketPriceTv = null;
    target.mLiveCoursePriceTv = null;
    target.mXuebiPriceTv = null;
    target.mXitongZSTv = null;
    target.mRealPriceTv = null;
    target.mPayTypeTv = null;
    target.mPayTimeTv = null;
    target.mPayPriceContainerLl = null;
    target.mCancelOrderBtn = null;
    target.mRlBottom = null;
    target.mNoteName = null;
    target.mNotePhone = null;
    target.mNoteGrade = null;
    target.mNoteSubject = null;
    target.mNoteExtra = null;
    target.mNoteFuDaoPhone = null;
    target.mNoteFuDaoWechat = null;
    target.mNoteDetailContainerLl = null;
    target.mViewBottom = null;
    target.mRedPacketContainerRl = null;
    target.mLiveCourseContainerRl = null;
    target.mXuebiContainerRl = null;
    target.mLineContainerLl = null;
    target.mLineContainer = null;
    target.mTimeWaitPayTv = null;
    target.mWaitPayLl = null;
    target.mWaitPayTv = null;
    target.mToPayTv = null;
    target.mPaidOrWaitTv = null;

    // The anonymous listeners hold the final target parameter. Clearing them releases the activity
    // even though this.target is already null.
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    toPayView.setOnClickListener(null);
    toPayView = null;
  }
}
