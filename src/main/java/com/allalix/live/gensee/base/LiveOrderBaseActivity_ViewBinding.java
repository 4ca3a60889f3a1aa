/*
 * Connects LiveOrderBaseActivity's thirty-five order screen view fields to views found by id under
 * a root view, and clears every one of them in unbind. Both constructors end in the same lookups.
 * The one-argument form uses the window's decor view, so the activity's layout must be set before
 * it runs. Every lookup is required: a missing id or a view of another class stops binding with
 * IllegalStateException.
 */
package com.allalix.live.gensee.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.live.gensee.R;
import com.allalix.ui.YxTextView;
import com.allalix.yxdnaui.YxTitleBar1b;

/**
 * Binds the order screen's views (ButterKnife's binding of LiveOrderBaseActivity's @BindView fields).
 */
public class LiveOrderBaseActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, kept only so unbind can reach its fields. It is null once unbound, which
   * is how a repeated unbind is detected.
   */
  private LiveOrderBaseActivity target;

  @UiThread
  public LiveOrderBaseActivity_ViewBinding(LiveOrderBaseActivity target) {
    // Searches the whole window, so views from any part of the activity's layout can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveOrderBaseActivity_ViewBinding(LiveOrderBaseActivity target, View source) {
    // Stored before the lookups. The binding object is returned, and unbind becomes reachable,
    // only when every lookup below succeeds.
    this.target = target;

    // Lookups run in this order and assign as they go. A failure partway through leaves the fields
    // before it set and the fields after it untouched.
    target.marketingLl = Utils.findRequiredViewAsType(source, R.id.marketing_ll, "field 'marketingLl'", LinearLayout.class);
    target.inventoryTv = Utils.findRequiredViewAsType(source, R.id.inventory_tv, "field 'inventoryTv'", TextView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'secondTv'", TextView.class);
    target.millisecondTv = Utils.findRequiredViewAsType(source, R.id.millisecond_tv, "field 'millisecondTv'", TextView.class);
    target.minuteTv = Utils.findRequiredViewAsType(source, R.id.minute_tv, "field 'minuteTv'", TextView.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    target.llAgreeContains = Utils.findRequiredViewAsType(source, R.id.ll_agree_contains, "field 'llAgreeContains'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
    target.mCourseTitleTv = Utils.findRequiredViewAsType(source, R.id.course_title_tv, "field 'mCourseTitleTv'", TextView.class);
    // These five lookups ask for YxTextView, so the layout must hold that class, or a subclass of
    // it, at these ids.
    target.mCourseDateTv = Utils.findRequiredViewAsType(source, R.id.course_date_tv, "field 'mCourseDateTv'", YxTextView.class);
    target.mCourseTimeTv = Utils.findRequiredViewAsType(source, R.id.course_time_tv, "field 'mCourseTimeTv'", YxTextView.class);
    target.mCourseWeekTv = Utils.findRequiredViewAsType(source, R.id.course_week_tv, "field 'mCourseWeekTv'", YxTextView.class);
    target.mCourseCountTv = Utils.findRequiredViewAsType(source, R.id.course_count_tv, "field 'mCourseCountTv'", YxTextView.class);
    target.mCourseGradeTv = Utils.findRequiredViewAsType(source, R.id.course_grade_tv, "field 'mCourseGradeTv'", YxTextView.class);
    target.mPriceStatusTv = Utils.findRequiredViewAsType(source, R.id.course_price_status_tv, "field 'mPriceStatusTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.course_price_tv, "field 'mPriceTv'", TextView.class);
    target.mTvPromotionTip = Utils.findRequiredViewAsType(source, R.id.tv_promotion_tip, "field 'mTvPromotionTip'", TextView.class);
    target.mRlRedPacket = Utils.findRequiredViewAsType(source, R.id.rl_red_packet, "field 'mRlRedPacket'", RelativeLayout.class);
    target.mTvRedPacket = Utils.findRequiredViewAsType(source, R.id.tv_red_packet, "field 'mTvRedPacket'", TextView.class);
    target.mRlVipXuebi = Utils.findRequiredViewAsType(source, R.id.rl_vip_xuebi, "field 'mRlVipXuebi'", RelativeLayout.class);
    // The rl_vip_xuebi and rl_vip_zhiboka groups each pair a RelativeLayout with its own CheckBox,
    // and each is looked up as a separate field.
    target.mCbVipXuebi = Utils.findRequiredViewAsType(source, R.id.cb_vip_xuebi, "field 'mCbVipXuebi'", CheckBox.class);
    target.mKediKouXueCountTv = Utils.findRequiredViewAsType(source, R.id.kedi_kouxue_count_tv, "field 'mKediKouXueCountTv'", TextView.class);
    target.mYueXueCountTv = Utils.findRequiredViewAsType(source, R.id.yue_xue_count_tv, "field 'mYueXueCountTv'", TextView.class);
    target.mRlVipZhiboka = Utils.findRequiredViewAsType(source, R.id.rl_vip_zhiboka, "field 'mRlVipZhiboka'", RelativeLayout.class);
    target.mCbVipZhiboka = Utils.findRequiredViewAsType(source, R.id.cb_vip_zhiboka, "field 'mCbVipZhiboka'", CheckBox.class);
    target.mTvVipZhiboka = Utils.findRequiredViewAsType(source, R.id.tv_vip_zhiboka, "field 'mTvVipZhiboka'", TextView.class);
    target.mLiveCardList = Utils.findRequiredViewAsType(source, R.id.live_card_list, "field 'mLiveCardList'", LinearLayout.class);
    target.mRlVipPay = Utils.findRequiredViewAsType(source, R.id.rl_vip_pay, "field 'mRlVipPay'", RelativeLayout.class);
    target.mTvVipPaytype = Utils.findRequiredViewAsType(source, R.id.tv_vip_paytype, "field 'mTvVipPaytype'", TextView.class);
    target.mTvVipPayrmb = Utils.findRequiredViewAsType(source, R.id.tv_vip_payrmb, "field 'mTvVipPayrmb'", TextView.class);
    target.mTvVipYouhui = Utils.findRequiredViewAsType(source, R.id.tv_vip_youhui, "field 'mTvVipYouhui'", TextView.class);
    // Bound as YxButton even though the field name has a Tv prefix, so the layout must place that
    // button class at tv_pay_queren.
    target.mTvPayQueren = Utils.findRequiredViewAsType(source, R.id.tv_pay_queren, "field 'mTvPayQueren'", YxButton.class);
    target.mTvAgreeTextContent = Utils.findRequiredViewAsType(source, R.id.tv_agree_text_content, "field 'mTvAgreeTextContent'", TextView.class);
    target.mTimell = Utils.findRequiredViewAsType(source, R.id.ll_timell, "field 'mTimell'", LinearLayout.class);
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveOrderBaseActivity target = this.target;
    // A second call finds target null and throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer references the activity once unbind returns.
    this.target = null;

    // Every field set in the constructor is nulled here, one for one, so the activity keeps no
    // reference to the discarded view tree. A field added to the constructor needs a matching line
    // here too.
    target.marketingLl = null;
    target.inventoryTv = null;
    target.secondTv = null;
    target.millisecondTv = null;
    target.minuteTv = null;
    target.cbAgreement = null;
    target.llAgreeContains = null;
    target.mTitle = null;
    target.mCourseTitleTv = null;
    target.mCourseDateTv = null;
    target.mCourseTimeTv = null;
    target.mCourseWeekTv = null;
    target.mCourseCountTv = null;
    target.mCourseGradeTv = null;
    target.mPriceStatusTv = null;
    target.mPriceTv = null;
    target.mTvPromotionTip = null;
    target.mRlRedPacket = null;
    target.mTvRedPacket = null;
    target.mRlVipXuebi = null;
    target.mCbVipXuebi = null;
    target.mKediKouXueCountTv = null;
    target.mYueXueCountTv = null;
    target.mRlVipZhiboka = null;
    target.mCbVipZhiboka = null;
    target.mTvVipZhiboka = null;
    target.mLiveCardList = null;
    target.mRlVipPay = null;
    target.mTvVipPaytype = null;
    target.mTvVipPayrmb = null;
    target.mTvVipYouhui = null;
    target.mTvPayQueren = null;
    target.mTvAgreeTextContent = null;
    target.mTimell = null;
    target.mTvTeacherName = null;
  }
}
