/*
 * Connects ScoreEvaluationActivity's view fields to its layout. The constructor looks up each view
 * by resource id under the source view, checks its type, and assigns it to the matching activity
 * field. It also attaches a debouncing click listener to the report button that calls receipt().
 * unbind() reverses this by clearing the stored target, nulling every field and detaching the
 * listener. Binding must happen after setContentView, because the lookups search the already
 * inflated hierarchy.
 */
package com.allalix.exam.schoolNotice.scoreEvaluation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.allalix.exam.R;
import com.allalix.ui.YxButton;

import unnamed.BindingLogger;

public class ScoreEvaluationActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  public ScoreEvaluationActivity target;

  /**
   * Kept separately because unbind nulls the activity's mScoreReportBtn field but still needs the
   * view to remove its listener.
   */
  public View scoreReportBtnView;

  @UiThread
  public ScoreEvaluationActivity_ViewBinding(ScoreEvaluationActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreEvaluationActivity_ViewBinding(final ScoreEvaluationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has a different type; the string names
    // the field in that error message.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
    target.mTvTeacherTime = Utils.findRequiredViewAsType(source, R.id.tv_teacher_time, "field 'mTvTeacherTime'", TextView.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'mTvExamName'", TextView.class);
    target.mIvExamBg = Utils.findRequiredViewAsType(source, R.id.iv_exam_bg, "field 'mIvExamBg'", ImageView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvExamScore = Utils.findRequiredViewAsType(source, R.id.tv_exam_score, "field 'mTvExamScore'", TextView.class);
    target.mStudentNameTV = Utils.findRequiredViewAsType(source, R.id.studentNameTV, "field 'mStudentNameTV'", TextView.class);
    target.mTvClassRank = Utils.findRequiredViewAsType(source, R.id.tv_class_rank, "field 'mTvClassRank'", TextView.class);
    target.mYourScoreTv = Utils.findRequiredViewAsType(source, R.id.yourScoreTv, "field 'mYourScoreTv'", TextView.class);
    target.mGradeChart = Utils.findRequiredViewAsType(source, R.id.grade_chart, "field 'mGradeChart'", BarChart.class);
    target.mGradeTextTv = Utils.findRequiredViewAsType(source, R.id.gradeTextTv, "field 'mGradeTextTv'", TextView.class);
    target.mTvLoseScore = Utils.findRequiredViewAsType(source, R.id.tv_lose_score, "field 'mTvLoseScore'", TextView.class);
    target.mEasyTv = Utils.findRequiredViewAsType(source, R.id.easyTv, "field 'mEasyTv'", TextView.class);
    target.mRelativelyEasyTv = Utils.findRequiredViewAsType(source, R.id.relativelyEasyTv, "field 'mRelativelyEasyTv'", TextView.class);
    target.mMediumTv = Utils.findRequiredViewAsType(source, R.id.mediumTv, "field 'mMediumTv'", TextView.class);
    target.mRelativelyDifficultTv = Utils.findRequiredViewAsType(source, R.id.relativelyDifficultTv, "field 'mRelativelyDifficultTv'", TextView.class);
    target.mDifficultTv = Utils.findRequiredViewAsType(source, R.id.difficultTv, "field 'mDifficultTv'", TextView.class);
    target.mWeakSubjectsTv = Utils.findRequiredViewAsType(source, R.id.weakSubjectsTv, "field 'mWeakSubjectsTv'", TextView.class);
    target.mLlQuestionLose = Utils.findRequiredViewAsType(source, R.id.ll_question_lose, "field 'mLlQuestionLose'", LinearLayout.class);
    target.mHaveWeakSubjectTv = Utils.findRequiredViewAsType(source, R.id.haveWeakSubjectTv, "field 'mHaveWeakSubjectTv'", TextView.class);
    target.mWeakKnowledgeTv = Utils.findRequiredViewAsType(source, R.id.weakKnowledgeTv, "field 'mWeakKnowledgeTv'", TextView.class);
    target.mHaveWeakSubjectLy = Utils.findRequiredViewAsType(source, R.id.haveWeakSubjectLy, "field 'mHaveWeakSubjectLy'", LinearLayout.class);
    // The button is found once as a plain View, so one reference serves the cast field, the stored
    // reference and the click wiring.
    view = Utils.findRequiredView(source, R.id.scoreReportBtn, "field 'mScoreReportBtn' and method 'receipt'");
    target.mScoreReportBtn = Utils.castView(view, R.id.scoreReportBtn, "field 'mScoreReportBtn'", YxButton.class);
    scoreReportBtnView = view;
    // The debouncing listener ignores rapid repeated taps, so receipt() is not invoked several
    // times in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receipt();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.emptyTv, "field 'mEmptyTv'", TextView.class);
    target.mNoDataLy = Utils.findRequiredViewAsType(source, R.id.noDataLy, "field 'mNoDataLy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the nulling below still
    // reaches the activity.
    ScoreEvaluationActivity target = this.target;
    if (target == null) {
      // A second call only reports and returns, touching nothing else.
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.mIvAvatar = null;
    target.mTvTeacherName = null;
    target.mTvTeacherTime = null;
    target.mTvExamName = null;
    target.mIvExamBg = null;
    target.mTvScore = null;
    target.mTvExamScore = null;
    target.mStudentNameTV = null;
    target.mTvClassRank = null;
    target.mYourScoreTv = null;
    target.mGradeChart = null;
    target.mGradeTextTv = null;
    target.mTvLoseScore = null;
    target.mEasyTv = null;
    target.mRelativelyEasyTv = null;
    target.mMediumTv = null;
    target.mRelativelyDifficultTv = null;
    target.mDifficultTv = null;
    target.mWeakSubjectsTv = null;
    target.mLlQuestionLose = null;
    target.mHaveWeakSubjectTv = null;
    target.mWeakKnowledgeTv = null;
    target.mHaveWeakSubjectLy = null;
    target.mScoreReportBtn = null;
    target.mScrollView = null;
    target.mEmptyTv = null;
    target.mNoDataLy = null;

    // The listener is removed after the fields are cleared, which works because the saved view
    // reference is still held.
    scoreReportBtnView.setOnClickListener(null);
    scoreReportBtnView = null;
  }
}
