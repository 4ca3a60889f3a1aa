/*
 * Binds the views of an OrderDetailActivity's layout to that activity's fields by resource id, and
 * clears them again, following ButterKnife's Unbinder contract. The one-argument constructor
 * searches the activity's whole window. The two-argument one searches any given root view, and
 * both do the same lookups. The binding holds one reference to its target from construction until
 * unbind, which nulls every field it set and may run only once.
 */
package com.allalix.hfs.recharge;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value is how unbind knows the bindings
   * were already cleared.
   */
  private OrderDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set, or
   * the first required lookup fails.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class, and the error names the field from the quoted text. Binding stops at that point, and
    // the fields assigned before it stay set.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
    target.mTvGoodName = Utils.findRequiredViewAsType(source, R.id.tv_good_name, "field 'mTvGoodName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    // Found without a cast, so any View subclass satisfies this field. mLineContainer below is
    // found the same way.
    target.mViewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'mViewLine1'");
    target.mRedPacketPriceTv = Utils.findRequiredViewAsType(source, R.id.red_packet_price_tv, "field 'mRedPacketPriceTv'",
        TextView.class);
    target.mRedPacketContainerRl = Utils.findRequiredViewAsType(source, R.id.red_packet_container_rl, "field 'mRedPacketContainerRl'",
        RelativeLayout.class);
    target.mLiveCoursePriceTv = Utils.findRequiredViewAsType(source, R.id.live_course_price_tv, "field 'mLiveCoursePriceTv'",
        TextView.class);
    target.mLiveCourseContainerRl = Utils.findRequiredViewAsType(source, R.id.live_course_container_rl, "field 'mLiveCourseContainerRl'",
        RelativeLayout.class);
    target.mXuebiPriceTv = Utils.findRequiredViewAsType(source, R.id.xuebi_price_tv, "field 'mXuebiPriceTv'", TextView.class);
    target.mXuebiContainerRl = Utils.findRequiredViewAsType(source, R.id.xuebi_container_rl, "field 'mXuebiContainerRl'",
        RelativeLayout.class);
    target.mPayPriceContainerLl = Utils.findRequiredViewAsType(source, R.id.pay_price_container_ll, "field 'mPayPriceContainerLl'",
        LinearLayout.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'mConstraintLayout'",
        ConstraintLayout.class);
    target.mTvPriceNeedPay = Utils.findRequiredViewAsType(source, R.id.tv_price_need_pay, "field 'mTvPriceNeedPay'",
        TextView.class);
    target.mRlNeedPay = Utils.findRequiredViewAsType(source, R.id.rl_need_pay, "field 'mRlNeedPay'", RelativeLayout.class);
    target.mLineContainer = Utils.findRequiredView(source, R.id.line_container, "field 'mLineContainer'");
    target.mTvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'mTvPayType'", TextView.class);
    target.mTvPayQueren = Utils.findRequiredViewAsType(source, R.id.tv_pay_queren, "field 'mTvPayQueren'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears the back-reference before touching any field, so a second call finds null
    // and throws instead of running twice.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its references to the view hierarchy once
    // unbinding is done.
    target.mTitle = null;
    target.mTvGoodName = null;
    target.mTvPrice = null;
    target.mViewLine1 = null;
    target.mRedPacketPriceTv = null;
    target.mRedPacketContainerRl = null;
    target.mLiveCoursePriceTv = null;
    target.mLiveCourseContainerRl = null;
    target.mXuebiPriceTv = null;
    target.mXuebiContainerRl = null;
    target.mPayPriceContainerLl = null;
    target.mConstraintLayout = null;
    target.mTvPriceNeedPay = null;
    target.mRlNeedPay = null;
    target.mLineContainer = null;
    target.mTvPayType = null;
    target.mTvPayQueren = null;
  }
}
