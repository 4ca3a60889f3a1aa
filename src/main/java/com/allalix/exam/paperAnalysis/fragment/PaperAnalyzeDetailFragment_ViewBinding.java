/*
 * Assigns each view field of PaperAnalyzeDetailFragment by looking up its id in the given root
 * view and checking its type, and unbind sets the same fields back to null. The constructor is
 * meant for the UI thread. Each lookup is required, so a missing or mistyped view fails at binding
 * time with the field name in the message.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;

import unnamed.BindingLogger;

public class PaperAnalyzeDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, so it doubles as the marker that the
   * bindings are still live.
   */
  public PaperAnalyzeDetailFragment target;

  @UiThread
  public PaperAnalyzeDetailFragment_ViewBinding(PaperAnalyzeDetailFragment target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvDiffcult = Utils.findRequiredViewAsType(source, R.id.iv_diffcult, "field 'mIvDiffcult'", RatingBar.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mIvSubjectContent = Utils.findRequiredViewAsType(source, R.id.iv_subject_content, "field 'mIvSubjectContent'", ImageView.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollableLayout.class);
    target.mTvRealscoreAndSocre = Utils.findRequiredViewAsType(source, R.id.tv_realscore_and_socre, "field 'mTvRealscoreAndSocre'", TextView.class);
    target.tvStatistics = Utils.findRequiredViewAsType(source, R.id.tvStatistics, "field 'tvStatistics'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperAnalyzeDetailFragment target = this.target;
    // A second unbind call only reports and returns, leaving the fragment fields as they are.
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Cleared before the fields so any later call takes the early return above.
    this.target = null;

    target.mTvTitle = null;
    target.mIvDiffcult = null;
    target.mTvSubject = null;
    target.mIvSubjectContent = null;
    target.mTabs = null;
    target.mFlContent = null;
    target.mScroll = null;
    target.mTvRealscoreAndSocre = null;
    target.tvStatistics = null;
  }
}
