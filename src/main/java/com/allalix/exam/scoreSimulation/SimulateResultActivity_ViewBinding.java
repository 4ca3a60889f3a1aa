/*
 * Binds SimulateResultActivity's annotated fields to views found under a source view. It also
 * wires the screenshot button to screenShot through a debouncing listener. The one-argument
 * constructor uses the activity window's decor view as the source. unbind clears the target, nulls
 * every bound field and detaches the button listener; a second call only reports that the bindings
 * are already cleared.
 */
package com.allalix.exam.scoreSimulation;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

public class SimulateResultActivity_ViewBinding implements Unbinder {
  public SimulateResultActivity target;

  public View viewBtnScreenshots;

  @UiThread
  public SimulateResultActivity_ViewBinding(SimulateResultActivity target) {
    // The decor view holds the content, so the activity must have set its layout before this runs,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateResultActivity_ViewBinding(final SimulateResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing or the view has another
    // type. A layout mismatch therefore fails at bind time.
    target.mTvMineScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
    target.mTvClassRank = Utils.findRequiredViewAsType(source, R.id.tv_class_rank, "field 'mTvClassRank'", TextView.class);
    target.mTvGradeRank = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank, "field 'mTvGradeRank'", TextView.class);
    target.mTvCurrentSimulate = Utils.findRequiredViewAsType(source, R.id.tv_current_simulate, "field 'mTvCurrentSimulate'", TextView.class);
    target.mTvSimulateScore = Utils.findRequiredViewAsType(source, R.id.tv_simulate_score, "field 'mTvSimulateScore'", TextView.class);
    target.mTvSimulateClassRank = Utils.findRequiredViewAsType(source, R.id.tv_simulate_class_rank, "field 'mTvSimulateClassRank'", TextView.class);
    target.mTvSimulateGradeRank = Utils.findRequiredViewAsType(source, R.id.tv_simulate_grade_rank, "field 'mTvSimulateGradeRank'", TextView.class);
    // Looked up once as a plain View and kept in viewBtnScreenshots so that unbind can detach its
    // listener. It is then cast separately into the typed field.
    view = Utils.findRequiredView(source, R.id.btn_screenshots, "field 'mBtnScreenshots' and method 'screenShot'");
    target.mBtnScreenshots = Utils.castView(view, R.id.btn_screenshots, "field 'mBtnScreenshots'", Button.class);
    viewBtnScreenshots = view;
    // The debouncing listener ignores further clicks until its posted reset runs, so a rapid
    // double tap starts one permission check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.screenShot();
      }
    });
    target.mLlResultContainer = Utils.findRequiredViewAsType(source, R.id.ll_result_container, "field 'mLlResultContainer'", ScrollView.class);
    target.mTvClassRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_title, "field 'mTvClassRankTitle'", TextView.class);
    target.mTvGradeRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank_title, "field 'mTvGradeRankTitle'", TextView.class);
    target.mTvSimulateClassRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_simulate_class_rank_title, "field 'mTvSimulateClassRankTitle'", TextView.class);
    target.mTvSimulateGradeRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_simulate_grade_rank_title, "field 'mTvSimulateGradeRankTitle'", TextView.class);
    target.mRlBtn = Utils.findRequiredView(source, R.id.rl_btn, "field 'mRlBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateResultActivity target = this.target;
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // The target is cleared first, so a repeated unbind takes the early return above.
    this.target = null;

    target.mTvMineScore = null;
    target.mTvClassRank = null;
    target.mTvGradeRank = null;
    target.mTvCurrentSimulate = null;
    target.mTvSimulateScore = null;
    target.mTvSimulateClassRank = null;
    target.mTvSimulateGradeRank = null;
    target.mBtnScreenshots = null;
    target.mLlResultContainer = null;
    target.mTvClassRankTitle = null;
    target.mTvGradeRankTitle = null;
    target.mTvSimulateClassRankTitle = null;
    target.mTvSimulateGradeRankTitle = null;
    target.mRlBtn = null;

    // Detaching the listener drops the button's reference to the activity, which the anonymous
    // listener captured.
    viewBtnScreenshots.setOnClickListener(null);
    viewBtnScreenshots = null;
  }
}
