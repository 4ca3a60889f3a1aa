/*
 * Connects MemberCenterActivity to its layout. The constructor looks up each required view by id
 * and writes it into the matching activity field, and it wires the raise-plan row so that a click
 * calls target.toRaisePlan(). unbind() undoes this by nulling every field and removing that click
 * listener, after which the activity must not touch those views. The binding keeps its own
 * reference to the raise-plan view so that it can still remove the listener after clearing the
 * activity's field. Calls belong on the UI thread, and unbind() may run only once.
 */
package com.allalix.hfs4p.mine.membercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs4p.R;
import com.allalix.ui.FlipperMarqueeView;
import com.allalix.ui.ObservableScrollView;
import com.allalix.ui.tablayout.TabLayout;

public class MemberCenterActivity_ViewBinding implements Unbinder {
  private MemberCenterActivity target;

  /**
   * Held apart from target.llRaisePlan so that unbind() can still reach the view and detach its
   * listener after the target's fields are nulled.
   */
  private View viewRaisePlan;

  @UiThread
  public MemberCenterActivity_ViewBinding(MemberCenterActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // before this constructor runs; otherwise the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberCenterActivity_ViewBinding(final MemberCenterActivity target, View source) {
    this.target = target;

    // Temporary holder for a view that needs both a field assignment and a listener; only the
    // raise-plan row uses it here.
    View view;
    // Each lookup throws IllegalStateException, with the quoted description in its message, if the
    // id is absent from source or the view is not of the given class.
    target.mObservableScrollView = Utils.findRequiredViewAsType(source, R.id.sl_member_center, "field 'mObservableScrollView'", ObservableScrollView.class);
    target.mBottomRl = Utils.findRequiredViewAsType(source, R.id.rl_member_center_bottom, "field 'mBottomRl'", RelativeLayout.class);
    target.mMemberRechargeBtnTv = Utils.findRequiredViewAsType(source, R.id.tv_member_recharge_btn, "field 'mMemberRechargeBtnTv'", TextView.class);
    target.mPrivilegeListIv = Utils.findRequiredViewAsType(source, R.id.iv_privilege_list, "field 'mPrivilegeListIv'", ImageView.class);
    target.mVipIconMoreIv = Utils.findRequiredViewAsType(source, R.id.vip_icon_moreIv, "field 'mVipIconMoreIv'", ImageView.class);
    target.mMoneyIv = Utils.findRequiredViewAsType(source, R.id.iv_money, "field 'mMoneyIv'", ImageView.class);
    target.mTopContainerRlVip = Utils.findRequiredViewAsType(source, R.id.rl_top_container_vip, "field 'mTopContainerRlVip'", RelativeLayout.class);
    target.mTopContainerRlVipNot = Utils.findRequiredViewAsType(source, R.id.rl_top_container_vip_not, "field 'mTopContainerRlVipNot'", RelativeLayout.class);
    target.mFlipperMarqueeView = Utils.findRequiredViewAsType(source, R.id.marquee, "field 'mFlipperMarqueeView'", FlipperMarqueeView.class);
    target.mRedTextView = Utils.findRequiredViewAsType(source, R.id.tv_red_member_info, "field 'mRedTextView'", TextView.class);
    target.mVipIconZswdhytqImageView = Utils.findRequiredViewAsType(source, R.id.vip_icon_zswdhytqIv, "field 'mVipIconZswdhytqImageView'", ImageView.class);
    target.mPayInfoTextView = Utils.findRequiredViewAsType(source, R.id.tv_member_pay_info, "field 'mPayInfoTextView'", TextView.class);
    target.mBottomTv = Utils.findRequiredViewAsType(source, R.id.tv_member_center_bottom, "field 'mBottomTv'", TextView.class);
    target.mMemberTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_member_time, "field 'mMemberTimeTv'", TextView.class);
    target.mMemberVipTv = Utils.findRequiredViewAsType(source, R.id.tv_member_vip, "field 'mMemberVipTv'", TextView.class);
    target.mMineMemberStateIv = Utils.findRequiredViewAsType(source, R.id.iv_mine_member_state, "field 'mMineMemberStateIv'", ImageView.class);
    target.mUserHeadIv = Utils.findRequiredViewAsType(source, R.id.iv_member_center_user_head, "field 'mUserHeadIv'", ImageView.class);
    target.mIsVipLl = Utils.findRequiredViewAsType(source, R.id.is_vip_ll, "field 'mIsVipLl'", LinearLayout.class);
    target.mNotVipLl = Utils.findRequiredViewAsType(source, R.id.not_vip_ll, "field 'mNotVipLl'", LinearLayout.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackIv'", ImageView.class);
    target.mAverageTv = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'mAverageTv'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mNotVipViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mNotVipViewPager'", ViewPager.class);
    target.mNotVipViewPagerH = Utils.findRequiredViewAsType(source, R.id.view_pager_h, "field 'mNotVipViewPagerH'", ViewPager.class);
    target.mAllReviewTv = Utils.findRequiredViewAsType(source, R.id.tv_all_review, "field 'mAllReviewTv'", TextView.class);
    target.mTvToMemberBtn = Utils.findRequiredViewAsType(source, R.id.tv_to_member_btn, "field 'mTvToMemberBtn'", TextView.class);
    // A plain View is enough for both the field and the click target; the description names the
    // field and the method, so an error for a missing id points to both.
    view = Utils.findRequiredView(source, R.id.ll_raise_plan, "field 'llRaisePlan' and method 'toRaisePlan'");
    target.llRaisePlan = view;
    viewRaisePlan = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
    // runs, so a quick double tap calls toRaisePlan() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the final constructor parameter captured by this listener, not this.target, so it
        // keeps calling the activity until unbind removes the listener.
        target.toRaisePlan();
      }
    });
    target.ivRaise = Utils.findRequiredView(source, R.id.ivRaise, "field 'ivRaise'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes any later unbind() fail fast with the exception above
    // instead of nulling the fields twice.
    this.target = null;

    target.mObservableScrollView = null;
    target.mBottomRl = null;
    target.mMemberRechargeBtnTv = null;
    target.mPrivilegeListIv = null;
    target.mVipIconMoreIv = null;
    target.mMoneyIv = null;
    target.mTopContainerRlVip = null;
    target.mTopContainerRlVipNot = null;
    target.mFlipperMarqueeView = null;
    target.mRedTextView = null;
    target.mVipIconZswdhytqImageView = null;
    target.mPayInfoTextView = null;
    target.mBottomTv = null;
    target.mMemberTimeTv = null;
    target.mMemberVipTv = null;
    target.mMineMemberStateIv = null;
    target.mUserHeadIv = null;
    target.mIsVipLl = null;
    target.mNotVipLl = null;
    target.mBackIv = null;
    target.mAverageTv = null;
    target.mTabLayout = null;
    target.mNotVipViewPager = null;
    target.mNotVipViewPagerH = null;
    target.mAllReviewTv = null;
    target.mTvToMemberBtn = null;
    target.llRaisePlan = null;
    target.ivRaise = null;

    // Removing the listener drops the anonymous class that holds the activity, so the view no
    // longer keeps it reachable; this must come before viewRaisePlan is nulled.
    viewRaisePlan.setOnClickListener(null);
    viewRaisePlan = null;
  }
}
