/*
 * Binds the teacher coaching report screen's views into fields of a TeacherCoachReportActivity and
 * later clears them, following the ButterKnife Unbinder pattern. Each constructor looks up every
 * view by resource id inside a root view and casts it to the type of its field. The one-argument
 * constructor uses the activity window's decor view as that root. The binder keeps the activity in
 * target until unbind() nulls every bound field and then the target, so a second unbind() reaches
 * BindingLogger.fail instead.
 */
package com.allalix.hfs.raise.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.allalix.hfs.raise.R;
import com.allalix.ui.YxTextView;
import com.allalix.yxdnaui.YxTitleBar1b;

import unnamed.BindingLogger;

public class TeacherCoachReportActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields were filled; it is non-null from construction until the first
     * unbind(), which uses the null value to spot a repeated call.
     */
    public TeacherCoachReportActivity target;

    @UiThread
    public TeacherCoachReportActivity_ViewBinding(TeacherCoachReportActivity teacherCoachReportActivity) {
        // Searches the whole window, so setContentView must already have run, because every lookup
        // below is required.
        this(teacherCoachReportActivity, teacherCoachReportActivity.getWindow().getDecorView());
    }

    @UiThread
    public TeacherCoachReportActivity_ViewBinding(TeacherCoachReportActivity teacherCoachReportActivity, View view) {
        // The target is stored before the lookups so that unbind() later clears the same activity.
        this.target = teacherCoachReportActivity;
        // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
        // or the view has another class. A layout change that drops or retypes any of these ids
        // therefore fails at bind time rather than leaving a null field.
        teacherCoachReportActivity.mTitleView = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleView'", YxTitleBar1b.class);
        teacherCoachReportActivity.mActivityTeacherCoachReportScoreTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_score_tv, "field 'mActivityTeacherCoachReportScoreTv'", TextView.class);
        teacherCoachReportActivity.mTipTitleTv = Utils.findRequiredViewAsType(view, R.id.tip_title_tv, "field 'mTipTitleTv'", YxTextView.class);
        teacherCoachReportActivity.mPracticeCreateTimeTv = Utils.findRequiredViewAsType(view, R.id.practice_create_time_tv, "field 'mPracticeCreateTimeTv'", YxTextView.class);
        // The cast is to the androidx GridLayout, so the layout must declare that class and not
        // the framework GridLayout.
        teacherCoachReportActivity.mObjectiveGl = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_objective_gl, "field 'mObjectiveGl'", GridLayout.class);
        teacherCoachReportActivity.mSubjectiveGl = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_subjective_gl, "field 'mSubjectiveGl'", GridLayout.class);
        teacherCoachReportActivity.mTotalCountTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_item_count_tv, "field 'mTotalCountTv'", TextView.class);
        teacherCoachReportActivity.mErrorCountTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_error_count_tv, "field 'mErrorCountTv'", TextView.class);
        teacherCoachReportActivity.mRightCountTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_right_count_tv, "field 'mRightCountTv'", TextView.class);
        teacherCoachReportActivity.mHalfRightCountTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_half_right_count_tv, "field 'mHalfRightCountTv'", TextView.class);
        teacherCoachReportActivity.mKnowledgePercentChatIndicatorContent = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_knowledge_percent_ll, "field 'mKnowledgePercentChatIndicatorContent'", LinearLayout.class);
        // The chart fields are MPAndroidChart classes, so the layout elements must be PieChart and
        // BarChart of that library.
        teacherCoachReportActivity.mKnowledgePercentChat = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_knowledge_percent_chat, "field 'mKnowledgePercentChat'", PieChart.class);
        teacherCoachReportActivity.mZhangwoResultTv = Utils.findRequiredViewAsType(view, R.id.tv_zhangwo_result, "field 'mZhangwoResultTv'", TextView.class);
        teacherCoachReportActivity.mActivityTeacherCoachReportKnowledgeSummaryTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_knowledge_summary_tv, "field 'mActivityTeacherCoachReportKnowledgeSummaryTv'", TextView.class);
        teacherCoachReportActivity.mDifficultyPercentChat = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_difficulty_percent_chat, "field 'mDifficultyPercentChat'", PieChart.class);
        teacherCoachReportActivity.mDifficultyPercentChatIndicatorContent = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_difficulty_percent_ll, "field 'mDifficultyPercentChatIndicatorContent'", LinearLayout.class);
        teacherCoachReportActivity.mTimuResultTv = Utils.findRequiredViewAsType(view, R.id.tv_timu_result, "field 'mTimuResultTv'", TextView.class);
        teacherCoachReportActivity.mResultBarChart = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_result_chart, "field 'mResultBarChart'", BarChart.class);
        teacherCoachReportActivity.mActivityTeacherCoachReportWrongQueTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_wrong_que_tv, "field 'mActivityTeacherCoachReportWrongQueTv'", TextView.class);
        // This is the only lookup without a type check, so any View in the layout satisfies it.
        teacherCoachReportActivity.mBottomLine = Utils.findRequiredView(view, R.id.bottom_line, "field 'mBottomLine'");
        teacherCoachReportActivity.mActivityTeacherCoachReportAllQueTv = Utils.findRequiredViewAsType(view, R.id.activity_teacher_coach_report_all_que_tv, "field 'mActivityTeacherCoachReportAllQueTv'", TextView.class);
        teacherCoachReportActivity.mBottomContent = Utils.findRequiredViewAsType(view, R.id.bottom_content, "field 'mBottomContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local so that the null test and the clearing act on one reference.
        TeacherCoachReportActivity teacherCoachReportActivity = this.target;
        if (teacherCoachReportActivity != null) {
            // Clearing target first marks this binder as spent; a second call sees null and falls
            // through to the failure call.
            this.target = null;
            // Each view field is nulled so that the activity no longer holds references to the old
            // view tree.
            teacherCoachReportActivity.mTitleView = null;
            teacherCoachReportActivity.mActivityTeacherCoachReportScoreTv = null;
            teacherCoachReportActivity.mTipTitleTv = null;
            teacherCoachReportActivity.mPracticeCreateTimeTv = null;
            teacherCoachReportActivity.mObjectiveGl = null;
            teacherCoachReportActivity.mSubjectiveGl = null;
            teacherCoachReportActivity.mTotalCountTv = null;
            teacherCoachReportActivity.mErrorCountTv = null;
            teacherCoachReportActivity.mRightCountTv = null;
            teacherCoachReportActivity.mHalfRightCountTv = null;
            teacherCoachReportActivity.mKnowledgePercentChatIndicatorContent = null;
            teacherCoachReportActivity.mKnowledgePercentChat = null;
            teacherCoachReportActivity.mZhangwoResultTv = null;
            teacherCoachReportActivity.mActivityTeacherCoachReportKnowledgeSummaryTv = null;
            teacherCoachReportActivity.mDifficultyPercentChat = null;
            teacherCoachReportActivity.mDifficultyPercentChatIndicatorContent = null;
            teacherCoachReportActivity.mTimuResultTv = null;
            teacherCoachReportActivity.mResultBarChart = null;
            teacherCoachReportActivity.mActivityTeacherCoachReportWrongQueTv = null;
            teacherCoachReportActivity.mBottomLine = null;
            teacherCoachReportActivity.mActivityTeacherCoachReportAllQueTv = null;
            teacherCoachReportActivity.mBottomContent = null;
            return;
        }
        // Reached only when target is already null, which means unbind() is running for at least
        // the second time.
        BindingLogger.fail("Bindings already cleared.");
    }
}
