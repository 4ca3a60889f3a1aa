/*
 * Plots how often a knowledge point was examined per year as a smooth filled line, with a "not
 * tested" overlay. setYears turns the year list into entries indexed by position and takes
 * currentYear from the last element. It passes the result to setData, which falls back to a flat
 * placeholder series plus the overlay when there is no data or every count is zero. X-axis labels
 * are computed from the index, so the point at index 4 is always labelled with currentYear.
 */
package com.allalix.hfs.knowledge.detail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.allalix.hfs.knowledge.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

import java.util.ArrayList;
import java.util.List;

public class ExamFrequency5YearView extends LinearLayout {

    /**
     * Five points, at x from 0 to YEAR_SPAN, make up the chart.
     */
    private static final int YEAR_SPAN = 4;
    private List<KnowledgeContent.Year> years;

    private LineChart chart;

    private LinearLayout notTestedView;

    /**
     * Base year for the x labels; it starts as today's year and is replaced by the last year
     * passed to setYears.
     */
    int currentYear;

    public ExamFrequency5YearView(Context context) {
        this(context, null);
    }

    public ExamFrequency5YearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamFrequency5YearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_exam_frequency_5year, this, true);
        chart = findViewById(R.id.chart);
        notTestedView = findViewById(R.id.not_tested);
        // Integer.parseInt throws NumberFormatException if the year text is not numeric.
        currentYear = Integer.parseInt(DateUtils.getCurrentYear());
    
        initChart();
    }

    private void initChart() {
        // The chart is display-only: no dragging, scaling or highlighting. The empty no-data text
        // leaves the placeholder series as the only empty state.
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setScaleEnabled(false);
        chart.setNoDataText("");

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.c03));
        // With the axis capped at YEAR_SPAN and labels computed as currentYear - YEAR_SPAN +
        // index, and currentYear Y, index 0 reads Y-4 and index 4 reads Y; entries past index 4
        // fall outside the axis.
        xAxis.setAxisMaximum(YEAR_SPAN);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.r07));
        xAxis.setTextSize(9f);
        // 横轴显示从最近一年往前推的年份
        xAxis.setValueFormatter((value, axis) -> "" + (currentYear - YEAR_SPAN + (int) value));

        YAxis leftAxis = chart.getAxisLeft();
        // Counts start at zero and are labelled as whole numbers with the 次 suffix.
        leftAxis.setLabelCount(5, false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter((value, axis) -> (int) value + "次");
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.c03));
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.r07));
        leftAxis.setTextSize(9f);

        // The right axis keeps its scale but draws no labels or grid lines.
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(4, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0);
        rightAxis.setValueFormatter((value, axis) -> "");

        // The animation is set once at construction.
        chart.animateY(1000, Easing.EasingOption.Linear);

        // The placeholder lets the axes render before any real data arrives.
        chart.setData(getTempData());
        
    }

    /**
     * A null argument brings back the placeholder and shows the overlay; invalidate forces a
     * redraw with whichever data was set.
     */
    public void setData(LineData data) {
        if (data != null) {
            notTestedView.setVisibility(GONE);
            chart.setData(data);
        } else {
            chart.setData(getTempData());
            notTestedView.setVisibility(VISIBLE);
        }
        chart.invalidate();
    }

    public void setYears(List<KnowledgeContent.Year> years) {
        // An empty list goes straight to the not-tested state and leaves currentYear unchanged.
        if (years.size() <= 0) {
            setData(null);
            return;
        } else {
            currentYear = years.get(years.size() - 1).getYear();
        }

        ArrayList<Entry> entries = new ArrayList<>();

        boolean isZero = true;

        // Each entry uses its list index as x, e.g. counts 0,2,0,1,3 give points (0,0)…(4,3) and
        // clear isZero; all zeros keep isZero true, so setData gets null.
        for (int i = 0; i < years.size(); i++) {
            KnowledgeContent.Year year = years.get(i);
            int count = year.getExamTimes();
            if (count != 0) {
                isZero = false;
            }
            entries.add(new Entry(i, count));
        }

        LineDataSet dataSet = createDataSet(entries, isZero);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        setData(isZero ? null : new LineData(dataSets));

    }

    /**
     * When isZero is set, the line width is 0 so only the flat fill shows. The horizontal bezier
     * mode smooths the curve between yearly points.
     */
    private LineDataSet createDataSet(ArrayList<Entry> entries, boolean isZero) {
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setLineWidth(isZero ? 0f : 1f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_chat_yellow_line));
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.y04));
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * Five zero points from 0 to YEAR_SPAN give the axes their full width even without data.
     */
    private LineData getTempData() {
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < YEAR_SPAN + 1; i++) {
            entries.add(new Entry(i, 0));
        }

        LineDataSet dataSet = createDataSet(entries, true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        return new LineData(dataSets);
    }
    
}
