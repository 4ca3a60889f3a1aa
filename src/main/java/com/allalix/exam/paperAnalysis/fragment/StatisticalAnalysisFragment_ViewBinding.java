/*
 * Connects StatisticalAnalysisFragment's view fields to the inflated layout. The constructor finds
 * each required view by id and assigns it, failing if a view is missing or has the wrong type.
 * unbind later clears those fields so they no longer hold the views. It must be called after the
 * constructor. A second call only reports a failure through BindingLogger and changes nothing.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.allalix.exam.R;
import com.allalix.ui.YxButton2;

import unnamed.BindingLogger;

public class StatisticalAnalysisFragment_ViewBinding implements Unbinder {
  public StatisticalAnalysisFragment target;

  @UiThread
  public StatisticalAnalysisFragment_ViewBinding(StatisticalAnalysisFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view cannot be found or
    // cast.
    target.mLlNotMember = Utils.findRequiredViewAsType(source, R.id.ll_not_member, "field 'mLlNotMember'", LinearLayout.class);
    target.mScoreContrastChart = Utils.findRequiredViewAsType(source, R.id.score_contrast_chart, "field 'mScoreContrastChart'", BarChart.class);
    target.mClassContrastChart = Utils.findRequiredViewAsType(source, R.id.class_contrast_chart, "field 'mClassContrastChart'", HorizontalBarChart.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mBtnGetAnalysis = Utils.findRequiredViewAsType(source, R.id.btn_get_analysis, "field 'mBtnGetAnalysis'", YxButton2.class);
    // Assigned as a plain View with no cast, matching the field's declared type.
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    target.mBottomTv = Utils.findRequiredViewAsType(source, R.id.bottom_tv, "field 'mBottomTv'", TextView.class);
    target.mExchangeTip = Utils.findRequiredViewAsType(source, R.id.exchange_tip, "field 'mExchangeTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticalAnalysisFragment target = this.target;
    // The target is cleared on the first call, so this branch catches repeated unbinds.
    if (target == null) {
      BindingLogger.fail("Bindings already cleared.");
      return;
    }
    // The target is cleared before its fields, so the early return above catches any later call.
    this.target = null;

    target.mLlNotMember = null;
    target.mScoreContrastChart = null;
    target.mClassContrastChart = null;
    target.mScrollview = null;
    target.mBtnGetAnalysis = null;
    target.mBottomView = null;
    target.mBottomTv = null;
    target.mExchangeTip = null;
  }
}
