/*
 * Connects ScoreFragment's annotated fields and click methods to views under the given root. The
 * constructor looks up each id and assigns it to the fragment, and ButterKnife's required lookups
 * throw if a view is absent. It keeps the three clickable views in its own fields so unbind can
 * later detach their listeners. unbind clears every fragment view field and the click views, and
 * it works only once.
 */
package com.allalix.hfs4p.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs4p.R;

public class ScoreFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as already cleared.
   */
  private ScoreFragment target;

  /**
   * Holds member_ll so unbind can remove its click listener.
   */
  private View view2131756598;

  /**
   * Holds iv_bind_student so unbind can remove its click listener.
   */
  private View view2131757218;

  /**
   * Holds tv_how_bind_student so unbind can remove its click listener.
   */
  private View view2131757219;

  @UiThread
  public ScoreFragment_ViewBinding(final ScoreFragment target, View source) {
    this.target = target;

    target.mMemberIv = Utils.findRequiredViewAsType(source, R.id.member_iv, "field 'mMemberIv'", ImageView.class);
    target.mMemberIconIv = Utils.findRequiredViewAsType(source, R.id.member_icon_iv, "field 'mMemberIconIv'", ImageView.class);
    target.mRefreshLy = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLy'", SmartRefreshLayout.class);
    target.mMemberTextTv = Utils.findRequiredViewAsType(source, R.id.member_text_tv, "field 'mMemberTextTv'", TextView.class);
    target.mFeedRecycler = Utils.findRequiredViewAsType(source, R.id.feedRecycler, "field 'mFeedRecycler'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mBottomTip = Utils.findRequiredViewAsType(source, R.id.bottom_tip, "field 'mBottomTip'", TextView.class);
    target.mRlScoreBindStudent = Utils.findRequiredViewAsType(source, R.id.rl_score_bind_student, "field 'mRlScoreBindStudent'", RelativeLayout.class);
    view2131756598 = Utils.findRequiredView(source, R.id.member_ll, "method 'startMemberCenter'");
    // A DebouncingClickListener drops repeat taps that arrive before clicks are enabled again.
    view2131756598.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMemberCenter();
      }
    });
    view2131757218 = Utils.findRequiredView(source, R.id.iv_bind_student, "method 'bindStudent'");
    view2131757218.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindStudent();
      }
    });
    view2131757219 = Utils.findRequiredView(source, R.id.tv_how_bind_student, "method 'showHowBindStudentDialog'");
    view2131757219.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHowBindStudentDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreFragment target = this.target;
    // A second unbind throws rather than running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding views after teardown.
    target.mMemberIv = null;
    target.mMemberIconIv = null;
    target.mRefreshLy = null;
    target.mMemberTextTv = null;
    target.mFeedRecycler = null;
    target.mTitleLayout = null;
    target.mBottomTip = null;
    target.mRlScoreBindStudent = null;

    // Each listener is detached before its reference is dropped, so the view no longer points back
    // at the fragment.
    view2131756598.setOnClickListener(null);
    view2131756598 = null;
    view2131757218.setOnClickListener(null);
    view2131757218 = null;
    view2131757219.setOnClickListener(null);
    view2131757219 = null;
  }
}
