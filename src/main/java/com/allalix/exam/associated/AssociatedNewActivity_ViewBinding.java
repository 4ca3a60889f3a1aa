/*
 * Binds AssociatedNewActivity's view fields by resource id and clears them again. The one-argument
 * constructor searches the activity's decor view. The two-argument constructor looks up each id in
 * the given root and fails if a view is missing or has the wrong type. unbind sets those same
 * fields back to null.
 */
package com.allalix.exam.associated;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;
import com.allalix.ui.ObservableScrollView;
import com.allalix.ui.WrapContentHeightViewPager;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;

import unnamed.BindingLogger;

public class AssociatedNewActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after the first unbind, which is how a repeated unbind is detected.
   */
  public AssociatedNewActivity target;

  @UiThread
  public AssociatedNewActivity_ViewBinding(AssociatedNewActivity target) {
    // The decor view is the window's root, so every id in the content layout can be found beneath
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociatedNewActivity_ViewBinding(AssociatedNewActivity target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its view is missing or of
    // another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleBar1b.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'mTvExamName'", TextView.class);
    target.mTvNumAll = Utils.findRequiredViewAsType(source, R.id.tv_num_all, "field 'mTvNumAll'", TextView.class);
    target.mMarqueeLl = Utils.findRequiredViewAsType(source, R.id.marquee_ll, "field 'mMarqueeLl'", LinearLayout.class);
    target.mTvMyScore = Utils.findRequiredViewAsType(source, R.id.tv_my_score, "field 'mTvMyScore'", TextView.class);
    target.mTvAssociateGradeAvg = Utils.findRequiredViewAsType(source, R.id.tv_associate_grade_avg, "field 'mTvAssociateGradeAvg'", TextView.class);
    target.mTvAssociateGradeHighest = Utils.findRequiredViewAsType(source, R.id.tv_associate_grade_highest, "field 'mTvAssociateGradeHighest'", TextView.class);
    target.mLlAssociatedCard = Utils.findRequiredViewAsType(source, R.id.ll_associated_card, "field 'mLlAssociatedCard'", LinearLayout.class);
    target.mSubjectTabs = Utils.findRequiredViewAsType(source, R.id.subject_tabs, "field 'mSubjectTabs'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", WrapContentHeightViewPager.class);
    target.mLiankaoGroupsLy = Utils.findRequiredViewAsType(source, R.id.liankaoGroupsLy, "field 'mLiankaoGroupsLy'", LinearLayout.class);
    target.mLlSubjectHighestPointContain = Utils.findRequiredViewAsType(source, R.id.ll_subject_highest_point_contain, "field 'mLlSubjectHighestPointContain'", LinearLayout.class);
    target.mLiankaoHighestLy = Utils.findRequiredViewAsType(source, R.id.liankaoHighestLy, "field 'mLiankaoHighestLy'", LinearLayout.class);
    target.mLlAllContain = Utils.findRequiredViewAsType(source, R.id.ll_all_contain, "field 'mLlAllContain'", LinearLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ObservableScrollView.class);
    target.mLlScore = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'mLlScore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociatedNewActivity target = this.target;
    // A second unbind only reports through BindingLogger and changes nothing.
    if (target == null) {
      BindingLogger.report("Bindings already cleared.");
      return;
    }
    // Cleared before the fields so any later unbind takes the early return above.
    this.target = null;

    // Drops the activity's view references; code that reads these fields after unbind sees null.
    target.mTitle = null;
    target.mTvExamName = null;
    target.mTvNumAll = null;
    target.mMarqueeLl = null;
    target.mTvMyScore = null;
    target.mTvAssociateGradeAvg = null;
    target.mTvAssociateGradeHighest = null;
    target.mLlAssociatedCard = null;
    target.mSubjectTabs = null;
    target.mViewpager = null;
    target.mLiankaoGroupsLy = null;
    target.mLlSubjectHighestPointContain = null;
    target.mLiankaoHighestLy = null;
    target.mLlAllContain = null;
    target.mEmpty = null;
    target.mScrollview = null;
    target.mLlScore = null;
  }
}
