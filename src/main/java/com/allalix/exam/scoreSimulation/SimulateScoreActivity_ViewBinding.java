/*
 * Connects SimulateScoreActivity's annotated view fields and click handlers to its layout. The
 * constructor looks up each required view by id and assigns it to the activity field. It wraps the
 * four click targets in debouncing listeners that call the matching activity methods. It keeps its
 * own references to those four views so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.allalix.exam.scoreSimulation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.YxButton2;
import com.allalix.yxdnaui.YxTitleBar1a;

import unnamed.BindingLogger;

public class SimulateScoreActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  public SimulateScoreActivity target;

  /**
   * Held so unbind can remove the click listeners, because the activity's own mViewMore is nulled
   * before that step.
   */
  public View viewMoreView;

  public View simulateScoreView;

  public View classRankView;

  public View gradeRankView;

  @UiThread
  public SimulateScoreActivity_ViewBinding(SimulateScoreActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimulateScoreActivity_ViewBinding(final SimulateScoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so the layout and the fields must stay in step.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1a.class);
    target.mTvExamTime = Utils.findRequiredViewAsType(source, R.id.tv_exam_time, "field 'mTvExamTime'", TextView.class);
    target.mTvMineScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
    target.mTvClassRank = Utils.findRequiredViewAsType(source, R.id.tv_class_rank, "field 'mTvClassRank'", TextView.class);
    target.mTvGradeRank = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank, "field 'mTvGradeRank'", TextView.class);
    target.mPaperAnalysisBtn = Utils.findRequiredViewAsType(source, R.id.paperAnalysisBtn, "field 'mPaperAnalysisBtn'", YxButton2.class);
    target.mPracticeBtn = Utils.findRequiredViewAsType(source, R.id.practiceBtn, "field 'mPracticeBtn'", YxButton2.class);
    target.mTvClassRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_title, "field 'mTvClassRankTitle'", TextView.class);
    target.mTvGradeRankTitle = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank_title, "field 'mTvGradeRankTitle'", TextView.class);
    // One lookup serves both the mViewMore field and the startMemberCenter click.
    view = Utils.findRequiredView(source, R.id.tv_usage_tip_more, "field 'mViewMore' and method 'startMemberCenter'");
    target.mViewMore = view;
    viewMoreView = view;
    // The debouncing listener ignores a second click that lands before it re-enables, so a fast
    // double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMemberCenter();
      }
    });
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    // The three simulate rows are click targets only; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.ll_simulate_score, "method 'simulateScore'");
    simulateScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simulateScore();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_simulate_class_rank, "method 'simulateClassRank'");
    classRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simulateClassRank();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_simulate_grade_rank, "method 'simulateGradeRank'");
    gradeRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simulateGradeRank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimulateScoreActivity target = this.target;
    // A second call logs through BindingLogger and returns instead of failing on the cleared
    // state.
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mTitle = null;
    target.mTvExamTime = null;
    target.mTvMineScore = null;
    target.mTvClassRank = null;
    target.mTvGradeRank = null;
    target.mPaperAnalysisBtn = null;
    target.mPracticeBtn = null;
    target.mTvClassRankTitle = null;
    target.mTvGradeRankTitle = null;
    target.mViewMore = null;
    target.mTvScore = null;
    target.mTvGrade = null;
    target.mTvClass = null;

    // The listeners are removed because they hold the activity as target.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;
    simulateScoreView.setOnClickListener(null);
    simulateScoreView = null;
    classRankView.setOnClickListener(null);
    classRankView = null;
    gradeRankView.setOnClickListener(null);
    gradeRankView = null;
  }
}
