/*
 * Binds the fragment's six views from an inflated layout and later clears them. The constructor
 * fills the fields by id, and unbind sets them back to null.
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

import unnamed.BindingLogger;

public class AssociatedSingleFragment_ViewBinding implements Unbinder {
  public AssociatedSingleFragment target;

  /**
   * Each lookup requires the view to exist and to be of the given type; the quoted field name is
   * used in the error when it is not.
   */
  @UiThread
  public AssociatedSingleFragment_ViewBinding(AssociatedSingleFragment target, View source) {
    this.target = target;

    target.mYourRank = Utils.findRequiredViewAsType(source, R.id.your_rank, "field 'mYourRank'", TextView.class);
    target.mTvMyRank = Utils.findRequiredViewAsType(source, R.id.tv_my_rank, "field 'mTvMyRank'", TextView.class);
    target.mTvOverview1 = Utils.findRequiredViewAsType(source, R.id.tv_overview1, "field 'mTvOverview1'", TextView.class);
    target.mTvOverview2 = Utils.findRequiredViewAsType(source, R.id.tv_overview2, "field 'mTvOverview2'", TextView.class);
    target.mTvOverview3 = Utils.findRequiredViewAsType(source, R.id.tv_overview3, "field 'mTvOverview3'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", BarChart.class);
  }

  /**
   * Nulls the target first, so a second call takes the early return.
   */
  @Override
  @CallSuper
  public void unbind() {
    AssociatedSingleFragment target = this.target;
    // A repeated unbind is reported through BindingLogger and then returns without touching any
    // fields.
    if (target == null) {
      BindingLogger.fail("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mYourRank = null;
    target.mTvMyRank = null;
    target.mTvOverview1 = null;
    target.mTvOverview2 = null;
    target.mTvOverview3 = null;
    target.mChart = null;
  }
}
