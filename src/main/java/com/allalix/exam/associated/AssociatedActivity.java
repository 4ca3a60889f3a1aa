/*
 * Shows a joint-exam report screen: onCreate binds the views, reads the exam id and name from the
 * launching intent and asks an AssociatedPresenter for both the report and the analysis. The
 * results come back through the AssociatedView callbacks showReport, showAnalysis and showEmpty.
 * showReport fills the school list, the average, the top-average schools, the rank and the
 * highest-score block. showAnalysis shows the user's score and a bar chart of students per score
 * group. The two callbacks write to separate views apart from the empty placeholder, which each
 * one hides; the chart is configured once, guarded by chartReady, and gets fresh data on each
 * analysis.
 */
package com.allalix.exam.associated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.allalix.exam.R;
import com.allalix.exam.chart.ChartMarker;
import com.allalix.exam.associated.AssociatedContract.AssociatedView;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;

import java.util.ArrayList;
import java.util.List;

public class AssociatedActivity extends BaseActivity implements AssociatedView {

    @BindView(R.id.tv_num_all)
    TextView mTvNumAll;
    @BindView(R.id.ll_all_contain)
    LinearLayout mLlAllContain;
    @BindView(R.id.tv_associate_avg_point)
    TextView mTvAssociateAvgPoint;
    @BindView(R.id.tv_three_school)
    TextView mTvThreeSchool;
    @BindView(R.id.tv_my_rank)
    TextView mTvMyRank;
    @BindView(R.id.ll_subject_highest_point_contain)
    LinearLayout mLlSubjectHighestPointContain;
    @BindView(R.id.chart)
    BarChart mBarChart;
    @BindView(R.id.tv_my_point)
    TextView mTvMyPoint;
    @BindView(R.id.tv_exam_name)
    TextView mTvExamName;
    /**
     * Bound to tv_point and tv_school, the same ids used inside the inflated school and subject
     * rows; binding runs in onCreate before any such row exists, so these fields refer to the
     * activity's own views.
     */
    @BindView(R.id.tv_point)
    TextView mTvTotalPointH;
    @BindView(R.id.tv_school)
    TextView mTvTotalPointHSh;
    @BindView(R.id.empty)
    LinearLayout mEmptyLl;
    @BindView(R.id.three_school)
    TextView mThreeSchool;
    @BindView(R.id.tv_lian_kao_avg)
    TextView mTvLianKaoAvg;

    @BindView(R.id.liankaoHighestLy)
    LinearLayout mLiankaoHighestLy;

    @BindView(R.id.liankaoGroupsLy)
    LinearLayout mLiankaoGroupsLy;

