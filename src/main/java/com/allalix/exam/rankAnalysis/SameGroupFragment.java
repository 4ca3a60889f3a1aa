/*
 * Fragment that shows one student's same-group analysis: a bar chart of grade student counts per
 * score band or per level, the grade and class counts for the student's own group, and an
 * auto-scrolling pager of score cards. newInstance packs the arguments and onCreate reads them
 * back. onCreateView binds the views, configures the chart and calls refresh, which re-runs
 * bindAnalysis with the last analysis stored. bindAnalysis fills the pager and labels, then picks
 * the score-band chart or the level chart. The chart's marker and x-axis labels map each bar's
 * index back into the stored analysis' groups.
 */
package com.allalix.exam.rankAnalysis;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.util.AnalysisMarkerView;
import com.allalix.exam.util.ExamUtils;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;

import java.util.ArrayList;
import java.util.List;

public class SameGroupFragment extends BaseFragment {
    public static final String TAG = "SameGroupFragment";

    @BindView(R2.id.mGradeGroupChart)
    BarChart mGradeGroupChart;

    @BindView(R2.id.mClassStudentTv)
    TextView mClassStudentTv;

    @BindView(R2.id.mGradeStudentTv)
    TextView mGradeStudentTv;

    @BindView(R2.id.mMineScoreSectionTv)
    TextView mMineScoreSectionTv;

    @BindView(R2.id.mMineScoreSectionDesTv)
    TextView mMineScoreSectionDesTv;

    @BindView(R2.id.mIndicator)
    CirclePageIndicator mIndicator;

    @BindView(R2.id.mScorePagerFl)
    FrameLayout mScorePagerFl;

    @BindView(R2.id.mSubViewPager)
    AutoScrollViewPager mSubViewPager;

    @BindView(R2.id.mSampleTabIv)
    ImageView mSampleTabIv;

    @BindView(R2.id.mMineScoreTv)
    TextView mMineScoreTv;

    @BindView(R2.id.mGroupTipIv)
    ImageView mGroupTipIv;

    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so later calls
     * rebind the same view tree.
     */
    private View rootView;
    Unbinder unbinder;
    /**
     * Last analysis passed to bindAnalysis; refresh, showTip, the marker text and the x-axis
     * labels all read it.
     */
    private SameGroupAnalysis analysis;

    /**
     * Chooses buildMineScoresAlt over buildMineScores and shows the sample tab image.
     */
    private boolean isSample;
    private boolean isFromAll;
    List<MineScoreBean> mineScores;

    /**
     * Set at the end of initChart; the two chart methods call initChart only while it is false,
     * but onCreateView calls initChart on every view creation regardless.
     */
    private boolean chartInitialized = false;

    /**
     * Holds OHTER until onCreate replaces it with the "examMode" argument.
     */
    private ExamMode examMode = ExamMode.OHTER;
    private int gradingType;
    private String examId;

