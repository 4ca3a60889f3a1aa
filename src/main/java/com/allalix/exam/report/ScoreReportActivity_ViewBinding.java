/*
 * Connects ScoreReportActivity to its layout. The constructor finds 51 views by id under the given
 * root and stores them in the activity's fields, then wires four debounced clicks to activity
 * methods: a close icon, an exam-evaluation row, a member entry and a sign entry. unbind reverses
 * both steps in the same grouping and can run only once. Every lookup is required, so a layout
 * that lacks any of these ids, or holds a view of another class there, makes the constructor throw
 * before the activity uses its fields.
 */
package com.allalix.exam.report;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.allalix.exam.R;
import com.allalix.fudaoview.weight.ProgressView;
import com.allalix.ui.MarqueeTextView;
import com.allalix.yxdnaui.YxTitleBar1a;

/**
 * ButterKnife's binding of ScoreReportActivity (written by hand: the annotation processor does not run in this build).
 */
public class ScoreReportActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the binding has already been
   * released.
   */
  private ScoreReportActivity target;
  /**
   * The four click views are kept here, apart from the activity fields, so unbind can detach their
   * listeners; iv_clost and ll_exam_evaluation have no activity field at all.
   */
  private View view_iv_clost;
  private View view_ll_exam_evaluation;
  private View view_tv_member;
  private View view_tv_sign;

  @UiThread
  public ScoreReportActivity_ViewBinding(ScoreReportActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; otherwise
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreReportActivity_ViewBinding(final ScoreReportActivity target, View source) {
    this.target = target;

    // Each call finds the view under source and checks it against the given class, throwing
    // IllegalStateException that names the field from the quoted text when either step fails.
    target.mScoreLayout = Utils.findRequiredViewAsType(source, R.id.mScoreLayout, "field 'mScoreLayout'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.mTitleBar, "field 'mTitleBar'", YxTitleBar1a.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'mTvExamName'", TextView.class);
    target.mTvMineScore = Utils.findRequiredViewAsType(source, R.id.tv_mine_score, "field 'mTvMineScore'", TextView.class);
    target.mTvAllScore = Utils.findRequiredViewAsType(source, R.id.tv_all_score, "field 'mTvAllScore'", TextView.class);
    target.mTvClassRankName = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_name, "field 'mTvClassRankName'", TextView.class);
    target.mTvClassRankNum = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_num, "field 'mTvClassRankNum'", TextView.class);
    target.mLlClassRank = Utils.findRequiredViewAsType(source, R.id.ll_class_rank, "field 'mLlClassRank'", LinearLayout.class);
    target.mTvGradeRankName = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank_name, "field 'mTvGradeRankName'", TextView.class);
    target.mTvGradeRankNum = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank_num, "field 'mTvGradeRankNum'", TextView.class);
    target.mLlGradeRank = Utils.findRequiredViewAsType(source, R.id.ll_grade_rank, "field 'mLlGradeRank'", LinearLayout.class);
    // ProgressView is a custom widget class, so the layout must declare exactly that class at
    // progress_view.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", ProgressView.class);
    target.mSubjectRv = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mSubjectRv'", RecyclerView.class);
    target.mLlGradeRatio = Utils.findRequiredViewAsType(source, R.id.ll_grade_ratio, "field 'mLlGradeRatio'", LinearLayout.class);
    target.mTvGradeRatio = Utils.findRequiredViewAsType(source, R.id.tv_grade_ratio, "field 'mTvGradeRatio'", TextView.class);
    target.mLlClassRatio = Utils.findRequiredViewAsType(source, R.id.ll_class_ratio, "field 'mLlClassRatio'", LinearLayout.class);
    target.mTvClassRatio = Utils.findRequiredViewAsType(source, R.id.tv_class_ratio, "field 'mTvClassRatio'", TextView.class);
    target.mIvImageKefu = Utils.findRequiredViewAsType(source, R.id.iv_image_kefu, "field 'mIvImageKefu'", ImageView.class);
    // tv_sign and tv_help are ImageViews in this layout; the cast must match or binding throws.
    target.mSignTv = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mSignTv'", ImageView.class);
    // tv_member is both this field and a click view below, and the two lookups return the same
    // view.
    target.mMemberTv = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'mMemberTv'", TextView.class);
    target.mSignatureIcon = Utils.findRequiredViewAsType(source, R.id.iv_signature, "field 'mSignatureIcon'", ImageView.class);
    target.mHelpTv = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'mHelpTv'", ImageView.class);
    target.mIvClassLevelIcon = Utils.findRequiredViewAsType(source, R.id.iv_class_level_icon, "field 'mIvClassLevelIcon'", ImageView.class);
    target.mTvClassRankLevel = Utils.findRequiredViewAsType(source, R.id.tv_class_rank_level, "field 'mTvClassRankLevel'", TextView.class);
    target.mIvGradeLevelIcon = Utils.findRequiredViewAsType(source, R.id.iv_grade_level_icon, "field 'mIvGradeLevelIcon'", ImageView.class);
    target.mTvGradeRankLevel = Utils.findRequiredViewAsType(source, R.id.tv_grade_rank_level, "field 'mTvGradeRankLevel'", TextView.class);
    target.ivClassRadio = Utils.findRequiredViewAsType(source, R.id.iv_class_radio, "field 'ivClassRadio'", ImageView.class);
    target.ivGradRadio = Utils.findRequiredViewAsType(source, R.id.iv_grade_radio, "field 'ivGradRadio'", ImageView.class);
    target.mRlContaincer = Utils.findRequiredViewAsType(source, R.id.rl_containcer, "field 'mRlContaincer'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mLlMemberMarquee = Utils.findRequiredViewAsType(source, R.id.ll_member_marquee, "field 'mLlMemberMarquee'", LinearLayout.class);
    // Both marquee texts are MarqueeTextView instances; the field type has to stay in step with
    // the class in the layout.
    target.mTvMemberMarquee = Utils.findRequiredViewAsType(source, R.id.tv_member_marquee, "field 'mTvMemberMarquee'", MarqueeTextView.class);
    target.mLlMarquee = Utils.findRequiredViewAsType(source, R.id.ll_marquee, "field 'mLlMarquee'", LinearLayout.class);
    target.mTvMarquee = Utils.findRequiredViewAsType(source, R.id.tv_marquee, "field 'mTvMarquee'", MarqueeTextView.class);
    target.mIvProgressMedal = Utils.findRequiredViewAsType(source, R.id.iv_progress_medal, "field 'mIvProgressMedal'", ImageView.class);
    target.mIvRankMedal = Utils.findRequiredViewAsType(source, R.id.iv_rank_medal, "field 'mIvRankMedal'", ImageView.class);
    target.mMedalTv = Utils.findRequiredViewAsType(source, R.id.mMedalTv, "field 'mMedalTv'", TextView.class);
    target.mLlGoParent = Utils.findRequiredViewAsType(source, R.id.ll_go_parent, "field 'mLlGoParent'", LinearLayout.class);
    target.mRlGoRecommended = Utils.findRequiredViewAsType(source, R.id.rl_go_recommended, "field 'mRlGoRecommended'", RelativeLayout.class);
    target.mIvGradeHelpTv = Utils.findRequiredViewAsType(source, R.id.iv_grade_help_tv, "field 'mIvGradeHelpTv'", ImageView.class);
    target.mLlScore = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'mLlScore'", LinearLayout.class);
    target.mFragment1Ly = Utils.findRequiredViewAsType(source, R.id.fragment1Ly, "field 'mFragment1Ly'", FrameLayout.class);
    target.mFragment2Ly = Utils.findRequiredViewAsType(source, R.id.fragment2Ly, "field 'mFragment2Ly'", FrameLayout.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'mRootRl'", ConstraintLayout.class);
    target.mDravotecLy = Utils.findRequiredViewAsType(source, R.id.dravotecLy, "field 'mDravotecLy'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.tvNoShowRank = Utils.findRequiredViewAsType(source, R.id.tvNoShowRank, "field 'tvNoShowRank'", TextView.class);
    target.tvNoScoreNotice = Utils.findRequiredViewAsType(source, R.id.tvNoScoreNotice, "field 'tvNoScoreNotice'", TextView.class);
    target.mLlScoreOriginal = Utils.findRequiredViewAsType(source, R.id.ll_score_original, "field 'mLlScoreOriginal'", LinearLayout.class);
    target.mTvMineScoreOriginal = Utils.findRequiredViewAsType(source, R.id.tv_mine_score_original, "field 'mTvMineScoreOriginal'", TextView.class);
    target.mTvAllScoreOriginal = Utils.findRequiredViewAsType(source, R.id.tv_all_score_original, "field 'mTvAllScoreOriginal'", TextView.class);
    // For click views, the method text takes the place of a field name in the error message when
    // the view is absent.
    view_iv_clost = Utils.findRequiredView(source, R.id.iv_clost, "method");
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, so a fast double tap calls closeTransform once.
    view_iv_clost.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor parameter here, so the click still reaches the activity after
        // this.target is cleared; unbind removes the listener for that reason.
        target.closeTransform();
      }
    });
    view_ll_exam_evaluation = Utils.findRequiredView(source, R.id.ll_exam_evaluation, "method");
    view_ll_exam_evaluation.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced the same way as the close icon.
        target.goExamEvaluation();
      }
    });
    // Looks up the member view a second time as a plain View for the click; it is the same view as
    // mMemberTv.
    view_tv_member = Utils.findRequiredView(source, R.id.tv_member, "method");
    view_tv_member.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMember();
      }
    });
    // mSignTv above and this click view share the id tv_sign; tapping it calls target.parentSign.
    view_tv_sign = Utils.findRequiredView(source, R.id.tv_sign, "method");
    view_tv_sign.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentSign();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be nulled at once while the clearing below still reaches
    // the activity.
    ScoreReportActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first means any repeated call fails at the check above.
    this.target = null;

    // Clears all 51 fields in the constructor's order, so the activity stops holding these views;
    // code that reads them later gets null.
    target.mScoreLayout = null;
    target.mTitleBar = null;
    target.mTvExamName = null;
    target.mTvMineScore = null;
    target.mTvAllScore = null;
    target.mTvClassRankName = null;
    target.mTvClassRankNum = null;
    target.mLlClassRank = null;
    target.mTvGradeRankName = null;
    target.mTvGradeRankNum = null;
    target.mLlGradeRank = null;
    target.mProgressView = null;
    target.mSubjectRv = null;
    target.mLlGradeRatio = null;
    target.mTvGradeRatio = null;
    target.mLlClassRatio = null;
    target.mTvClassRatio = null;
    target.mIvImageKefu = null;
    target.mSignTv = null;
    target.mMemberTv = null;
    target.mSignatureIcon = null;
    target.mHelpTv = null;
    target.mIvClassLevelIcon = null;
    target.mTvClassRankLevel = null;
    target.mIvGradeLevelIcon = null;
    target.mTvGradeRankLevel = null;
    target.ivClassRadio = null;
    target.ivGradRadio = null;
    target.mRlContaincer = null;
    target.mTitle = null;
    target.mLlMemberMarquee = null;
    target.mTvMemberMarquee = null;
    target.mLlMarquee = null;
    target.mTvMarquee = null;
    target.mIvProgressMedal = null;
    target.mIvRankMedal = null;
    target.mMedalTv = null;
    target.mLlGoParent = null;
    target.mRlGoRecommended = null;
    target.mIvGradeHelpTv = null;
    target.mLlScore = null;
    target.mFragment1Ly = null;
    target.mFragment2Ly = null;
    target.mRootRl = null;
    target.mDravotecLy = null;
    target.mScrollView = null;
    target.tvNoShowRank = null;
    target.tvNoScoreNotice = null;
    target.mLlScoreOriginal = null;
    target.mTvMineScoreOriginal = null;
    target.mTvAllScoreOriginal = null;

    // Listeners are removed before the references are dropped, because each listener still points
    // at the activity and would keep it reachable through the view tree.
    view_iv_clost.setOnClickListener(null);
    view_iv_clost = null;

    view_ll_exam_evaluation.setOnClickListener(null);
    view_ll_exam_evaluation = null;

    view_tv_member.setOnClickListener(null);
    view_tv_member = null;

    // This is also the mSignTv view, which is already null by now; this local reference is what
    // still reaches it.
    view_tv_sign.setOnClickListener(null);
    view_tv_sign = null;
  }
}
