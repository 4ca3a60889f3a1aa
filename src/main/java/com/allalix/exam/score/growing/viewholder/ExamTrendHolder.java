/*
 * Draws a student's exam history as a smoothed line chart inside a list row and shows details of
 * the selected exam above it. bindTrends copies the trends into a padded list, picks a default
 * selection, builds one LineDataSet and sets it on the chart. Tapping a point calls
 * onValueSelected, which updates the text and recolours the axis labels through highlightSelected.
 * The chart plots either each trend's level as a percentage or a value derived from its rank part.
 * The constructor chooses between them once through rankMode, and the axis formatter, updateAxis
 * and bindTrends all read that flag and the shared trends list.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.hfs.ExamRateHelper;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.exam.entity.Trend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamTrendHolder extends RecyclerView.ViewHolder implements OnChartValueSelectedListener {
    public TextView trendNameView;
    public boolean rankMode;
    public LineChart chart;
    public List<Trend> trends;
    /**
     * Index into the padded trends list. -1 means nothing has been selected yet, and the real
     * entries run from 1 to trends.size() - 2.
     */
    public int selectedIndex = -1;
    public Context context;

    public ExamTrendHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        chart = (LineChart) itemView.findViewById(R.id.linechart);
        trendNameView = (TextView) itemView.findViewById(R.id.trendNameTv);
        int viewType = ExamPref.getSchoolConfig().getRankType(null, "config_type_grade");
        // Fixed for the lifetime of the holder: rank parts are plotted unless the student is in
        // private mode and the rank type is neither 4 nor 1.
        rankMode = !HfsCommonPref.isStudentPrivate()
                || viewType == 4
                || viewType == 1;
        setupChart();
    }

    public final void setupChart() {
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        ScoreTrendMarkerView mv = new ScoreTrendMarkerView(context, R.drawable.circle_y04_17dp_stroke_c01_2dp);
        chart.setMarker(mv);
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(context.getResources().getColor(R.color.r07));
        chart.setNoDataTextSize(12);

        chart.setDrawMarkers(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        int dp12 = CommonUtils.getScreenWidth(context);
        // Negative offsets of a tenth of the screen width on each side (for example -108 px on a
        // 1080 px screen) let the plotted content extend past both edges of the view.
        chart.setViewPortOffsets(-dp12 / 10.0f, 0, -dp12 / 10.0f, 0);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9);
        xAxis.setYOffset(4f);
        // Granularity 1 gives at most one label per integer x value, matching one entry per trend
        // index.
        xAxis.setGranularity(1f);
        xAxis.setTextColor(context.getResources().getColor(R.color.y15));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The formatter reads the shared trends list, so labels follow the most recent
                // bindTrends call.
                int index = (int) value;
                // Indices outside the padded list, including negative values, get no label. In
                // percent mode the label is the formatted level followed by %, and in rank mode it
                // is the rank part, or empty when that is null.
                if (index >= trends.size() || value < 0) {
                    return "";
                }
                Trend trend = trends.get(index);
                if (!rankMode) {
                    return CommonUtils.formatFloat(trend.getLevel()) + "%";
                }
                if (trend.getRankPart() == null) {
                    return "";
                }
                return trend.getRankPart();
            }
        });
        chart.animateY(1000, Easing.EaseInCubic);
    }


    public void bindTrends(List<Trend> list) {
        // The list is created once and reused, so the formatter and onValueSelected read the same
        // instance. An empty input leaves it empty and returns before setData, so the chart keeps
        // whatever data it had.
        if (trends == null) {
            trends = new ArrayList<>();
        }
        trends.clear();
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        // pad both ends with copies of the first and last trend so real points are not drawn at the chart edges
        Trend emptyTrend = list.get(0);
        trends.add(emptyTrend);
        trends.addAll(list);
        Trend emptyTrend2 = list.get(list.size() - 1);
        trends.add(emptyTrend2);
        // Sorting happens after padding. Collections.sort is stable, so a padding copy stays next
        // to its original when times tie. With input A, B, C already in time order, the list
        // becomes A, A, B, C, C.
        Collections.sort(trends, (trend, t1) -> Long.valueOf(trend.getTime()).compareTo(t1.getTime()));

        // Only a fresh holder (index -1) or one sitting on the left padding (index 0) gets a
        // default. The default is the last real trend, index 3 in the five-item example, and its
        // text is shown. Later binds keep the earlier index and do not refresh the text.
        if (selectedIndex < 1) {
            selectedIndex = trends.size() - 2;
            showTrendInfo(trends.get(selectedIndex));
        }
        List<Entry> yVals = new ArrayList<Entry>();
        // The left axis is hidden, but its minimum and maximum still fix the vertical scale of the
        // line.
        updateAxis();
        // Each entry's x is its index in the padded list, so x values and list positions line up
        // for the formatter and onValueSelected. Rank mode also stores the rank part as the
        // entry's data object.
        if (!rankMode) {
            for (int i = 0; i < trends.size(); i++) {
                float val = trends.get(i).getLevel();
                yVals.add(new Entry(i, val));
            }
        } else {
            int i = 0;
            for (Trend trend : trends) {
                yVals.add(new Entry(i, ExamRateHelper.gradeToScoreValue(trend.getRankPart()), trend.getRankPart()));
                i++;
            }
        }
        //setLineChart
        LineDataSet set1;
        set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setColor(context.getResources().getColor(R.color.y15));
        set1.setCircleColor(context.getResources().getColor(R.color.y15));


        // All labels start in the same colour, and highlightSelected later swaps in a list that
        // sets the selected label apart.
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < trends.size(); i++) {
            colors.add(context.getResources().getColor(R.color.y15));
        }
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(2f);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setFillAlpha(255);
        set1.setCircleRadius(3.5f);
        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.line_chart_fill));
        set1.setDrawVerticalHighlightIndicator(true);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighlightLineBottomOffset(15f);
        set1.setHighlightLineWidth(0.5f);
        set1.setHighLightColor(context.getResources().getColor(R.color.y02));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        chart.getXAxis().setTextColors(colors);
        // Axis labels are hidden when the rank type is 1.
        chart.getXAxis().setDrawLabels(ExamPref.getSchoolConfig().getRankType("", "config_type_grade") != 1);
        chart.setData(data);
        // At most six x units are visible at once, so longer histories are scrolled by dragging,
        // because scaling is disabled.
        chart.setVisibleXRangeMaximum(6);
        chart.getLegend().setEnabled(false);
        // Highlights the chosen index in data set 0, the only set added.
        chart.highlightValue(selectedIndex, 0);
    }

    public final void updateAxis() {
        AxisBase leftAxis = chart.getAxisLeft();
        // Percent mode spans -5 to 105, leaving 5 units below 0 and above 100. Rank mode spans -5
        // to 22 with a granularity of 5.
        leftAxis.setAxisMinimum(-5);
        if (!rankMode) {
            leftAxis.setAxisMaximum(105);
            return;
        }
        leftAxis.setAxisMaximum(22);
        leftAxis.setGranularity(5);
    }

    public final void highlightSelected() {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < trends.size(); i++) {
            if (i == selectedIndex) {
                colors.add(context.getResources().getColor(R.color.y15));
            } else {
                // Unselected labels use the fixed opaque colour 0xFFFFD966, and the selected one
                // uses y15.
                colors.add(0xFFFFD966);
            }
        }
        chart.getXAxis().setTextColors(colors);
        // Scrolls so the selected point is centred, animating over 400 ms, then redraws for the
        // new label colours.
        chart.centerViewToAnimated(selectedIndex, 0f, YAxis.AxisDependency.LEFT, 400L);
        chart.invalidate();
    }

    public void showTrendInfo(Trend trend) {
        // A null trend shows a placeholder message instead of exam details.
        if (trend == null) {
            trendNameView.setText("孩子还没有大考");
            return;
        }
        // The score is appended only when the school config reports scores for this exam id.
        boolean isScore = ExamPref.getSchoolConfig().isScore(trend.getExamId());
        if (!isScore) {
            trendNameView.setText(trend.getType().getName() + DateUtils.formatDay(trend.getTime()));
        } else {
            trendNameView.setText(trend.getType().getName() + DateUtils.formatDay(trend.getTime()) + "，成绩：" + trend.getScoreS());
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // x 0 and the last x are the padding copies, so taps on them leave the selection
        // unchanged. In the five-item example only x 1 to 3 are accepted.
        if (e.getX() == 0 || e.getX() == trends.size() - 1) {
            return;
        }
        int position = (int) e.getX();
        selectedIndex = position;
        showTrendInfo(trends.get(position));
        highlightSelected();
    }

    @Override
    public void onNothingSelected() {

    }
}
