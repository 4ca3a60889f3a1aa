package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.button.YxButton;
import com.allalix.live.gensee.R;
import com.allalix.yxdnaui.YxTitleBar1a;

/**
 * Binds the combination course introduction's views: the bottom bar and title of BaseCourseIntroductionActivity
 * and the header, name, coupon tip and instruction pictures of CombinationCourseIntroductionActivity (ButterKnife's
 * binding of their @BindView fields).
 */
public class CombinationCourseIntroductionActivity_ViewBinding implements Unbinder {
  private CombinationCourseIntroductionActivity target;

  @UiThread
  public CombinationCourseIntroductionActivity_ViewBinding(CombinationCourseIntroductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CombinationCourseIntroductionActivity_ViewBinding(CombinationCourseIntroductionActivity target, View source) {
    this.target = target;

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
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mScorllView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mScorllView'", NestedScrollView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'mTvCourseName'", TextView.class);
    target.mIvCourseIntroImg = Utils.findRequiredViewAsType(source, R.id.iv_course_intro_img, "field 'mIvCourseIntroImg'", ImageView.class);
    target.mLlTipRedpacket = Utils.findRequiredViewAsType(source, R.id.ll_tip_redpacket, "field 'mLlTipRedpacket'", LinearLayout.class);
    target.mTvTipRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_tip_redpacket, "field 'mTvTipRedpacket'", TextView.class);
    target.mLlTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_container, "field 'mLlTopContainer'", LinearLayout.class);
    target.mTvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombinationCourseIntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.mLlContainer = null;
    target.mScorllView = null;
    target.mTvCourseName = null;
    target.mIvCourseIntroImg = null;
    target.mLlTipRedpacket = null;
    target.mTvTipRedpacket = null;
    target.mLlTopContainer = null;
    target.mTvReceive = null;
  }
}
