/*
 * Draws each exam paper's subject contribution as a bar chart, with positive and negative values
 * in different colors and the subject name printed above each bar. onCreateView inflates the
 * layout once and keeps it, and initViews finds the chart and the tip icon and styles the chart
 * through setupChart. bindAnalysis then hands the paper list to updateChartData, which builds the
 * bar data set on the first call and reuses it afterwards. The chartSubjects field is shared with
 * the bar label formatter, so labels always follow the most recent list. Tapping the tip icon
 * opens an explanatory message dialog.
 */
package com.allalix.exam.subjectAnalysis.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.allalix.exam.R;
import com.allalix.exam.util.AnalysisMarkerView;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

import java.util.ArrayList;
import java.util.List;

public class ExamSubjectTrendFragment extends BaseFragment {
    public static final String TAG = "ExamSubjectTrendFragment";
    private View rootView;
    private BarChart barChart;
    private ImageView tipImage;
    /**
     * The list last passed to updateChartData; the bar label formatter reads it by bar index on
     * every redraw.
     */
    private List<ExamPaperAnalysis.ExamPaperSubjectInfo> chartSubjects;

    /**
     * Turns each subject into one bar whose x is its list index and whose height is its
     * contribution, so index 0 is the leftmost bar.
     */
    private void updateChartData(final List<ExamPaperAnalysis.ExamPaperSubjectInfo> subjects) {
        // Stored before the chart is touched because the formatter created below looks subjects up
        // through this field, not through the parameter.
        chartSubjects = subjects;
        ArrayList<BarEntry> yVals = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int color = 0;
        for (int i = 0; i < subjects.size(); i++) {
            ExamPaperAnalysis.ExamPaperSubjectInfo subject = subjects.get(i);
            yVals.add(new BarEntry(i,
                    subject.getSubjectContribution()));
            // Zero counts as non-negative, so a contribution of 0 gets the same color as positive
            // bars.
            if (subject.getSubjectContribution() >= 0) {
                color = getResources().getColor(R.color.y15);
            } else {
                color = getResources().getColor(R.color.p01);
            }
            colors.add(color);
        }

        BarDataSet set;

        // If the chart already holds a data set, only its values and colors are replaced. The
        // formatter and styling set on the first call stay as they were.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            set = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set.setValues(yVals);
            set.setColors(colors);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        } else {
            set = new BarDataSet(yVals, "Values");
            set.setColors(colors);
            // Highlighting stays enabled so a tap still selects a bar and shows the marker, but
            // alpha 0 draws no highlight overlay on the bar.
            set.setHighLightAlpha(0);
            set.setHighlightEnabled(true);
            set.setValueTextColor(getResources().getColor(R.color.c24));
            BarData data = new BarData(set);
            data.setValueTextSize(9f);
            data.setValueFormatter(new ValueFormatter() {

                @Override
                public String getBarLabel(BarEntry barEntry) {
                    // The x value is the loop index, so casting it back to int selects the
                    // matching subject; for example the bar at x = 2 is labeled with
                    // chartSubjects.get(2).
                    ExamPaperAnalysis.ExamPaperSubjectInfo subject = chartSubjects.get((int) barEntry
                            .getX());
                    return subject.getSubject();
                }
            });
            data.setBarWidth(0.8f);
            barChart.setData(data);

            barChart.invalidate();
        }
    }

    public static ExamSubjectTrendFragment newInstance() {
        return new ExamSubjectTrendFragment();
    }

    private void setupChart() {
        barChart.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                R.color.c01, null));
        // The negative top offset pulls the plot area upward and pairs with the 25 percent top
        // space on the left axis, which leaves room for the labels above the bars.
        barChart.setExtraTopOffset(-20f);
        barChart.setExtraBottomOffset(10f);
        barChart.setExtraLeftOffset(10f);
        barChart.setExtraRightOffset(10f);
        barChart.setNoDataText("暂无数据");
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);

        // The marker shown on a tapped bar displays its value rounded to two decimals, for example
        // 3.14159 becomes 3.14.
        final AnalysisMarkerView mv = new AnalysisMarkerView(getContext(), barChart) {
            @Override
            public String formatContent(Entry e) {
                return CommonUtils.formatFloat(e.getY(), 2);
            }
        };

        barChart.setMarker(mv);
        //x轴设置
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);// 轴 不绘制轴
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(6);
        xAxis.setGridColor(getResources().getColor(R.color.c04));//网格线颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        xAxis.setAxisLineWidth(1f);//设置Axis的宽度
        xAxis.setGridLineWidth(0.5f);// 网格线宽度
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        // X-axis labels are blanked because each bar already carries its subject name through the
        // bar label formatter.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float paramFloat, AxisBase paramAxisBase) {
                return "";
            }
        });


        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setLabelCount(9);
        leftYAxis.setSpaceTop(25f);
        leftYAxis.setSpaceBottom(25f);
        leftYAxis.setAxisLineColor(getResources().getColor(R.color.c05));
        leftYAxis.setAxisLineWidth(1f);
        leftYAxis.setGridColor(getResources().getColor(R.color.c04));
        leftYAxis.setGridLineWidth(0.5f);
        leftYAxis.setDrawZeroLine(true);// 画出零线
        leftYAxis.setZeroLineColor(getResources().getColor(R.color.c05));
        leftYAxis.setZeroLineWidth(1f);

        // Only the zero line is labeled; every other tick returns an empty string, so the chart
        // shows the sign of each contribution rather than its scale.
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase paramAxisBase) {
                paramAxisBase.setTextSize(14f);
                paramAxisBase.setTextColor(getResources()
                        .getColor(R.color.c05));
                if (value == 0) {
                    return "0";

                }
                return "";
            }
        });
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        tipImage = rootView.findViewById(R.id.tip_iv);
        // The dialog takes the tip text as a resource id and the title as an already resolved
        // string.
        tipImage.setOnClickListener(view -> showTipDialog(R.string.subject_analysis_tip_02,
                getResources().getString(R.string.subject_analysis_title_02)));
        barChart = rootView.findViewById(R.id.bar_chart);
        setupChart();
    }

    /**
     * Needs onCreateView to have run first, because barChart is only assigned in initViews. A null
     * analysis or a null or empty paper list returns early and leaves whatever the chart already
     * shows.
     */
    public void bindAnalysis(ExamPaperAnalysis analysis) {
        if (analysis == null) {
            return;
        }
        List<ExamPaperAnalysis.ExamPaperSubjectInfo> subjects = analysis.getPapers();

        if (subjects == null || subjects.size() == 0) {
            return;
        }
        updateChartData(subjects);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls so the chart, its styling and its data survive
        // the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout
                    .fragment_exam_subject_trend, container, false);
            initViews();
        }
        return rootView;
    }


    private void showTipDialog(@StringRes int msgId, String msg) {
        DialogUtil.createMessageAlertBuilder(getContext(),
                msgId, msg).setPositiveButton(R.string.i_know,
                null).create().show();
    }

}
