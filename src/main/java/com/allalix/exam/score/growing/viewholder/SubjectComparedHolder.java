/*
 * Shows a card comparing a student's results across subjects: a radar chart with one series for
 * the child and an optional second series for a chosen study level, plus a detail list of the same
 * figures, with showNameTv switching between the two. The constructor wires the views, fixes
 * useRankPart, clears the comparison and styles the chart. bind then stores lastExam, builds the
 * child series, adds back the series for compareLevel and rebuilds the list. A level is picked in
 * the bottom dialog from showLevelDialog, whose SubjectComparedAdapter calls back onLevelSelected.
 * bind must run before any level change, since that path reads the chart data and lastExam.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.ExamRateHelper;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.student.Student;

import java.util.ArrayList;
import java.util.List;

public class SubjectComparedHolder extends RecyclerView.ViewHolder {

    public RadarChart radarChart;
    public TextView itemTitle;
    public TextView studentNameTv;
    public View radarLy;
    public View compareLy;
    public TextView compareTv;
    public TextView showNameTv;
    public TextView childLevelNameTv;
    public LinearLayout beatLayout;
    public View compareLine;
    public YxAlertDialog helpDialog;
    public View childLevelLy;
    public LastExamBeat lastExam;
    public YxBottomDialog levelDialog;
    public Student.StudyLevel compareLevel;
    public TextView mockTv;
    public boolean showingDetail;
    public boolean useRankPart;

    public Context context;

    public SubjectComparedHolder(Context context, View itemView, String studentId) {
        super(itemView);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        int rankType = ExamPref.getSchoolConfig().getRankType("",
                "config_type_grade");

        // Rank type 1 for the empty student id collapses the whole card to zero height; any other
        // value keeps it wrapping its content.
        layoutParams.height = (rankType == 1) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.context = context;
        radarChart = (RadarChart) itemView.findViewById(R.id.radar);
        itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        studentNameTv = (TextView) itemView.findViewById(R.id.studentNameTV);
        compareTv = itemView.findViewById(R.id.compareTv);
        showNameTv = itemView.findViewById(R.id.showNameTv);
        childLevelNameTv = itemView.findViewById(R.id.childLevelNameTv);
        mockTv = itemView.findViewById(R.id.tv_mock);
        radarLy = itemView.findViewById(R.id.radarLy);
        compareLy = itemView.findViewById(R.id.compareLy);
        compareLine = itemView.findViewById(R.id.compareLine);
        beatLayout = (LinearLayout) itemView.findViewById(R.id.beat_layout);
        childLevelLy = itemView.findViewById(R.id.childLevelLy);

        int rankType1 = ExamPref.getSchoolConfig().getRankType(studentId, "config_type_grade");
        // When true, chart points and list figures come from grade rank part strings through
        // ExamRateHelper.gradeToScoreValue on a 0–20 axis; when false, they come from grade defeat
        // ratios times 100 on a 0–100 axis.
        useRankPart = !HfsCommonPref.isStudentPrivate() || rankType1 == 4 ||
                rankType1 == 1;

        // Starts on the radar view; showingDetail is true exactly while the radar is visible.
        switchView(true);

        // Only the header views are reset here; the chart has no data yet, so no comparison series
        // is touched.
        setCompareLevel(null);
        initChart(context, radarChart);
    }

    public final void updateComparisonSeries(Student.StudyLevel level) {
        RadarChart radarChart = this.radarChart;
        // Keeps the chart at no more than the child series plus one level; getData() is only
        // non-null once setupRadarData has run, so bind must come first.
        if (radarChart.getData().getDataSetCount() == 2) { // remove dataSet[1]
            radarChart.getData().removeDataSet(1);
            radarChart.invalidate();
        }
        if (level == null) { // only self
            return;
        }

        List<LastExamBeat.SubjectsBean> subjects = lastExam.getSubjects();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++) {
            LastExamBeat.SubjectsBean subjectsBean = subjects.get(i);
            List<LastExamBeat.ComparisonBean> comparisons = subjectsBean.getComparison();

            // Each matching comparison adds one entry: a subject with no match for the level adds
            // none and a subject with two matches adds both, so the later points then shift onto
            // other subjects' axes.
            for (LastExamBeat.ComparisonBean comparisonBean : comparisons) {
                if (comparisonBean.getStudyLevel() == level.getValue()) {
                    if (!useRankPart) {
                        double gradeDefeatRatio = comparisonBean.getGradeDefeatRatio();
                        // A ratio of 0.85 becomes a point at 85 on the 0–100 axis.
                        entries2.add(new RadarEntry((float) (gradeDefeatRatio * 100)));
                    } else {
                        entries2.add(new RadarEntry(ExamRateHelper.gradeToScoreValue(comparisonBean.getGradeRankPart())));
                    }
                }
            }
        }

        RadarDataSet set2 = new RadarDataSet(entries2, level.getName());
        set2.setColor(context.getResources().getColor(R.color.b24));
        set2.setFillColor(context.getResources().getColor(R.color.b24));
        set2.setDrawFilled(true);
        // A fill alpha of 17 out of 255 gives a faint fill, the same as the child series.
        set2.setFillAlpha(17);
        set2.setLineWidth(1f);
        set2.setDrawHighlightIndicators(false);
        set2.setDrawValues(false);
        RadarData data = (RadarData) radarChart.getData();
        data.addDataSet(set2);
        radarChart.invalidate();
    }

    public void bind(LastExamBeat lst) {
        compareTv.setOnClickListener(v -> showLevelDialog());
        showNameTv.setOnClickListener(v -> toggleView());

        // Must be stored before updateComparisonSeries and refreshSubjectList run, since they read
        // this field rather than lst.
        this.lastExam = lst;
        studentNameTv.setText(HfsCommonPref.getActiveStudentName());

        itemTitle.setOnClickListener(v -> showHelpDialog());
        itemTitle.setCompoundDrawablePadding(CommonUtils.dpToPx(context, 7f));
        itemTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_help_bg, 0);

        // setupRadarData installs fresh data holding only the child series, so the series for the
        // current compareLevel is added back right after.
        setupRadarData(radarChart, lst);
        updateComparisonSeries(compareLevel);

        refreshSubjectList();

        // For a mock exam the detail view can't be opened, and the weak-subject note is replaced
        // by the estimate notice.
        showNameTv.setEnabled(!lst.isIsMock());
        if (lst.isIsMock()) {
            mockTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mockTv.setText("孩子还没有大考，此为预估成绩");
        } else {
            mockTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_r01_5dp, 0, 0, 0);
            mockTv.setText(Html.fromHtml(context.getString(R.string.growing_subject_compared_weak,
                    getWeakSubjects(lst))));
        }
    }

    public void onLevelSelected(Student.StudyLevel item) {
        // levelDialog exists here because only the adapter built in showLevelDialog calls this;
        // the dialog closes even when the same level is picked again, which then changes nothing.
        levelDialog.dismiss();
        if (item != compareLevel) {
            setCompareLevel(item);
            updateComparisonSeries(compareLevel);
            refreshSubjectList();
        }
    }

    public String formatDefeatRatio(LastExamBeat.SubjectsBean bean) {
        double gradeDefeatRatio = bean.getGradeDefeatRatio();
        // For example, 0.456 gives 45.6, which goes to CommonUtils.formatNumber before a percent
        // sign is appended.
        return CommonUtils.formatNumber((float) (gradeDefeatRatio * 100)) + "%";
    }

    public String getRankPartText(LastExamBeat.SubjectsBean bean) {
        // With no level selected the result is an empty string; otherwise the last comparison
        // matching the level wins, and no match also gives an empty string.
        if (compareLevel == null) {
            return "";
        }
        List<LastExamBeat.ComparisonBean> comparisons = bean.getComparison();
        String rankPartTxt = "";
        for (LastExamBeat.ComparisonBean comparisonBean : comparisons) {
            if (comparisonBean.getStudyLevel() == compareLevel.getValue()) {
                rankPartTxt = comparisonBean.getGradeRankPart();
            }
        }
        return rankPartTxt;
    }

    public String getDefeatRatioText(LastExamBeat.SubjectsBean bean) {
        if (compareLevel == null) {
            return "";
        }
        // Stays 0 when no comparison matches, so a missing level still shows a formatted zero
        // percent; if several match, the last one wins.
        float gradeChart = 0;
        List<LastExamBeat.ComparisonBean> comparisons = bean.getComparison();
        for (LastExamBeat.ComparisonBean comparisonBean : comparisons) {
            if (comparisonBean.getStudyLevel() == compareLevel.getValue()) {
                gradeChart = (float) (100.0 * comparisonBean.getGradeDefeatRatio());
            }
        }
        return CommonUtils.formatNumber(gradeChart) + "%";
    }

    /**
     * Joins the weak subjects with full-width commas and trims the trailing one, so weak 数学 and 英语
     * give "数学，英语"; a null exam, an empty list or no weak subject gives "无".
     */
    public final String getWeakSubjects(LastExamBeat lastExam) {
        if (lastExam == null) {
            return "无";
        }
        List<LastExamBeat.SubjectsBean> subjectsList = lastExam.getSubjects();
        if (CommonUtils.isEmpty(subjectsList)) {
            return "无";
        }
        int length = subjectsList.size();
        String weakSubject = "";
        for (int i = 0; i < length; i++) {
            LastExamBeat.SubjectsBean bean = subjectsList.get(i);
            if (bean.isIsWeakness()) {
                weakSubject += bean.getSubject() + "，";
            }
        }

        if (TextUtils.isEmpty(weakSubject)) {
            return "无";
        }
        return weakSubject.substring(0, weakSubject.length() - 1);
    }

    public final void initChart(Context context, RadarChart radarChart) {
        radarChart.setLogEnabled(true);
        Description description = new Description();
        description.setText("");
        radarChart.setDescription(description);
        radarChart.setNoDataText("暂无数据");
        radarChart.setWebIsCircle(true);
        // Touch is off, so taps don't highlight points.
        radarChart.setTouchEnabled(false);
        radarChart.setWebLineWidth(0.5f);
        radarChart.setWebLineWidthInner(0.5f);
        radarChart.setWebAlpha(255);
        radarChart.setWebColor(context.getResources().getColor(R.color.r06));
        radarChart.setWebColorInner(context.getResources().getColor(R.color.r06));
        Easing.EasingFunction ease = Easing.EaseInOutQuad;
        // Both axes animate over 1400 ms with quadratic ease-in-out; this runs before any data is
        // set.
        radarChart.animateXY(1400, 1400, ease, ease);
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setLableWidthOffset(8);
        YAxis yAxis = radarChart.getYAxis();
        // The minimum of 0 here pairs with the maximum that configYAxis sets on each
        // setupRadarData call.
        yAxis.setAxisMinimum(0f);
        yAxis.setEnabled(true);
        yAxis.setDrawLabels(false);
        Legend legend = radarChart.getLegend();
        legend.setEnabled(false);
    }

    public final void refreshSubjectList() {
        // The list is rebuilt from scratch on each call, with one inflated row per subject in
        // lastExam order, so lastExam must already be set.
        beatLayout.removeAllViews();
        List<LastExamBeat.SubjectsBean> subjectsList = lastExam.getSubjects();
        LayoutInflater inflater = LayoutInflater.from(context);
        int length = subjectsList.size();
        for (int i = 0; i < length; i++) {
            LastExamBeat.SubjectsBean bean = subjectsList.get(i);
            View root = inflater.inflate(R.layout.item_subject_compared_detail, beatLayout, false);
            TextView subjectTv = root.findViewById(R.id.subjectTv);
            TextView selfRateTv = root.findViewById(R.id.selfRateTv);
            TextView levelSubjectTv = root.findViewById(R.id.levelSubjectTv);
            TextView levelSubjectRateTv = root.findViewById(R.id.levelSubjectRateTv);

            subjectTv.setText(bean.getSubject());

            if (!useRankPart) {
                selfRateTv.setText(formatDefeatRatio(bean));
            } else {
                selfRateTv.setText(bean.getGradeRankPart());
            }

            // Without a level the second column is hidden; with one, it repeats the subject name
            // next to that level's figure.
            if (compareLevel == null) {
                levelSubjectTv.setVisibility(View.GONE);
                levelSubjectRateTv.setVisibility(View.GONE);
            } else {
                levelSubjectTv.setText(bean.getSubject());
                if (!useRankPart) {
                    levelSubjectRateTv.setText(getDefeatRatioText(bean));
                } else {
                    levelSubjectRateTv.setText(getRankPartText(bean));
                }
                levelSubjectTv.setVisibility(View.VISIBLE);
                levelSubjectRateTv.setVisibility(View.VISIBLE);
            }

            beatLayout.addView(root);

            // A 9 dp spacer goes between rows but not after the last, so n subjects add n - 1
            // spacers.
            if (i != length - 1) {
                View line = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 9f));
                line.setLayoutParams(layoutParams);
                beatLayout.addView(line);
            }
        }
    }

    public final void configYAxis(RadarChart radarChart) {
        AxisBase yaxis = radarChart.getYAxis();
        if (!useRankPart) {
            // Five forced labels give evenly spaced levels 0, 25, 50, 75, 100 here, and 0, 5, 10,
            // 15, 20 in the rank-part branch, with the minimum taken from initChart.
            yaxis.setLabelCount(5, true);
            yaxis.setAxisMaximum(100);
        } else {
            yaxis.setLabelCount(5, true);
            yaxis.setAxisMaximum(20);
            yaxis.setGranularity(5f);
        }
    }

    public final void setupRadarData(RadarChart radarChart, LastExamBeat lst) {
        ArrayList<RadarEntry> entries1 = new ArrayList<>();

        configYAxis(radarChart);

        final List<String> subjectList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();

        List<LastExamBeat.SubjectsBean> subjects = lst.getSubjects();
        int length = subjects.size();
        for (int i = 0; i < length; i++) {
            LastExamBeat.SubjectsBean subjectsBean = subjects.get(i);
            // Axis labels keep at most the first four characters of each subject name.
            subjectList.add(subjectsBean.getSubject().substring(0,
            Math.min(subjectsBean.getSubject().length(), 4)));
            // Weak subjects get the r01 label colour and the others get c12; the colours are
            // matched to the axis labels by index.
            if (subjectsBean.isIsWeakness()) {
                colorList.add(context.getResources().getColor(R.color.r01));
            } else {
                colorList.add(context.getResources().getColor(R.color.c12));
            }

            if (!useRankPart) {
                double gradeDefeatRatio = subjectsBean.getGradeDefeatRatio();
                entries1.add(new RadarEntry((float) (gradeDefeatRatio * 100)));
            } else {
                entries1.add(new RadarEntry(ExamRateHelper.gradeToScoreValue(subjectsBean.getGradeRankPart())));
            }
        }
        radarChart.getXAxis().setTextColors(colorList);
        radarChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The radar x value is the subject index, so 2.0 maps to the third label; anything
                // outside the list gives an empty label.
                if (subjectList.size() > value && value >= 0) {
                    return subjectList.get((int) value);
                } else {
                    return "";
                }
            }
        });

        RadarDataSet set1 = new RadarDataSet(entries1, "孩子");
        set1.setColor(context.getResources().getColor(R.color.p06));
        set1.setFillAlpha(17);
        set1.setFillColor(this.context.getResources().getColor(R.color.p06));
        set1.setDrawFilled(true);
        set1.setLineWidth(1f);
        set1.setDrawHighlightIndicators(false);
        set1.setDrawValues(false);
        // A new RadarData replaces whatever was on the chart, including any comparison series.
        RadarData data = new RadarData(set1);
        data.setValueTextSize(9f);
        radarChart.setData(data);
        radarChart.invalidate();
    }

    public final void switchView(boolean isRadarView) {
        showingDetail = isRadarView;
        if (isRadarView) {
            radarLy.setVisibility(View.VISIBLE);
            compareLy.setVisibility(View.GONE);
            showNameTv.setText("详细数据");
        } else {
            radarLy.setVisibility(View.GONE);
            compareLy.setVisibility(View.VISIBLE);
            showNameTv.setText("能力图");
        }
    }

    /**
     * While comparing, the note in mockTv is hidden and the level header and divider are shown;
     * clearing the level does the reverse.
     */
    public final void setCompareLevel(Student.StudyLevel studyLevel) {
        this.compareLevel = studyLevel;
        if (compareLevel == null) {
            compareTv.setText("无对比");
            childLevelLy.setVisibility(View.GONE);
            mockTv.setVisibility(View.VISIBLE);
            compareLine.setVisibility(View.GONE);
        } else {
            compareTv.setText(this.compareLevel.getName() + "组");
            childLevelLy.setVisibility(View.VISIBLE);
            mockTv.setVisibility(View.GONE);
            compareLine.setVisibility(View.VISIBLE);
            childLevelNameTv.setText(this.compareLevel.getName() + "组");
        }
    }

    public void showLevelDialog() {
        UmengEvent.onEvent(context, "exam_czda_Bxzdbz");
        if (levelDialog == null) {
            // The dialog and its adapter are built once with row 0 checked; after that the adapter
            // keeps its own selection across shows.
            levelDialog = DialogUtil.createBottomListDialog(context, new SubjectComparedAdapter(context,
                    0, this))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        UmengEvent.onEvent(context, "exam_czda_Bqxxzdbz");
                    })
                    .setTitle("选择")
                    .create();
        }
        levelDialog.show();
    }

    public final void showHelpDialog() {
        UmengEvent.onEvent(context, "exam_czda_Bxkjhxsm");
        // Built on first use and reused on later taps.
        if (helpDialog == null) {
            YxAlertDialog.Builder builder = DialogUtil.createTitledTextAlertBuilder(context,
                    "学科均衡度以学生各学科的成绩指数为基础得出。一般来说学科越均衡，学生的总成绩越好。图表" +
                            "中点击\"详细数据\"显示学生各学科的击败率", "学科均衡");
            builder.setPositiveButton(R.string.i_know, null);
            helpDialog = builder.create();
        }
        helpDialog.show();
    }

    public void toggleView() {
        // The event is chosen by the view being left, before the switch.
        if (showingDetail) {
            UmengEvent.onEvent(context, "exam_czda_Bxxsj");
        } else {
            UmengEvent.onEvent(context, "exam_czda_Bnlt");
        }
        switchView(!showingDetail);
    }
}
