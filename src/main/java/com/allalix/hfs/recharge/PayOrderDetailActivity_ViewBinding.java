/*
 * Binds the order detail screen's views to fields of PayOrderDetailActivity, wires two click
 * handlers, and undoes all of it in unbind. The constructor looks up each view by id under a
 * source view and stores it in the activity's field. For the cancel and pay buttons it also keeps
 * the view here, so unbind can remove their listeners later. unbind may run once, after the
 * constructor, and leaves every bound field of the activity null.
 */
package com.allalix.hfs.recharge;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class PayOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private PayOrderDetailActivity target;

  /**
   * The cancel view is kept only so unbind can clear its click listener.
   */
  private View cancelOrderView;

  private View toPayView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity content.
   */
  @UiThread
  public PayOrderDetailActivity_ViewBinding(PayOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayOrderDetailActivity_ViewBinding(final PayOrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.mPayContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mPayContentTv'", TextView.class);
    target.mPayPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'mPayPriceTv'", TextView.class);
    target.mRedPacketPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_price, "field 'mRedPacketPriceTv'", TextView.class);
    target.mLiveCoursePriceTv = Utils.findRequiredViewAsType(source, R.id.tv_live_course_price, "field 'mLiveCoursePriceTv'", TextView.class);
    target.mXuebiPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_xuebi_price, "field 'mXuebiPriceTv'", TextView.class);
    target.mXitongZSTv = Utils.findRequiredViewAsType(source, R.id.tv_payway, "field 'mXitongZSTv'", TextView.class);
    target.mRealPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_discount, "field 'mRealPriceTv'", TextView.class);
    target.mPayTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_payment_type, "field 'mPayTypeTv'", TextView.class);
    target.mPayTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mPayTimeTv'", TextView.class);
    target.mPayPriceContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_pay_price_container, "field 'mPayPriceContainerLl'", LinearLayout.class);
    // The cancel view is looked up once and used three ways: cast into the field, stored for
    // unbind, and given the click handler.
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'mCancelOrderBtn' and method 'cancelOrder'");
    target.mCancelOrderBtn = Utils.castView(view, R.id.tv_cancel_order, "field 'mCancelOrderBtn'", TextView.class);
    cancelOrderView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap reaches cancelOrder once.
    // The clicked view is passed on as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelOrder(clickedView);
      }
    });
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    target.mNoteName = Utils.findRequiredViewAsType(source, R.id.tv_note_name, "field 'mNoteName'", TextView.class);
    target.mNotePhone = Utils.findRequiredViewAsType(source, R.id.tv_note_phone, "field 'mNotePhone'", TextView.class);
    target.mNoteGrade = Utils.findRequiredViewAsType(source, R.id.tv_note_grade, "field 'mNoteGrade'", TextView.class);
    target.mNoteSubject = Utils.findRequiredViewAsType(source, R.id.tv_note_subject, "field 'mNoteSubject'", TextView.class);
    target.mNoteExtra = Utils.findRequiredViewAsType(source, R.id.tv_note_extra, "field 'mNoteExtra'", TextView.class);
    target.mNoteFuDaoPhone = Utils.findRequiredViewAsType(source, R.id.tv_fudao_phone, "field 'mNoteFuDaoPhone'", TextView.class);
    target.mNoteFuDaoWechat = Utils.findRequiredViewAsType(source, R.id.tv_fudao_wechat, "field 'mNoteFuDaoWechat'", TextView.class);
    target.mNoteDetailContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_note_detail_container, "field 'mNoteDetailContainerLl'", LinearLayout.class);
    // Bound as a plain View, so no type check is made beyond the view existing.
    target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
    target.mRedPacketContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_red_packet_container, "field 'mRedPacketContainerRl'", RelativeLayout.class);
    target.mLiveCourseContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_live_course_container, "field 'mLiveCourseContainerRl'", RelativeLayout.class);
    target.mXuebiContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_xuebi_container, "field 'mXuebiContainerRl'", RelativeLayout.class);
    target.mLineContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_line_container, "field 'mLineContainerLl'", LinearLayout.class);
    target.mLineContainer = Utils.findRequiredView(source, R.id.view_line_container, "field 'mLineContainer'");
    target.mTimeWaitPayTv = Utils.findRequiredViewAsType(source, R.id.tv_time_pay_rest, "field 'mTimeWaitPayTv'", TextView.class);
    target.mWaitPayLl = Utils.findRequiredViewAsType(source, R.id.ll_wait_pay, "field 'mWaitPayLl'", LinearLayout.class);
    target.mWaitPayTv = Utils.findRequiredViewAsType(source, R.id.tv_wait_pay, "field 'mWaitPayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_topay, "field 'mToPayTv' and method 'payOrder'");
    target.mToPayTv = Utils.castView(view, R.id.tv_topay, "field 'mToPayTv'", TextView.class);
    toPayView = view;
    // Same pattern as the cancel button, but payOrder takes no argument, so the clicked view is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.payOrder();
      }
    });
    target.mPaidOrWaitTv = Utils.findRequiredViewAsType(source, R.id.tv_paid_price, "field 'mPaidOrWaitTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderDetailActivity target = this.target;
    // The first call set target to null, so a second or later call fails here.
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

    // Removing the listeners drops the anonymous handlers, which hold the activity through target.
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    toPayView.setOnClickListener(null);
    toPayView = null;
  }
}
