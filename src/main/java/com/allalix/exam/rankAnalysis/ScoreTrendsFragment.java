/*
 * Shows a student's exam score trend as a line chart that pages through five points at a time with
 * left and right arrow buttons. onCreate restores the arguments from newInstance, and onCreateView
 * binds the reused root view, styles the chart with initChart and redraws any trend list already
 * held. setTrends stores the list, and once the parent fragment is added, bindChartData turns each
 * trend into a point. Each point's y value is either a beat rate percentage or a score derived
 * from a grade rank part, chosen by isGradeRank. updateArrowState enables or disables the arrows
 * from the leftmost visible index.
 */
package com.allalix.exam.rankAnalysis;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.ExamRateHelper;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.AxisValueFormatter.GradeScoreFormatter;
import com.allalix.hfs.utils.AxisValueFormatter.PercentValueFormatter;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import java.util.ArrayList;
import java.util.List;

public class ScoreTrendsFragment extends BaseFragment {
    public static final String TAG = "ScoreTrendsFragment";
    /**
     * Number of x positions shown at once; it is also the step used by the left arrow and the
     * basis of the right arrow's step.
     */
    private static final int visibleCount = 5;
    /**
     * Set on every onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.mTrendChart)
    LineChart mTrendChart;
    @BindView(R.id.mTrendLeftTv)
    ImageView mTrendLeftIv;
    @BindView(R.id.mTrendRightTv)
    ImageView mTrendRightTv;
    /**
     * Kept across view recreation, so onCreateView returns the same inflated layout each time
     * instead of inflating again.
     */
    private View rootView;
    private SchoolConfig schoolConfig;
    /**
     * The list given by setTrends; it may arrive before the view exists and is then drawn later by
     * refreshTrends.
     */
    private List<ScoreTrend> trends;
    private String examId;
    private boolean isSample;
    /**
     * When false, WEN_LI trends with a positive group beat value are plotted from their group
     * figures instead of the overall ones.
     */
    private boolean isFromAll;

    /**
     * Packs the exam id and flags into the arguments bundle so onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static ScoreTrendsFragment newInstance(String examId, boolean isSample, boolean isFromAll) {
        ScoreTrendsFragment fragment = new ScoreTrendsFragment();
        Bundle args = new Bundle();
        args.putString("examId", examId);
        args.putBoolean("isSample", isSample);
        args.putBoolean("isFromAll", isFromAll);
        fragment.setArguments(args);
        return fragment;
    }

    // 图表是否已经初始化完成
    private boolean chartInitialized = false;

    private void initChart() {

        LineChart chart = mTrendChart;
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.TRANSPARENT);

        Description des = new Description();
        des.setText("");
        chart.setDescription(des);
        chart.setNoDataText("暂无数据");
        // Touch, drag and zoom are all off, so the arrow buttons are the only way to scroll the
        // chart.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        // custom axis.
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(9f);
        leftAxis.setTextColor(getResources().getColor(R.color.c24));
        leftAxis.setGridColor(getResources().getColor(R.color.c04));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.c04));

        // Grade mode plots scores on a 0 to 22 axis with a label step of 5 via
        // GradeScoreFormatter; otherwise beat rates go on a 0 to 110 percent axis with six labels.
        if (isGradeRank()) {
            leftAxis.setLabelCount(5, false);
            leftAxis.setAxisMaximum(22f);
            leftAxis.setGranularity(5);
        } else {
            leftAxis.setLabelCount(6, false);
            leftAxis.setAxisMaximum(110f);
        }

        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setValueFormatter(isGradeRank() ? new GradeScoreFormatter() : new PercentValueFormatter());

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(getResources().getColor(R.color.c24));

        xAxis.setGridColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineColor(getResources().getColor(R.color.c04));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setDrawAxisLine(true);
        // A granularity of 1 gives at most one label per whole index, which the x formatter set in
        // bindChartData maps to a trend date.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(5);

        Legend l = chart.getLegend();
        l.setEnabled(false);
        // Lets bindChartData skip styling when onCreateView has already run it; the flag is never
        // reset.
        chartInitialized = true;
    }

    /**
     * Reads this exam's rank type from the stored school config; the expression is true for every
     * level except 2, so grade mode applies unless the level is 2.
     */
    private boolean isGradeRank() {
        int level = HfsCommonPref.getSchoolConfig().getRankType(examId, "config_type_grade");
        return level != 2 || level == 4;
    }

