/*
 * Binds the six views of AssociatedAllFragment from a source view into its fields and clears them
 * again. Each lookup requires a view under its id with the expected type. unbind nulls every field
 * and drops the target; a second call finds no target and only logs.
 */
package com.allalix.exam.associated;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.allalix.exam.R;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;

import unnamed.BindingLogger;

public class AssociatedAllFragment_ViewBinding implements Unbinder {
  public AssociatedAllFragment target;

  /**
   * Must run on the UI thread; it assigns the fragment's package-visible fields directly.
   */
  @UiThread
  public AssociatedAllFragment_ViewBinding(AssociatedAllFragment target, View source) {
    this.target = target;

    target.mSubViewPager = Utils.findRequiredViewAsType(source, R.id.subViewPager, "field 'mSubViewPager'", AutoScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mTvOverview1 = Utils.findRequiredViewAsType(source, R.id.tv_overview1, "field 'mTvOverview1'", TextView.class);
    target.mTvOverview2 = Utils.findRequiredViewAsType(source, R.id.tv_overview2, "field 'mTvOverview2'", TextView.class);
    target.mTvOverview3 = Utils.findRequiredViewAsType(source, R.id.tv_overview3, "field 'mTvOverview3'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedAllFragment target = this.target;
    if (target != null) {
      // Clearing target first sends any later unbind down the logging path.
      this.target = null;

      target.mSubViewPager = null;
      target.mIndicator = null;
      target.mTvOverview1 = null;
      target.mTvOverview2 = null;
      target.mTvOverview3 = null;
      target.mChart = null;
      return;
    }
    BindingLogger.log("Bindings already cleared.");
  }
}
