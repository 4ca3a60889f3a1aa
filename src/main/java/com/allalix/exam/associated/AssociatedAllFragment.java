/*
 * Shows a summary page with three parts: an auto-scrolling pager of rank cards built from the
 * report passed in the arguments, three text lines describing the student's score band, and a bar
 * chart of students per score group. Arguments are read in onCreate. The first onCreateView
 * inflates the layout, builds the cards and asks the presenter for the analysis of examId. The
 * presenter answers through showReportAnalysis, which stores the analysis, fills the texts and
 * calls updateChart, or through showLoadFailed. Text and chart updates check their views for null
 * because results may arrive while the view is unbound.
 */
package com.allalix.exam.associated;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.associated.adapter.AssociatedScore;
import com.allalix.exam.associated.adapter.AssociatedScorePagerAdapter;
import com.allalix.exam.associated.presenter.AssociatedContract;
import com.allalix.exam.associated.presenter.AssociatedReportPresenter;
import com.allalix.exam.util.AnalysisMarkerView;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;

import java.util.ArrayList;
import java.util.List;

public class AssociatedAllFragment extends BaseFragment
        implements AssociatedContract.AssociatedReportView {

    public Unbinder unbinder;

    @BindView(R.id.subViewPager)
    AutoScrollViewPager mSubViewPager;

    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;

    @BindView(R.id.tv_overview1)
    TextView mTvOverview1;
    @BindView(R.id.tv_overview2)
    TextView mTvOverview2;
    @BindView(R.id.tv_overview3)
    TextView mTvOverview3;

    @BindView(R.id.chart)
    BarChart mChart;

    public AssociatedReportPresenter presenter;

    /**
     * Kept after onDestroyView and reused by the next onCreateView.
     */
    public View rootView;
    public LianKaoReport report;
    public String examId;
    public LianKaoAnalysis analysis;
    public ExamMode examMode;

    /**
     * These argument keys must match the ones read in onCreate; the report and the mode travel as
     * Serializable.
     */
    public static AssociatedAllFragment newInstance(String examId, LianKaoReport ks,
                                                    ExamMode examMode) {
        AssociatedAllFragment indexFragment = new AssociatedAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putSerializable("liankaoReport", ks);
        bundle.putSerializable("examMode", examMode);
        indexFragment.setArguments(bundle);
        return indexFragment;
    }

    /**
     * Builds the rank cards from the report held since onCreate, starts the pager auto-scrolling
     * with an interval of 3000, then requests the analysis.
     */
    private void setupViews() {
        List<AssociatedScore> associateds = new ArrayList<>();
        if (report != null) {
            // In THREE_ONE_TWO mode two cards appear, the group rank first and the whole-school
            // rank second; any other mode shows a single non-whole-school card. A null report
            // gives no cards.
            if (examMode == ExamMode.THREE_ONE_TWO) {
                associateds.add(createRankScore(report.getGroupRankS(), false));
                associateds.add(createRankScore(report.getRankS(), true));
            } else {
                associateds.add(createRankScore(report.getRankS(), false));
            }
        }
        AssociatedScorePagerAdapter adapter = new AssociatedScorePagerAdapter(
                requireActivity(), associateds);
        mSubViewPager.setInterval(3000);
        mSubViewPager.setAutoScrollDurationFactor(4);
        mSubViewPager.setAdapter(adapter);
        // The indicator is hidden only when there is exactly one card.
        mIndicator.setVisibility(associateds.size() == 1 ? View.GONE : View.VISIBLE);
        mIndicator.setViewPager(mSubViewPager);
        mSubViewPager.startAutoScroll();

        // Created once per fragment, since setupViews runs only on the first inflate.
        presenter = new AssociatedReportPresenter(this);

        requestReport();
    }

    private void requestReport() {
        presenter.loadReportAnalysis(examId);
    }

    /**
     * Set by initChart once the chart has been configured; updateChart configures the chart only
     * while this is false.
     */
    public boolean chartInited = false;


    /**
     * Expects myIndex to be a valid index into groups. The empty-groups case has already returned
     * earlier in showReportAnalysis.
     */
    public final int getMyGroupStuNum(LianKaoAnalysis analysis) {
        return analysis.getGroups().get(analysis.getMyIndex()).getStuNum();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance.
        examId = getArguments().getString("examId");
        report = (LianKaoReport) getArguments().getSerializable("liankaoReport");
        examMode = (ExamMode) getArguments().getSerializable("examMode");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view survives view destruction, so card setup and the analysis request
        // happen once per fragment instance; later calls only rebind.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_all_associated, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        }
        // This is the binding that onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        // An analysis that arrived while the view was gone is shown on the rebound views.
        if (analysis != null) {
            showReportAnalysis(analysis);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showReport(LianKaoReport report) {

    }

    @Override
    public void showReportAnalysis(LianKaoAnalysis analysis) {
        this.analysis = analysis;
        // With no groups, the host activity, which must be an AssociatedNewActivity, hides its
        // group section, and neither the texts nor the chart are updated.
        if (this.analysis.getGroups() == null || this.analysis.getGroups().size() == 0) {
            ((AssociatedNewActivity) getActivity()).hideLiankaoGroups();
            return;
        }

        if (mTvOverview1 != null && mTvOverview2 != null && mTvOverview3 != null) {

            Spanned s1;
            // The score string is parsed with 0 as the fallback. Only a parsed value of exactly -2
            // selects the string without the student's score; both variants show the band from
            // getMyScoreRange.
            if (CommonUtils.parseFloat(report.getMyScoreS(), 0.00f) != -2f) {
                s1 = Html.fromHtml(getContext().getResources().getString(
                        R.string.associated_overview1, report.getMyScoreS(),
                        getMyScoreRange(this.analysis)));
            } else {
                s1 = Html.fromHtml(getContext().getResources().getString(
                        R.string.associated_overview_pb, getMyScoreRange(this.analysis)));

            }
            mTvOverview1.setText(s1);

            Spanned s2 = Html.fromHtml(getContext().getResources().getString(
                    R.string.associated_overview2, String.valueOf(getMyGroupStuNum(this.analysis))));
            mTvOverview2.setText(s2);

            // The last group gets a fixed line; any other group gets the raise score and raise
            // rank from the report. For example, with five groups and myIndex 4, the fixed line is
            // shown.
            if (analysis.getMyIndex() == analysis.getGroups().size() - 1) {
                mTvOverview3.setText(getContext().getResources().getString(R.string.associated_overview_3_2));
            } else {

                Spanned s3 = Html.fromHtml(getContext().getResources().getString(
                        R.string.associated_overview3_1,
                        CommonUtils.formatNumber(report.getRaiseScore()),
                        String.valueOf(report.getRaiseRank())));
                mTvOverview3.setText(s3);
            }
        }

        // Runs even when the text views are unbound, because updateChart checks mChart itself.
        updateChart(analysis);
    }

    public final AssociatedScore createRankScore(String rankS, boolean isWholeSchool) {
        String order = "";
        String from = "";
        // The rank type comes from the school config for this exam under the report key, and it
        // only chooses the wording.
        int type = ExamPref.getSchoolConfig().getRankType(examId, "config_type_lian_kao_report");
        // Types 0, 1, 5 and any unlisted value leave both prefix and suffix empty. Types 2 and 4
        // set only a prefix, and type 3 also sets a "%" suffix. For example, type 3 with rankS
        // "85" for the whole school yields the whole-school prefix, "85" and "%".
        switch (type) {
            case 0:
            case 5:
            case 1:
                break;
            case 2:
                from = isWholeSchool ? "你的本次考试全系所处位置" : "你的本次考试所处位置为";
                break;
            case 3:
                from = isWholeSchool ? "你的本次考试全系击败率为" : "你的本次考试击败率为";
                order = "%";
                break;
            case 4:
                from = isWholeSchool ? "你的本次考试全系所处等第为" : "你的本次考试所处等第为";
                break;
        }

        return new AssociatedScore(from, rankS,
                examId, order);
    }

    public final void updateChart(LianKaoAnalysis analysis) {
        final List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();

        // Configures the chart only on the first call that finds it bound.
        if (!chartInited) {
            initChart(analysis);
        }

        ArrayList<Integer> colors = new ArrayList<>();

        ArrayList<BarEntry> values = new ArrayList<>();

        // Adds one bar per group: x is the group index and the height is its student count. The
        // student's own group is colored r25 and the others y04. For counts 3, 10 and 7 with
        // myIndex 1, the entries are (0,3), (1,10) and (2,7), with the middle bar in r25.
        for (int i = 0; i < groups.size(); i++) {
            if (i == analysis.getMyIndex()) {
                colors.add(getResources().getColor(R.color.r25));
            } else {
                colors.add(getResources().getColor(R.color.y04));
            }
            values.add(new BarEntry(i, groups.get(i).getStuNum()));
        }

        BarDataSet dataSet = new BarDataSet(values, "DataSet");
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        // A zero highlight alpha leaves tapped bars uncolored while the tap still selects the
        // entry that the marker displays.
        dataSet.setHighLightAlpha(0);
        dataSet.setColors(colors);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // create a data object with the datasets
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.78f);

        // set data
        if (mChart != null) {
            mChart.setData(data);
            mChart.invalidate();
        }
    }

    public final String getMyScoreRange(LianKaoAnalysis analysis) {
        // Yields "min-max" for the student's group, with only max passed through formatNumber.
        return analysis.getGroups().get(analysis.getMyIndex()).getMin() + "-" +
                CommonUtils.formatNumber(analysis.getGroups().get(
                        analysis.getMyIndex()).getMax());

    }

    public final void initChart(LianKaoAnalysis analysis) {
        // Returns without setting chartInited, so the next updateChart tries again.
        if (mChart == null) {
            return;
        }
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);
        mChart.setNoDataText("暂无数据");

        // The marker and both axis formatters read groups from the analysis passed to this call,
        // not from the analysis field.
        AnalysisMarkerView markerView = new AnalysisMarkerView(getContext(),
                mChart) {
            @Override
            public String formatContent(Entry entry) {
                // The entry's x is the group index set in updateChart; an index outside groups
                // yields an empty marker.
                int i = (int) entry.getX();
                List<LianKaoAnalysis.GroupsBean> beans = analysis.getGroups();
                if (ListUtils.isEmpty(beans) || beans.size() <= i || i < 0) {
                    return "";
                }

                LianKaoAnalysis.GroupsBean bean = beans.get(i);

                return "分数段：" + bean.getMin() +
                        "-" + CommonUtils.formatNumber(bean.getMax()) + "\n" + "学生数：" + CommonUtils.formatNumber(entry.getY());
            }
        };
        mChart.setMarker(markerView);

        mChart.setMaxVisibleValueCount(60);
        mChart.setHighlightPerTapEnabled(true);

        mChart.setTouchEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawMarkers(true);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        // x轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.r08));
        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);

        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps labels on whole group indexes. Each label shows that group's minimum
        // with a score suffix, and it is blank for negative or out-of-range values.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new ValueFormatter() {
                                    @Override
                                    public String getAxisLabel(float value, AxisBase axis) {
                                        if (value < 0) {
                                            return "";
                                        }
                                        List<LianKaoAnalysis.GroupsBean> beans = analysis.getGroups();
                                        if (ListUtils.isEmpty(beans) || beans.size() <= value) {
                                            return "";
                                        }
                                        return beans.get((int) value).getMin() +
                                                "分";
                                    }
                                }
        );

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.r08));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        // Asks for six labels without forcing them, starting at zero with no top padding; each
        // label carries a people suffix.
        leftAxis.setLabelCount(6, false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);

        leftAxis.setSpaceTop(0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return CommonUtils.formatNumber(value) + "人";
            }
        });


        // The right axis and the legend are hidden, leaving only the left count axis.
        YAxis rightYAxis = mChart.getAxisRight();
        rightYAxis.setEnabled(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // Set last, after all configuration has run.
        chartInited = true;
    }

    @Override
    public void showLoadFailed() {
        // Changes only the empty-chart message and its color; any data already set stays on
        // screen.
        if (mChart != null) {
            mChart.setNoDataText("暂无数据");
            mChart.setNoDataTextColor(getResources().getColor(R.color.c13));
            mChart.invalidate();
        }
    }
}
