/*
 * Connects a ResultHistoryView to its layout. The constructor looks up each required view by id,
 * casts it and assigns it to the matching field of the target, and wires three clickable views to
 * target.onClick through DebouncingOnClickListener. Those three views are kept in moreView,
 * beforeView and afterView so unbind can detach their listeners. unbind clears target first, then
 * nulls every bound field, and is meant to run once.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.allalix.hfs.raise.R;

import unnamed.BindingLogger;

public class ResultHistoryView_ViewBinding implements Unbinder {
  /**
   * The bound view; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  public ResultHistoryView target;

  public View moreView;

    public View beforeView;

    public View afterView;

  @UiThread
  public ResultHistoryView_ViewBinding(ResultHistoryView target) {
    // The view is its own root, so it is searched for its child views.
    this(target, target);
  }

  @UiThread
  public ResultHistoryView_ViewBinding(final ResultHistoryView target, View source) {
      this.target = target;

      View view;
      // Utils.findRequiredView fails with the quoted description if the id is missing, naming the
      // field, and method where one exists, that needed it.
      target.mEmptyView = Utils.findRequiredView(source, R.id.exercise_result_no_data_tv, "field 'mEmptyView'");
      target.mLineChart = Utils.findRequiredViewAsType(source, R.id.linechart, "field 'mLineChart'", LineChart.class);
      target.mKnowledgePointContainerLl = Utils.findRequiredViewAsType(source, R.id.exercise_result_knowledge_point_container_ll, "field 'mKnowledgePointContainerLl'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.exercise_result_more_iv, "field 'mKnowledgePointMoreIv' and method 'onClick'");
      // castView checks the type of a view already found, because the same view also gets the
      // click listener.
      target.mKnowledgePointMoreIv = Utils.castView(view, R.id.exercise_result_more_iv, "field 'mKnowledgePointMoreIv'", ImageView.class);
      moreView = view;
      // The debouncing listener drops repeat clicks that arrive before the previous click has been
      // processed, so rapid taps reach onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
              target.onClick(clicked);
          }
      });
      target.mKnowledgePointTitleRl = Utils.findRequiredViewAsType(source, R.id.knowledge_detail_title_rl, "field 'mKnowledgePointTitleRl'", RelativeLayout.class);
      view = Utils.findRequiredView(source, R.id.knowledge_point_before_rb, "field 'mKnowledgePointBeforeRb' and method 'onClick'");
      target.mKnowledgePointBeforeRb = Utils.castView(view, R.id.knowledge_point_before_rb, "field 'mKnowledgePointBeforeRb'", RadioButton.class);
      beforeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
              target.onClick(clicked);
          }
      });
      view = Utils.findRequiredView(source, R.id.knowledge_point_after_rb, "field 'mKnowledgePointAfterRb' and method 'onClick'");
      target.mKnowledgePointAfterRb = Utils.castView(view, R.id.knowledge_point_after_rb, "field 'mKnowledgePointAfterRb'", RadioButton.class);
      afterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clicked) {
              target.onClick(clicked);
          }
      });
      target.mTvKnowledgeCount = Utils.findRequiredViewAsType(source, R.id.exercise_result_knowledge_count_tv, "field 'mTvKnowledgeCount'", TextView.class);
      target.mTvRaiseScore = Utils.findRequiredViewAsType(source, R.id.exercise_result_can_raise_tv, "field 'mTvRaiseScore'", TextView.class);
      }

  @Override
  @CallSuper
  public void unbind() {
    ResultHistoryView target = this.target;
    // A second unbind finds target null, logs through BindingLogger and returns without touching
    // the views again.
    if (target == null) {
      BindingLogger.fail("Bindings already cleared.");
      return;
    }
    // Cleared before the fields are nulled so the check above catches any later call.
    this.target = null;

      target.mEmptyView = null;
      target.mLineChart = null;
      target.mKnowledgePointContainerLl = null;
      target.mKnowledgePointMoreIv = null;
      target.mKnowledgePointTitleRl = null;
      target.mKnowledgePointBeforeRb = null;
      target.mKnowledgePointAfterRb = null;
      target.mTvKnowledgeCount = null;
      target.mTvRaiseScore = null;

    // Listeners are removed so the views no longer hold callbacks that refer back to target.
    moreView.setOnClickListener(null);
    moreView = null;
      beforeView.setOnClickListener(null);
      beforeView = null;
      afterView.setOnClickListener(null);
      afterView = null;
  }
}
