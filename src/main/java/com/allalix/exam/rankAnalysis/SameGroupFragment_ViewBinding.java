/*
 * Looks up eleven views of the same-group fragment from the given root view: the chart, the
 * student counts, the my-score texts, the page indicator, the carousel and the icons. It also
 * wires a debounced click on the group tip icon to target.showTip. unbind nulls each field and
 * removes that listener. Every lookup is required, so a layout lacking any of the ids throws while
 * binding.
 */
package com.allalix.exam.rankAnalysis;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.allalix.exam.R;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.github.mikephil.charting.charts.BarChart;

/**
 * ButterKnife's binding of SameGroupFragment (written by hand: the annotation processor does not run in this build).
 */
public class SameGroupFragment_ViewBinding implements Unbinder {
  private SameGroupFragment target;
  /**
   * Kept apart from target.mGroupTipIv so unbind can still detach the listener after that field is
   * nulled.
   */
  private View view_mGroupTipIv;

  @UiThread
  public SameGroupFragment_ViewBinding(final SameGroupFragment target, View source) {
    this.target = target;

    target.mGradeGroupChart = Utils.findRequiredViewAsType(source, R.id.mGradeGroupChart, "field 'mGradeGroupChart'", BarChart.class);
    target.mClassStudentTv = Utils.findRequiredViewAsType(source, R.id.mClassStudentTv, "field 'mClassStudentTv'", TextView.class);
    target.mGradeStudentTv = Utils.findRequiredViewAsType(source, R.id.mGradeStudentTv, "field 'mGradeStudentTv'", TextView.class);
    target.mMineScoreSectionTv = Utils.findRequiredViewAsType(source, R.id.mMineScoreSectionTv, "field 'mMineScoreSectionTv'", TextView.class);
    target.mMineScoreSectionDesTv = Utils.findRequiredViewAsType(source, R.id.mMineScoreSectionDesTv, "field 'mMineScoreSectionDesTv'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mScorePagerFl = Utils.findRequiredViewAsType(source, R.id.mScorePagerFl, "field 'mScorePagerFl'", FrameLayout.class);
    target.mSubViewPager = Utils.findRequiredViewAsType(source, R.id.mSubViewPager, "field 'mSubViewPager'", AutoScrollViewPager.class);
    target.mSampleTabIv = Utils.findRequiredViewAsType(source, R.id.mSampleTabIv, "field 'mSampleTabIv'", ImageView.class);
    target.mMineScoreTv = Utils.findRequiredViewAsType(source, R.id.mMineScoreTv, "field 'mMineScoreTv'", TextView.class);
    target.mGroupTipIv = Utils.findRequiredViewAsType(source, R.id.mGroupTipIv, "field 'mGroupTipIv'", ImageView.class);
    // The same id is looked up twice, once as the typed field and once here for the click; the
    // method text goes into the error if the view is absent.
    view_mGroupTipIv = Utils.findRequiredView(source, R.id.mGroupTipIv, "method");
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, so a fast double tap calls showTip once.
    view_mGroupTipIv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the final constructor parameter, not the field, so the listener can still reach
        // the fragment after this.target is cleared; unbind removes the listener to cut that link.
        target.showTip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SameGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGradeGroupChart = null;
    target.mClassStudentTv = null;
    target.mGradeStudentTv = null;
    target.mMineScoreSectionTv = null;
    target.mMineScoreSectionDesTv = null;
    target.mIndicator = null;
    target.mScorePagerFl = null;
    target.mSubViewPager = null;
    target.mSampleTabIv = null;
    target.mMineScoreTv = null;
    target.mGroupTipIv = null;
    // Without this, the view would keep the listener, and through it the fragment.
    view_mGroupTipIv.setOnClickListener(null);
    view_mGroupTipIv = null;
  }
}
