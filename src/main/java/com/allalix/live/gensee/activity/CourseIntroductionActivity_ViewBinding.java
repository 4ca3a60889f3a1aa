/*
 * Binds the thirty-two views of CourseIntroductionActivity that the base binding does not cover,
 * after the base has bound the bottom bar and title from the same source. They include day, hour,
 * minute and second texts, original and discounted price texts, and tabs with a view pager inside
 * a scrollable layout. There are also text and image ad slots, a progress bar and a no-network
 * icon. unbind releases these fields in the order they were bound and then delegates to the base.
 */
package com.allalix.live.gensee.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.allalix.hfs.view.MixtureTextView;
import com.allalix.live.gensee.R;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.yxdnaui.TabLayout;

/**
 * Binds the header, count-down, tabs and ads of CourseIntroductionActivity (ButterKnife's binding of its
 * @BindView fields); the base binding binds the bottom bar and title.
 */
public class CourseIntroductionActivity_ViewBinding extends BaseCourseIntroductionActivity_ViewBinding {
  /**
   * Kept apart from the base's private field of the same name; each layer nulls its own on unbind.
   */
  private CourseIntroductionActivity target;

  @UiThread
  public CourseIntroductionActivity_ViewBinding(CourseIntroductionActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseIntroductionActivity_ViewBinding(CourseIntroductionActivity target, View source) {
    // Runs first, so the base fields (prices, sign-up, title) are assigned before any lookup of
    // this class can throw.
    super(target, source);
    this.target = target;

    // Lookups run in this order; the first missing id stops the constructor and leaves the later
    // fields unassigned.
    target.dayTv = Utils.findRequiredViewAsType(source, R.id.day_tv, "field 'dayTv'", TextView.class);
    target.discountPriceTv = Utils.findRequiredViewAsType(source, R.id.discount_price_tv, "field 'discountPriceTv'", TextView.class);
    target.hourTv = Utils.findRequiredViewAsType(source, R.id.hour_tv, "field 'hourTv'", TextView.class);
    // mIvCourseIntroImg, mLlTipRedpacket, mLlTopContainer, mTvReceive and mTvTipRedpacket use the
    // same ids as in the combination course binding, so both layouts must carry these ids.
    target.mIvCourseIntroImg = Utils.findRequiredViewAsType(source, R.id.iv_course_intro_img, "field 'mIvCourseIntroImg'", ImageView.class);
    target.mIvImageAd = Utils.findRequiredViewAsType(source, R.id.iv_image_ad, "field 'mIvImageAd'", ImageView.class);
    target.mIvNoNetworkIcon = Utils.findRequiredViewAsType(source, R.id.iv_no_network_icon, "field 'mIvNoNetworkIcon'", ImageView.class);
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'mLlHeader'", LinearLayout.class);
    target.mLlTipRedpacket = Utils.findRequiredViewAsType(source, R.id.ll_tip_redpacket, "field 'mLlTipRedpacket'", LinearLayout.class);
    target.mLlTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_container, "field 'mLlTopContainer'", LinearLayout.class);
    // The progress bar and the no-network icon are required like any other view: both must exist
    // in the layout, even when they are not shown.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRlContaincer = Utils.findRequiredViewAsType(source, R.id.rl_containcer, "field 'mRlContaincer'", RelativeLayout.class);
    target.mRlTextAd = Utils.findRequiredViewAsType(source, R.id.rl_text_ad, "field 'mRlTextAd'", RelativeLayout.class);
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollLayout'", ScrollableLayout.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mTvCourseIntroDate = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_date, "field 'mTvCourseIntroDate'", TextView.class);
    target.mTvCourseIntroGrade = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_grade, "field 'mTvCourseIntroGrade'", TextView.class);
    target.mTvCourseIntroName = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_name, "field 'mTvCourseIntroName'", TextView.class);
    target.mTvCourseIntroSession = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_session, "field 'mTvCourseIntroSession'", TextView.class);
    target.mTvCourseIntroSubject = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_subject, "field 'mTvCourseIntroSubject'", TextView.class);
    target.mTvCourseIntroTime = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_time, "field 'mTvCourseIntroTime'", TextView.class);
    // The title is looked up as a MixtureTextView, not a plain TextView; the view at this id must
    // be of that class or the cast fails.
    target.mTvCourseIntroTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_title, "field 'mTvCourseIntroTitle'", MixtureTextView.class);
    target.mTvCourseIntroWeek = Utils.findRequiredViewAsType(source, R.id.tv_course_intro_week, "field 'mTvCourseIntroWeek'", TextView.class);
    target.mTvLiveCourseState = Utils.findRequiredViewAsType(source, R.id.tv_live_course_state, "field 'mTvLiveCourseState'", TextView.class);
    target.mTvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
    target.mTvTextAd = Utils.findRequiredViewAsType(source, R.id.tv_text_ad, "field 'mTvTextAd'", TextView.class);
    target.mTvTipRedpacket = Utils.findRequiredViewAsType(source, R.id.tv_tip_redpacket, "field 'mTvTipRedpacket'", TextView.class);
    // The view pager and the tabs are bound separately here; nothing in this binding links them.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.marketingLl = Utils.findRequiredViewAsType(source, R.id.marketing_ll, "field 'marketingLl'", LinearLayout.class);
    target.minuteTv = Utils.findRequiredViewAsType(source, R.id.minute_tv, "field 'minuteTv'", TextView.class);
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.original_price_tv, "field 'originalPriceTv'", TextView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'secondTv'", TextView.class);
    // signUpNumTv is this layer's own field; the base binds the student count text separately as
    // mTvStudentCount.
    target.signUpNumTv = Utils.findRequiredViewAsType(source, R.id.sign_up_num_tv, "field 'signUpNumTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseIntroductionActivity target = this.target;
    // Throws on a second call before touching any field or the base.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are released in the same order they were bound.
    target.dayTv = null;
    target.discountPriceTv = null;
    target.hourTv = null;
    target.mIvCourseIntroImg = null;
    target.mIvImageAd = null;
    target.mIvNoNetworkIcon = null;
    target.mLlHeader = null;
    target.mLlTipRedpacket = null;
    target.mLlTopContainer = null;
    target.mProgressBar = null;
    target.mRlContaincer = null;
    target.mRlTextAd = null;
    target.mScrollLayout = null;
    target.mTabs = null;
    target.mTvCourseIntroDate = null;
    target.mTvCourseIntroGrade = null;
    target.mTvCourseIntroName = null;
    target.mTvCourseIntroSession = null;
    target.mTvCourseIntroSubject = null;
    target.mTvCourseIntroTime = null;
    target.mTvCourseIntroTitle = null;
    target.mTvCourseIntroWeek = null;
    target.mTvLiveCourseState = null;
    target.mTvReceive = null;
    target.mTvTextAd = null;
    target.mTvTipRedpacket = null;
    target.mViewpager = null;
    target.marketingLl = null;
    target.minuteTv = null;
    target.originalPriceTv = null;
    target.secondTv = null;
    target.signUpNumTv = null;

    // Delegates last; the base clears the bottom bar and title fields and its own target.
    super.unbind();
  }
}