    /**
     * Set by setupBarChart so that axis styling, the marker and the formatters are attached only
     * for the first analysis that has groups.
     */
    private boolean chartReady = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated);
        ButterKnife.bind(this);
        // The activity does not keep the presenter; its results arrive only through the view
        // callbacks below.
        AssociatedPresenter presenter = new AssociatedPresenter(this);
        String examId = getIntent().getStringExtra("examId");
        String examName = getIntent().getStringExtra("examName");
        mTvExamName.setText(examName);
        presenter.getLianKaoReport(examId);
        presenter.getLianKaoAnalysis(examId);
    }

    @Override
    public void showReport(LianKaoReport report) {
        mEmptyLl.setVisibility(View.GONE);
        // Cleared first so that a repeated report does not append a second set of school rows.
        mLlAllContain.removeAllViews();
        List<LianKaoReport.SchoolListBean> schoolList = report.getSchoolList();
        int studentNum = 0;
        // One row per school shows its name and attending count, and the counts are summed:
        // schools with 120 and 80 attendees give 200 in the summary line.
        for (int i = 0; i < schoolList.size(); i++) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_associated_join, mLlAllContain, false);
            studentNum += schoolList.get(i).getAttendStuNum();
            ((TextView) (inflate.findViewById(R.id.tv_school))).setText(schoolList.get(i).getSchoolName());
            ((TextView) (inflate.findViewById(R.id.tv_point))).setText(String.valueOf(schoolList.get(i).getAttendStuNum()));
            mLlAllContain.addView(inflate);
        }
        mTvNumAll.setText("本次联考参与的学校有" + schoolList.size() + "所，参与的考生" + studentNum + "人");
        // -1 marks a missing average and hides both the label and the value; the else branch shows
        // them again, since an earlier report may have hidden them.
        if (report.getAvg() == -1) {
            mTvLianKaoAvg.setVisibility(View.GONE);
            mTvAssociateAvgPoint.setVisibility(View.GONE);
        } else {
            mTvLianKaoAvg.setVisibility(View.VISIBLE);
            mTvAssociateAvgPoint.setVisibility(View.VISIBLE);
            mTvAssociateAvgPoint.setText(MoneyFormatter.formatNumber(report.getAvg()));
        }
        // Joins the top-average school names with a full-width comma, so [A, B, C] becomes A，B，C;
        // with an empty list the text stays null.
        String threeSchool = null;
        for (int i = 0; i < report.getHighestAvgSchools().size(); i++) {
            if (i == 0) {
                threeSchool = report.getHighestAvgSchools().get(i);
            } else {
                threeSchool = threeSchool + "，" + report.getHighestAvgSchools().get(i);
            }
        }

        mTvThreeSchool.setText(threeSchool);

        // Only sizes 1 to 3 choose a heading; any other size leaves the label's previous text in
        // place.
        switch (report.getHighestAvgSchools().size()) {
            case 1:
                mThreeSchool.setText("平均分最高的一所学校是：");
                break;
            case 2:
                mThreeSchool.setText("平均分最高的二所学校是：");
                break;
            case 3:
                mThreeSchool.setText("平均分最高的三所学校是：");
                break;
            default:
                break;
        }
        mTvMyRank.setText(String.valueOf(report.getRank()));
        showHighestScores(report);
    }

    /**
     * Shows the full-mark highest score and where it came from, then one row per subject. An
     * overall score of -1 hides the whole block. A subject score of -1 also hides it and stops
     * adding rows, leaving any rows already added inside the hidden container.
     */
    public void showHighestScores(LianKaoReport report){
        if (report.getManfenHighestScore() != -1){
            mLiankaoHighestLy.setVisibility(View.VISIBLE);
            mTvTotalPointH.setText(MoneyFormatter.formatNumber(report.getManfenHighestScore()));
            mTvTotalPointHSh.setText(report.getManfenHighestComeFrom());
            // Cleared before rebuilding so that repeated reports do not duplicate subject rows.
            mLlSubjectHighestPointContain.removeAllViews();
            List<LianKaoReport.SubjectHighestScoreBean> subjectHighestScore = report.getSubjectHighestScore();
            for (int i = 0; i < subjectHighestScore.size(); i++) {
                if (subjectHighestScore.get(i).getScore() == -1){
                    mLiankaoHighestLy.setVisibility(View.GONE);
                    return;
                }
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_associated_subject_highest, mLlSubjectHighestPointContain, false);
                ((TextView) inflate.findViewById(R.id.tv_subject)).setText(subjectHighestScore.get(i).getSubject() + "最高");
                ((TextView) inflate.findViewById(R.id.tv_point)).setText(MoneyFormatter.formatNumber(subjectHighestScore.get(i).getScore()));
                ((TextView) inflate.findViewById(R.id.tv_school)).setText(subjectHighestScore.get(i).getSchool());
                mLlSubjectHighestPointContain.addView(inflate);
            }
        }else {
            mLiankaoHighestLy.setVisibility(View.GONE);
        }
    }
    @Override
    public void showAnalysis(final LianKaoAnalysis analysis) {
        mEmptyLl.setVisibility(View.GONE);
        mTvMyPoint.setText("你的成绩：" + analysis.getMyScore());
        /***图表***/
        showGroupChart(analysis);
    }

    @Override
    public void showEmpty() {
        mEmptyLl.setVisibility(View.VISIBLE);
    }

    /**
     * Configures the chart's look and interaction: tapping a bar shows the marker, scaling and
     * pinch zoom are off, the right axis and legend are hidden, and the left axis starts at 0. The
     * marker and the x-axis formatter capture this analysis object, so they keep reading its
     * groups even when later analyses supply new bar data.
     */
    private void setupBarChart(final LianKaoAnalysis analysis) {
        BarChart chart = mBarChart;
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);
        chart.setNoDataText("暂无数据");
        chart.setMarker(new ChartMarker(getContext()) {
            @Override
            public String getMarkerText(Entry e) {
                // A bar's x value is its group index, as set in showGroupChart: x 2.0 reads
                // groups.get(2) and shows that group's min-max range with the bar's student count.
                // An out-of-range index or empty groups give an empty text.
                int groupIndex = (int) e.getX();
                String value;
                List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();
                if(!CollectionUtils.isEmpty(groups) && groups.size()> groupIndex && groupIndex >=0){
                    LianKaoAnalysis.GroupsBean bean = groups.get(groupIndex);
                    value="分数段："+bean.getMin()+"-"+bean.getMax()+"\n"+"学生数："+MoneyFormatter.formatNumber(e.getY());
                }else{
                    value = "";
                }
                return value;
            }
        });
        chart.setMaxVisibleValueCount(60);
        chart.setHighlightPerTapEnabled(true);
        chart.setTouchEnabled(true);
        chart.setScaleEnabled(false);

        chart.setDrawMarkers(true);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        XAxis xAxis = chart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.r08));
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps labels on whole indices, matching one bar per group.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        // label each bar with the lower bound of its score group
        xAxis.setValueFormatter((value, axis) -> {
            // Negative positions have no group, and positions at or past the group count also get
            // an empty label: with 4 groups, 3 shows group 3's minimum and 4 shows nothing.
            if (value < 0) {
                return "";
            }
            List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();
            return !CollectionUtils.isEmpty(groups) && !(groups.size() <= value)
                    ? groups.get((int) value).getMin() + "分" : "";
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.r08));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        leftAxis.setLabelCount(6,false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);

        // Adds no headroom above the tallest bar, and the axis is pinned to start at zero
        // students.
        leftAxis.setSpaceTop(0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter((value, axis) -> MoneyFormatter.formatNumber(value) + "人");

        chart.getAxisRight().setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chartReady=true;
    }

    /**
     * When CollectionUtils reports the groups empty, the chart section is hidden. Otherwise one
     * bar is built per group, with its height set to that group's student count.
     */
    private void showGroupChart(LianKaoAnalysis analysis){
        List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();
        if(CollectionUtils.isEmpty(groups)){
            mLiankaoGroupsLy.setVisibility(View.GONE);
        }else{
            mLiankaoGroupsLy.setVisibility(View.VISIBLE);
            if(!chartReady){
                setupBarChart(analysis);
            }
            ArrayList<Integer> colors = new ArrayList<>();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            // Colours run parallel to the entries: the group at getMyIndex gets p01 and the rest
            // get y04, so myIndex 2 with 4 groups gives y04, y04, p01, y04, and an index outside
            // the range leaves every bar y04.
            for (int i = 0; i < groups.size(); i++) {
                if(i==analysis.getMyIndex()){
                    colors.add(getResources().getColor(R.color.p01));
                }else{
                    colors.add(getResources().getColor(R.color.y04));
                }
                yVals1.add(new BarEntry(i,groups.get(i).getStuNum()));
            }

            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "DataSet");
            // Values are not drawn on the bars, and a highlight alpha of 0 lets a tapped bar show
            // the marker with no visible highlight overlay.
            set1.setDrawValues(false);
            set1.setHighlightEnabled(true);
            set1.setHighLightAlpha(0);
            set1.setColors(colors);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bar width is measured in x units, so 0.78 leaves a gap of 0.22 between bars that sit
            // one index apart.
            data.setBarWidth(0.78f);
            // Replacing the data and invalidating redraws the chart for this analysis, while the
            // axes keep their earlier setup.
            mBarChart.setData(data);
            mBarChart.invalidate();
        }
    }

}
