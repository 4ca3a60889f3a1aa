/*
 * Binds the trend line chart and its left and right image views from the fragment's root view. It
 * attaches a debounced click that calls target.showTip to the tip view, and unbind undoes all of
 * it.
 */
package com.allalix.exam.rankAnalysis;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.allalix.exam.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * ButterKnife's binding of ScoreTrendsFragment (written by hand: the annotation processor does not run in this build).
 */
public class ScoreTrendsFragment_ViewBinding implements Unbinder {
  private ScoreTrendsFragment target;
  private View view_mTrendTipTv;

  @UiThread
  public ScoreTrendsFragment_ViewBinding(final ScoreTrendsFragment target, View source) {
    this.target = target;

    target.mTrendChart = Utils.findRequiredViewAsType(source, R.id.mTrendChart, "field 'mTrendChart'", LineChart.class);
    // Both side views are cast to ImageView even though their ids end in Tv;
    // findRequiredViewAsType throws if the layout puts any other class there.
    target.mTrendLeftIv = Utils.findRequiredViewAsType(source, R.id.mTrendLeftTv, "field 'mTrendLeftIv'", ImageView.class);
    target.mTrendRightTv = Utils.findRequiredViewAsType(source, R.id.mTrendRightTv, "field 'mTrendRightTv'", ImageView.class);
    // The tip view is held only as a plain View for its click and has no field on the fragment.
    view_mTrendTipTv = Utils.findRequiredView(source, R.id.mTrendTipTv, "method");
    view_mTrendTipTv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreTrendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrendChart = null;
    target.mTrendLeftIv = null;
    target.mTrendRightTv = null;
    view_mTrendTipTv.setOnClickListener(null);
    view_mTrendTipTv = null;
  }
}