    // 人数统计图表
    private void showScoreSectionChart(List<SameGroupAnalysis.Group> groups) {
        if (!chartInitialized) {
            initChart();
        }

        float maxStu = 0f;
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<BarEntry> bvs = new ArrayList<>();
        // Each group becomes a bar at x = its index with height = grade student count; only the
        // bar at getMyGradeIndex gets color p01, the rest y15. Example: counts 3, 8, 5 with my
        // index 1 give entries (0,3), (1,8), (2,5), the middle one in p01, and maxStu 8.
        for (int i = 0; i < groups.size(); i++) {
            if (i == analysis.getMyGradeIndex()) {
                colors.add(getResources().getColor(R.color.p01));
            } else {
                colors.add(getResources().getColor(R.color.y15));
            }
            maxStu = Math.max(groups.get(i).getGradeStuNum(), maxStu);
            bvs.add(new BarEntry(i, groups.get(i).getGradeStuNum()));
        }
        // Leaves one student of headroom above the tallest bar (8 gives an axis maximum of 9);
        // when every count is 0 the maximum is not set here.
        if (maxStu > 0) {
            mGradeGroupChart.getAxisLeft().setAxisMaximum(maxStu + 1);
        }
        BarDataSet set = new BarDataSet(bvs, "DataSet");
        set.setDrawValues(false);
        set.setHighlightEnabled(true);
        // Alpha 0 lets a highlight trigger the marker without tinting the bar.
        set.setHighLightAlpha(0);
        set.setColors(colors);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set); // add the datasets

        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.78f);
        mGradeGroupChart.setData(barData);

        // Highlights the student's own bar so its marker shows without a tap; a negative index
        // skips this.
        if (analysis != null && analysis.getMyGradeIndex() >= 0) {
            mGradeGroupChart.highlightValue(analysis.getMyGradeIndex(), 0);
        }

        mGradeGroupChart.invalidate();
    }

    // 人数统计图表
    private void showLevelChart(List<SameGroupAnalysis.Group> groups) {
        if (!chartInitialized) {
            initChart();
        }

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<BarEntry> bvs = new ArrayList<>();
        // Every level bar gets the same color y04, and unlike the score-band chart no axis maximum
        // is set and no bar is highlighted.
        for (int i = 0; i < groups.size(); i++) {
            colors.add(getResources().getColor(R.color.y04));
            bvs.add(new BarEntry(i, groups.get(i).getGradeStuNum()));
        }

        BarDataSet set = new BarDataSet(bvs, "DataSet");
        set.setDrawValues(false);
        set.setHighlightEnabled(true);
        set.setHighLightAlpha(0);
        set.setColors(colors);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set); // add the datasets

        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.78f);
        mGradeGroupChart.setData(barData);
        mGradeGroupChart.invalidate();
    }

    @NonNull
    private String getMarkerText(Entry e) {
        // The x value is truncated to a group index; an index outside the list gives an empty
        // marker. In score stage, min 80, max 90 and y 8 give "分数段：80-90" then "学生数：8"; the
        // minimum is concatenated as is while the maximum and count go through formatNumber.
        int xi = (int) e.getX();
        List<SameGroupAnalysis.Group> groups = analysis.getGroups();
        if (groups.size() > xi && xi >= 0) {
            SameGroupAnalysis.Group group = groups.get(xi);
            if (analysis.isScoreStage()) {
                return "分数段：" + group.getMin()
                        + "-" + CommonUtils.formatNumber(group.getMax())
                        + "\n学生数：" + CommonUtils.formatNumber(e.getY());
            } else {
                return "档位：" + group.getLevel() + "\n学生数：" + CommonUtils.formatNumber(e.getY());
            }
        }
        return "";
    }

    private void initChart() {
        BarChart chart = mGradeGroupChart;

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setNoDataText("暂无数据");

        // Marker text is built on demand through getMarkerText, so it always reflects the
        // currently stored analysis.
        AnalysisMarkerView mv = new AnalysisMarkerView(getContext(), chart) {
            @Override
            public String formatContent(Entry e) {
                return SameGroupFragment.this.getMarkerText(e);
            }
        };
        // set the marker to the chart
        chart.setMarker(mv);
        chart.setMaxVisibleValueCount(60);
        chart.setHighlightPerTapEnabled(true);
        chart.setTouchEnabled(true);
        // Scaling and pinch zoom are off; a tap only highlights a bar and shows its marker.
        chart.setScaleEnabled(false);
        chart.setDrawMarkers(true);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.c24));
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps x labels on whole numbers, matching the group indexes used as bar x
        // values.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return getAxisLabelText((int) value);
            }
        });


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.c24));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        // Six labels requested without forcing, so the library may adjust the count.
        leftAxis.setLabelCount(6, false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);
        // With no top spacing and a minimum of 0, the axis runs from 0 up to whatever maximum
        // showScoreSectionChart sets.
        leftAxis.setSpaceTop(0f);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);

        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // A value of 5 is labelled "5人".
                return CommonUtils.formatNumber(value) + "人";
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        chartInitialized = true;
    }

    /**
     * Negative or past-the-end indexes give an empty label. In score stage index i shows its
     * minimum plus "分", such as "80分"; otherwise the level name, or the literal "NULL" when the
     * level is missing.
     */
    private String getAxisLabelText(int i) {
        if (i < 0) {
            return "";
        }
        List<SameGroupAnalysis.Group> groups = analysis.getGroups();
        if (groups.size() <= i) {
            return "";
        }
        SameGroupAnalysis.Group group = groups.get(i);

        if (analysis.isScoreStage()) {
            return group.getMin() + "分";
        } else {
            if (group.getLevel() != null) {
                return group.getLevel();
            } else {
                return "NULL";
            }
        }
    }

    public void bindAnalysis(SameGroupAnalysis analysis) {
        this.analysis = analysis;
        // The analysis is stored before this check, so if the parent is not yet added the data is
        // kept and a later refresh from onCreateView renders it. This expects the fragment to be
        // hosted as a child fragment.
        if (!getParentFragment().isAdded()) {
            return;
        }
        mMineScoreTv.setText("赋分成绩：" + analysis.getScoreS());

        // Both builders receive the same mode, exam id and isFromAll; only the choice of builder
        // depends on isSample.
        if (isSample) {
            mineScores = ExamUtils.buildMineScoresAlt(analysis, examMode, examId, isFromAll);
        } else {
            mineScores = ExamUtils.buildMineScores(analysis, examMode, examId, isFromAll);
        }

        bindScorePager(mineScores);

        int myGradeIndex = analysis.getMyGradeIndex();
        List<SameGroupAnalysis.Group> groups = analysis.getGroups();
        // The index guard covers both ends; an empty or missing group list, or an index outside
        // it, leaves the counts, section text and chart untouched.
        if (!ListUtils.isEmpty(groups) && myGradeIndex >= 0 && groups.size() > myGradeIndex) {
            SameGroupAnalysis.Group myGroup = groups.get(myGradeIndex);

            // String concatenation turns the counts into text for the labels.
            String gradeCount = myGroup.getGradeStuNum() + "";
            String classCount = myGroup.getClassStuNum() + "";
            mGradeStudentTv.setText(gradeCount);
            mClassStudentTv.setText(classCount);

            // isScoreStage decides both the section text and which chart style is drawn.
            if (analysis.isScoreStage()) {
                String sectionValue = myGroup.getMin()
                        + "-" + CommonUtils.formatNumber(myGroup.getMax());
                mMineScoreSectionTv.setText(sectionValue);
                mMineScoreSectionDesTv.setText("分数段");
                showScoreSectionChart(groups);
            } else {
                mMineScoreSectionTv.setText(myGroup.getLevel());
                mMineScoreSectionDesTv.setText("档位");
                showLevelChart(groups);
            }
        }
    }

    public void bindScorePager(List<MineScoreBean> mineScores) {
        // An empty list hides the whole pager frame.
        if (CommonUtils.isEmpty(mineScores)) {
            mScorePagerFl.setVisibility(View.GONE);
        } else {
            mScorePagerFl.setVisibility(View.VISIBLE);
            SubPagerAdapter adapter = new SubPagerAdapter(mineScores);
            // Pages advance every 3000 ms, with the scroll animation slowed by a factor of 4.
            mSubViewPager.setInterval(3000L);
            mSubViewPager.setAutoScrollDurationFactor(4.0);
            mSubViewPager.setAdapter(adapter);
            // A single card needs no page indicator.
            mIndicator.setVisibility(mineScores.size() == 1 ? View.GONE : View.VISIBLE);
            mIndicator.setViewPager(mSubViewPager);
        }
    }

    /**
     * Does nothing before the first bindAnalysis call.
     */
    void refresh() {
        if (analysis != null) {
            bindAnalysis(analysis);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Keys must match those written by newInstance; getArguments is expected to be non-null.
        isSample = bundle.getBoolean("isSample");
        examMode = (ExamMode) bundle.getSerializable("examMode");
        gradingType = bundle.getInt("gradingType");
        examId = bundle.getString("examId");
        isFromAll = bundle.getBoolean("isFromAll");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_score_group, container, false);
        }
        // Binding runs on every view creation because onDestroyView unbinds the previous binding.
        unbinder = ButterKnife.bind(this, rootView);
        if (isSample) {
            mSampleTabIv.setVisibility(View.VISIBLE);
        }
        // Configures the chart before refresh may fill it.
        initChart();
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll runs only while the fragment is resumed; onResume restarts it.
        mSubViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSubViewPager.startAutoScroll();
    }

    @SuppressWarnings("WeakerAccess")
    @OnClick(R2.id.mGroupTipIv)
    void showTip() {
        // The first part of the tip depends on score stage versus level, and stays empty until an
        // analysis is bound.
        String tipFront = "";
        if (analysis != null) {
            if (analysis.isScoreStage()) {
                tipFront = getString(R.string.rank_analysis_score_group_tip_1);
            } else {
                tipFront = getString(R.string.rank_analysis_score_group_tip_2);
            }
        }
        String tipEnd = "";
        // A grade rank type of 4 for this exam selects rank_analysis_score_group_tip; any other
        // value selects rank_analysis_score_group_tip_old.
        if (HfsCommonPref.getSchoolConfig().getRankType(examId, "config_type_grade") != 4) {
            tipEnd = getString(R.string.rank_analysis_score_group_tip_old);
        } else {
            tipEnd = getString(R.string.rank_analysis_score_group_tip);
        }

        DialogUtil.createTitledTextAlertBuilder(getContext(), tipFront + tipEnd
                , "成绩分布图")
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    /**
     * Factory that stores every argument onCreate reads, under the same keys.
     */
    public static SameGroupFragment newInstance(boolean isSample, ExamMode examMode, int gradingType,
                                                String examId, boolean isFromAll) {
        SameGroupFragment fragment = new SameGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSample", isSample);
        bundle.putSerializable("examMode", examMode);
        bundle.putInt("gradingType", gradingType);
        bundle.putBoolean("isFromAll", isFromAll);
        bundle.putString("examId", examId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
