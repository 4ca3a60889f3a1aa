/*
 * Plots yearly average proportions as filled Bezier lines on an MPAndroidChart LineChart: an
 * overall average series plus, optionally, one region's series. setYearsAndRegions builds the
 * average data set. When regions exist it hands off to setCurrRegion with the first region.
 * setCurrRegion rebuilds the shared dataSets list from avgDataSet plus the chosen region's series
 * and passes it to setData. setData draws a flat zero placeholder line and reveals the not-tested
 * view when given null. X-axis labels turn an index into a year counted back from currentYear,
 * which setYearsAndRegions overwrites with the last year in its list.
 */
package com.allalix.hfs.knowledge.detail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamWeight5YearView extends LinearLayout {
    /**
     * Used as the x-axis maximum, so indices 0 to 4 give five plotted positions; index 4 is
     * labelled currentYear and index 0 currentYear minus 4.
     */
    private static final int YEAR_COUNT = 4;

    private LineChart chart;
    private LinearLayout notTestedView;
    private TextView regionText;

    private List<KnowledgeContent.Region> regions;

    /**
     * Shared working list that setYearsAndRegions and setCurrRegion clear and refill before each
     * setData, so only the current average and region series are drawn.
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
    /**
     * Null when no non-zero average was found; it is kept across region switches so setCurrRegion
     * can re-add it under each region's line.
     */
    private LineDataSet avgDataSet;

    /**
     * Read by the x-axis label formatter each time labels are drawn, so changing it relabels the
     * axis on the next redraw.
     */
    int currentYear;

    public ExamWeight5YearView(Context context) {
        this(context, null);
    }

    public ExamWeight5YearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamWeight5YearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_exam_weight_5year, this, true);

        chart = (LineChart) findViewById(R.id.chart);
        notTestedView = (LinearLayout) findViewById(R.id.not_tested);
        regionText = (TextView) findViewById(R.id.region_exam_weight);

        // Parsed before initChart so the year labels have a base before any data arrives;
        // Integer.parseInt throws NumberFormatException if the string is not a plain integer.
        currentYear = Integer.parseInt(DateUtils.getCurrentYear());
        initChart();
    }

    private void initChart() {
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setScaleEnabled(false);
        // Empty text so the chart shows nothing instead of a default message if it ever has no
        // data.
        chart.setNoDataText("");

        //设置X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Matches the five placeholder points at indices 0 to 4, so the axis ends at the last
        // point.
        xAxis.setAxisMaximum(YEAR_COUNT);

        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.c03));
        //最小间隔是1格
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.r07));
        xAxis.setTextSize(9);
        //设置X轴显示格式
        xAxis.setValueFormatter((value, axis) -> "" + (currentYear - YEAR_COUNT + (int) value));

        //设置左侧Y轴
        YAxis axisLeft = chart.getAxisLeft();
        //显示5个格子
        axisLeft.setLabelCount(5, false);
        //最小值为0
        axisLeft.setAxisMinimum(0);

        axisLeft.setTextColor(ContextCompat.getColor(getContext(), R.color.r07));
        axisLeft.setTextSize(9);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setGridColor(ContextCompat.getColor(getContext(), R.color.c03));
        // Left axis labels are percentages formatted by MoneyFormatter, for example a value of
        // 12.5 gets a trailing "%".
        axisLeft.setValueFormatter((value, axis) -> MoneyFormatter.formatDecimal(value) + "%");

        //设置右侧Y轴
        YAxis axisRight = chart.getAxisRight();
        //显示为5个格子
        axisRight.setLabelCount(5, false);
        axisRight.setDrawGridLines(false);
        //设置最小值为0
        axisRight.setAxisMinimum(0);
        //设置格式为空格
        axisRight.setValueFormatter((value, axis) -> "");

        chart.animateY(1000, Easing.EasingOption.Linear);
        //展示默认的Data
        chart.setData(getTempData());
    }

    /**
     * Null swaps in the zero placeholder and shows the not-tested view; non-null data hides it.
     * invalidate forces the redraw either way.
     */
    public void setData(LineData data) {
        //若当前数据集完全为空，添加默认数据
        if (data != null) {
            notTestedView.setVisibility(GONE);
            chart.setData(data);
        } else {
            chart.setData(getTempData());
            notTestedView.setVisibility(VISIBLE);
        }
        chart.invalidate();
    }

    /**
     * Year entries are plotted at index i in list order, and the last entry's year becomes
     * currentYear. With five entries the last point sits at index 4 and is labelled with that
     * year. avgDataSet is only reset inside the non-empty branch, so null or empty years keeps the
     * previous average set.
     */
    public void setYearsAndRegions(List<KnowledgeContent.Year> years, List<KnowledgeContent.Region> regions) {
        this.regions = regions;
        if (years != null && years.size() > 0) {
            currentYear = years.get(years.size() - 1).getYear();
            ArrayList<Entry> entries = new ArrayList<Entry>();
            boolean isEmpty = true;
            for (int i = 0; i < years.size(); i++) {
                float proportion = years.get(i).getAvgProportion();
                // One non-zero proportion is enough to keep the series; if every value is 0 no
                // average line is built.
                if (proportion != 0f) {
                    isEmpty = false;
                }
                entries.add(new Entry(i, years.get(i).getAvgProportion()));
            }
            //若缺省，此数据集不被加入
            avgDataSet = null;
            if (!isEmpty) {
                avgDataSet = new LineDataSet(entries, "");
                avgDataSet.setLineWidth(1f);
                avgDataSet.setDrawCircles(false);
                avgDataSet.setDrawFilled(true);
                avgDataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_chat_yellow_line));
                avgDataSet.setColor(ContextCompat.getColor(getContext(), R.color.y04));
                avgDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                avgDataSet.setDrawValues(false);
            }
        }
        //不包含地区信息
        if (this.regions == null || this.regions.size() <= 0) {
            regionText.setText(String.format(Locale.CHINA, getContext().getResources().getString(R.string.region_exam_weight), "地区"));
            dataSets.clear();
            if (avgDataSet != null) {
                dataSets.add(avgDataSet);
                setData(new LineData(dataSets));
            } else {
                setData(null);
            }
        } else {
            //切换到第一个地区
            setCurrRegion(this.regions.get(0).getRegion());
        }
    }

    //切换地区,regionName地区名称
    public void setCurrRegion(String regionName) {
        // Does nothing until setYearsAndRegions has stored a non-null list. An empty list passes
        // this check, finds no match and shows only the average line.
        if (regions != null) {
            regionText.setText(String.format(Locale.CHINA, getContext().getResources().getString(R.string.region_exam_weight), regionName));
            dataSets.clear();
            if (avgDataSet != null) {
                dataSets.add(avgDataSet);
            }
            KnowledgeContent.Region region = null;
            for (KnowledgeContent.Region r : regions) {
                // First exact name match wins; a null regionName throws NullPointerException here.
                if (regionName.equals(r.getRegion())) {
                    region = r;
                    break;
                }
            }
            if (region != null) {
                LineDataSet set2 = buildRegionDataSet(region.getYears());
                if (set2 != null) {
                    dataSets.add(set2);
                }
            }
            //地区中有数据，添加此数据行
            setData(dataSets.size() > 0 ? new LineData(dataSets) : null);
        }
    }

    /**
     * Takes at most the first five years and walks them backwards, so order is reversed on the
     * x-axis. With three years, years[2] lands at index 0 and years[0] at index 2. Returns null
     * when every taken proportion is 0.
     */
    private LineDataSet buildRegionDataSet(List<KnowledgeContent.Year> years) {
        int count = 5;
        if (years.size() < count) {
            count = years.size();
        }
        ArrayList<Entry> entries = new ArrayList<Entry>();
        int idx = 0;
        boolean isEmpty = true;
        for (int i = count - 1; i >= 0; i--) {
            float proportion = years.get(i).getAvgProportion();
            if (proportion != 0f) {
                isEmpty = false;
            }
            entries.add(new Entry(idx, proportion));
            idx++;
        }
        //若缺省，此数据集不被加入
        if (isEmpty) {
            return null;
        }
        LineDataSet set2 = new LineDataSet(entries, "");
        set2.setLineWidth(1f);
        set2.setDrawCircles(false);
        set2.setDrawFilled(true);
        set2.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_chat_purple_line));
        set2.setColor(ContextCompat.getColor(getContext(), R.color.p01));
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setDrawValues(false);
        return set2;
    }

    /**
     * 构建一个DataSet
     *
     * @param values  数据
     * @param isEmpty 是否缺省
     */
    private LineDataSet createDataSet(ArrayList<Entry> values, boolean isEmpty) {
        // A zero line width hides the stroke so only the fill remains; getTempData is the only
        // caller and passes isEmpty as true.
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setLineWidth(isEmpty ? 0f : 2f);
        set1.setDrawCircles(false);
        set1.setDrawFilled(true);
        set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_chat_yellow_line));
        set1.setColor(ContextCompat.getColor(getContext(), R.color.c03));
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setDrawValues(false);
        return set1;
    }

    //生成一个5点空置的Line
    private LineData getTempData() {
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Five zero points at indices 0 to 4 span the whole axis range set in initChart.
        for (int i = 0; i < 5; i++) {
            values.add(new Entry(i, 0f));
        }
        LineDataSet set1 = createDataSet(values, true);
        // This local list shadows the field, so building the placeholder never disturbs the shared
        // dataSets.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        return new LineData(dataSets);
    }
}
