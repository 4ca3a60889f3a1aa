/*
 * Looks up each view by id in the given source view and stores it in the matching field of the
 * activity, then clears those fields again on unbind. The pairing of fields and ids is fixed here,
 * not derived from names: mLlPrice comes from ll_price and mTvBecomeMember from btn_become_member.
 * There is no constructor that takes only the activity. Subclass bindings supply the source and
 * call this constructor first, and their unbind calls this class's unbind last.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.YxTitleBar1a;

/**
 * Binds BaseCourseIntroductionActivity's views, the bottom bar with its prices, sign-up and customer service
 * buttons and the title (ButterKnife's binding of its @BindView fields); the introductions' bindings extend it.
 */
public class BaseCourseIntroductionActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here marks this level's bindings as already
   * released.
   */
  private BaseCourseIntroductionActivity target;

  @UiThread
  public BaseCourseIntroductionActivity_ViewBinding(BaseCourseIntroductionActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id fails with an IllegalStateException naming the field
    // in the description string, and a view of another class fails the cast. The layout must
    // therefore contain all of these ids with these view types.
    target.mTvSignUp = Utils.findRequiredViewAsType(source, R.id.mTvSignUp, "field 'mTvSignUp'", TextView.class);
    target.mTvShiedSignUp = Utils.findRequiredViewAsType(source, R.id.mTvShiedSignUp, "field 'mTvShiedSignUp'", YxButton.class);
    target.mTvStudentCount = Utils.findRequiredViewAsType(source, R.id.mTvStudentCount, "field 'mTvStudentCount'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", YxTitleBar1a.class);
    target.mTvMoney1 = Utils.findRequiredViewAsType(source, R.id.mTvMoney1, "field 'mTvMoney1'", TextView.class);
    target.mTvMoney0 = Utils.findRequiredViewAsType(source, R.id.mTvMoney0, "field 'mTvMoney0'", TextView.class);
    target.mLlSignUp = Utils.findRequiredViewAsType(source, R.id.mLlSignUp, "field 'mLlSignUp'", LinearLayout.class);
    target.mLlMember = Utils.findRequiredViewAsType(source, R.id.mLlMember, "field 'mLlMember'", LinearLayout.class);
    target.mTvLiveDeadline = Utils.findRequiredViewAsType(source, R.id.mTvLiveDeadline, "field 'mTvLiveDeadline'", TextView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.shiedCustomServiceLl = Utils.findRequiredViewAsType(source, R.id.shied_custom_service_ll, "field 'shiedCustomServiceLl'", LinearLayout.class);
    target.customServiceLl = Utils.findRequiredViewAsType(source, R.id.custom_service_ll, "field 'customServiceLl'", LinearLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.mBottomLayout, "field 'mBottomLayout'", LinearLayout.class);
    target.mRlShiedBottomLayout = Utils.findRequiredViewAsType(source, R.id.mRlShiedBottomLayout, "field 'mRlShiedBottomLayout'", RelativeLayout.class);
    target.mTvShiedCustomService = Utils.findRequiredViewAsType(source, R.id.mTvShiedCustomService, "field 'mTvShiedCustomService'", TextView.class);
    target.mTvCustomService = Utils.findRequiredViewAsType(source, R.id.mTvCustomService, "field 'mTvCustomService'", TextView.class);
    target.mTvBecomeMember = Utils.findRequiredViewAsType(source, R.id.btn_become_member, "field 'mTvBecomeMember'", TextView.class);
    target.mTvBecomeMemberTip = Utils.findRequiredViewAsType(source, R.id.tv_member_tip, "field 'mTvBecomeMemberTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCourseIntroductionActivity target = this.target;
    // A second unbind reaches this check and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding is marked as released while the fields are still
    // cleared through the local copy.
    this.target = null;

    // Dropping every view reference lets the views be collected while the activity object lives
    // on.
    target.mTvSignUp = null;
    target.mTvShiedSignUp = null;
    target.mTvStudentCount = null;
    target.mTitle = null;
    target.mTvMoney1 = null;
    target.mTvMoney0 = null;
    target.mLlSignUp = null;
    target.mLlMember = null;
    target.mTvLiveDeadline = null;
    target.mLlPrice = null;
    target.shiedCustomServiceLl = null;
    target.customServiceLl = null;
    target.mBottomLayout = null;
    target.mRlShiedBottomLayout = null;
    target.mTvShiedCustomService = null;
    target.mTvCustomService = null;
    target.mTvBecomeMember = null;
    target.mTvBecomeMemberTip = null;
  }
}