    /**
     * Rebuilds the chart from trends, which callers only pass when it is not empty. The arrow
     * listeners are replaced on every call, and both read the trends field when clicked.
     */
    private void bindChartData() {
        if (!chartInitialized) {
            initChart();
        }
        final LineChart chart = mTrendChart;
        mTrendLeftIv.setOnClickListener(v -> {

            // The chart's lowest visible x, truncated to int, is the leftmost shown index.
            int currentMinIndex = (int) chart.getLowestVisibleX();
            // Steps back five positions, or to 0 when five or fewer remain; for example, a
            // leftmost index of 2 moves to 0, which disables the left arrow.
            if (currentMinIndex > visibleCount) {
                chart.moveViewToX(currentMinIndex - (float) visibleCount);
                updateArrowState(currentMinIndex - visibleCount);
            } else if (currentMinIndex > 0 && currentMinIndex <= visibleCount) {
                chart.moveViewToX(0);
                updateArrowState(0);
            }
        });
        mTrendRightTv.setOnClickListener(v -> {
            // Advances by four, not five, so the point that was last in view becomes the new
            // leftmost one; with ten trends and leftmost 0, the view moves to 4. Nothing happens
            // once the last index is already visible.
            int currentMinIndex = (int) chart.getLowestVisibleX();
            int currentMaxIndex = currentMinIndex + visibleCount - 1;
            if (currentMaxIndex < trends.size() - 1) {
                chart.moveViewToX(currentMinIndex + visibleCount - 1);
                updateArrowState(currentMaxIndex);
            }
        });
        ArrayList<Entry> values = new ArrayList<Entry>();
        if (!isGradeRank()) {
            for (int i = 0; i < trends.size(); i++) {
                ScoreTrend trend = trends.get(i);
                // Percent mode: y is the overall beat rate unless the WEN_LI group rule replaces
                // it with the group beat value.
                float y = trend.getBeatRate();
                if (!isFromAll && (trend.getMode() == ExamMode.WEN_LI
                        && trend.getGroupBeat() > 0)) {
                    y = trend.getGroupBeat();
                }
                values.add(new Entry(i, y));
            }
        } else {
            for (int i = 0; i < trends.size(); i++) {
                ScoreTrend trend = trends.get(i);
                float y;
                ExamRateHelper.ExtraData data;
                if (!isFromAll && (trend.getMode() == ExamMode.WEN_LI
                        && trend.getGroupBeat() > 0)) {
                    // Grade mode converts the rank part string to a score. The ExtraData still
                    // holds the overall rank part as the point label, or an empty string when it
                    // is null, even when y came from the group rank part.
                    y = ExamRateHelper.gradeToScore(trend.getGroupClassRankPart());
                } else {
                    y = ExamRateHelper.gradeToScore(trend.getRankPart());
                }
                data = new ExamRateHelper.ExtraData(y, trend.getBeatRate(), trend.getRankPart() == null ? "" : trend.getRankPart());
                values.add(new Entry(i, y, data));
            }
        }

        XAxis xAxis = chart.getXAxis();
        // Maps an x index back to that trend's day; fractional values truncate to the index, and
        // positions outside the list get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                if (trends != null && trends.size() > value && value >= 0) {
                    return DateUtils.formatDay(trends.get((int) value).getTime());
                }
                return "";
            }
        });

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values,
                "DataSet 1");
        set1.setColor(getResources().getColor(R.color.r01));
        // Point labels show the stored rank part in grade mode, or else the y value with one
        // decimal place and a percent sign.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return isGradeRank()
                        ? entry.getData() != null && entry.getData() instanceof ExamRateHelper.ExtraData
                        ? ((ExamRateHelper.ExtraData) entry.getData()).label
                        : "" : CommonUtils.formatDecimal(entry.getY(), 1) + "%";
            }
        });
        set1.setCircleColor(getResources().getColor(R.color.r01));
        set1.setCircleHoleColor(Color.WHITE);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(1f);
        set1.setDrawCircleHole(true);
        set1.setDrawValues(true);
        set1.setDrawFilled(true);
        // An alpha of 51 out of 255 gives the area under the line about 20 percent opacity.
        set1.setFillAlpha(51);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);//设置数据点实心小圆半径（环内透明）
        set1.setFillColor(getResources().getColor(R.color.r01));
        set1.setValueTextColor(getResources().getColor(R.color.c22));
        set1.setValueTextSize(9f);
        set1.setDrawHighlightIndicators(false);//高亮线是否显示
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        chart.setData(data);
        chart.setVisibleXRangeMaximum(visibleCount);//设置一屏显示5个图层
        chart.moveViewToX(trends.size() - 1 - (float) visibleCount);//设置默认滑动到最后一个
        // With eight trends the view moves to x 2, and updateArrowState(2) keeps the left arrow on
        // but turns the right one off, since 2 + 5 >= 7. With five or fewer trends the value is
        // negative, so both arrows turn off.
        updateArrowState((trends.size() - 1) - visibleCount);
    }

    /**
     * Stores the list before any check, so refreshTrends can draw it once the view exists. Drawing
     * is skipped while the parent fragment is not added or when CommonUtils.isEmpty reports the
     * list empty.
     */
    public void setTrends(List<ScoreTrend> trends) {
        this.trends = trends;
        if (!getParentFragment().isAdded()) {
            return;
        }
        if (!CommonUtils.isEmpty(this.trends)) {
            bindChartData();
        }
    }

    /**
     * Redraws the held trends; onCreateView calls it so data set before the view was created gets
     * shown.
     */
    void refreshTrends() {
        if (!CommonUtils.isEmpty(trends)) {
            setTrends(trends);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, examId stays null and both flags stay false.
        if (getArguments() != null) {
            examId = getArguments().getString("examId");
            isSample = getArguments().getBoolean("isSample");
            isFromAll = getArguments().getBoolean("isFromAll");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once; later calls bind the same view to fresh ButterKnife bindings.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_score_trends, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        schoolConfig = ExamPref.getSchoolConfig();
        // Styling runs on every view creation, before refreshTrends draws any held data.
        initChart();
        refreshTrends();
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set here because onCreateView binds before it returns.
        unbinder.unbind();
    }

    @OnClick(R.id.mTrendTipTv)
    void showTip() {
        // The tip text follows the same grade versus percent choice that the chart uses.
        int tipId = !isGradeRank() ? R.string.rank_analysis_score_trends_tip_old :
                R.string.rank_analysis_score_trends_tip;
        DialogUtil.createMessageAlertBuilder(getContext(),
                tipId,
                "成绩趋势图").setPositiveButton
                (R.string.i_know, null).create().show();
    }

    /**
     * Takes the leftmost visible index. The left arrow turns off at or below 0, and the right
     * arrow turns off when that index plus five reaches the last index. For example, with ten
     * trends, index 0 disables only the left arrow, and index 4 disables only the right one, since
     * 4 + 5 >= 9.
     */
    private void updateArrowState(int currentMinIndex) {
        mTrendRightTv.setEnabled(true);
        mTrendLeftIv.setEnabled(true);
        if (currentMinIndex <= 0) {
            mTrendLeftIv.setEnabled(false);
        }
        if (currentMinIndex + visibleCount >= trends.size() - 1) {
            mTrendRightTv.setEnabled(false);
        }
    }
}
