/*
 * Connects AssociatedActivity's view fields to views in its layout and later clears them. The
 * single-argument constructor binds against the window's decor view, so it has to run after
 * setContentView. unbind reverses the binding and can be called only once.
 */
package com.allalix.exam.associated;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.allalix.exam.R;

public class AssociatedActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private AssociatedActivity target;

    @UiThread
    public AssociatedActivity_ViewBinding(AssociatedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssociatedActivity_ViewBinding(AssociatedActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class. The
        // quoted field name goes into the error raised when a required view is missing or has
        // another type.
        target.mTvNumAll = Utils.findRequiredViewAsType(source, R.id.tv_num_all, "field 'mTvNumAll'", TextView.class);
        target.mLlAllContain = Utils.findRequiredViewAsType(source, R.id.ll_all_contain, "field 'mLlAllContain'", LinearLayout.class);
        target.mTvAssociateAvgPoint = Utils.findRequiredViewAsType(source, R.id.tv_associate_avg_point, "field 'mTvAssociateAvgPoint'", TextView.class);
        target.mTvThreeSchool = Utils.findRequiredViewAsType(source, R.id.tv_three_school, "field 'mTvThreeSchool'", TextView.class);
        target.mTvMyRank = Utils.findRequiredViewAsType(source, R.id.tv_my_rank, "field 'mTvMyRank'", TextView.class);
        target.mLlSubjectHighestPointContain = Utils.findRequiredViewAsType(source, R.id.ll_subject_highest_point_contain, "field 'mLlSubjectHighestPointContain'", LinearLayout.class);
        target.mBarChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mBarChart'", BarChart.class);
        target.mTvMyPoint = Utils.findRequiredViewAsType(source, R.id.tv_my_point, "field 'mTvMyPoint'", TextView.class);
        target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'mTvExamName'", TextView.class);
        // tv_point and tv_school are looked up here, before any rows with the same ids are
        // inflated into the activity's containers.
        target.mTvTotalPointH = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'mTvTotalPointH'", TextView.class);
        target.mTvTotalPointHSh = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvTotalPointHSh'", TextView.class);
        target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyLl'", LinearLayout.class);

        target.mThreeSchool = Utils.findRequiredViewAsType(source, R.id.three_school, "field 'mThreeSchool'", TextView.class);
        target.mTvLianKaoAvg = Utils.findRequiredViewAsType(source, R.id.tv_lian_kao_avg, "field 'mTvLianKaoAvg'", TextView.class);

        target.mLiankaoHighestLy = Utils.findRequiredViewAsType(source, R.id.liankaoHighestLy, "field 'mLiankaoHighestLy'", LinearLayout.class);
        target.mLiankaoGroupsLy = Utils.findRequiredViewAsType(source, R.id.liankaoGroupsLy, "field 'mLiankaoGroupsLy'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssociatedActivity target = this.target;
        // A second call fails at once instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All sixteen bound fields are set to null so that the activity no longer references its
        // views.
        target.mTvNumAll = null;
        target.mLlAllContain = null;
        target.mTvAssociateAvgPoint = null;
        target.mTvThreeSchool = null;
        target.mTvMyRank = null;
        target.mLlSubjectHighestPointContain = null;
        target.mBarChart = null;
        target.mTvMyPoint = null;
        target.mTvExamName = null;
        target.mTvTotalPointH = null;
        target.mTvTotalPointHSh = null;
        target.mEmptyLl = null;
        target.mThreeSchool = null;
        target.mTvLianKaoAvg = null;
        target.mLiankaoHighestLy = null;
        target.mLiankaoGroupsLy = null;

    }
}
