/*
 * Draws a line chart of scores by year, one line per batch name, using MPAndroidChart. initChart
 * applies fixed styling to the chart, axes and empty state, and setData runs it first if it has
 * not yet run. setData groups BatchDetail records by name into lines and by year into a map for
 * the marker view. Each point's x is the index of its year in the numerically sorted year labels.
 * The y-axis maximum is rounded up to the next hundred, and createDataSet styles each line with a
 * colour chosen from BatchEnum.
 */
package com.allalix.career.batchline

import android.graphics.Color
import android.graphics.DashPathEffect
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.allalix.career.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.yxrequest.career.batch.BatchDetail

/**
 * `names` is the same list object that setData clears and refills with the line names in
 * first-seen order, so a list passed in by the caller sees those updates.
 */
class BatchLineChartHelper(val activity: BaseActivity, var names: MutableList<String> = ArrayList()) {
    /**
     * The flag is set at the end of initChart and belongs to this helper, not to a chart.
     */
    private var initialized = false
    fun createDataSet(values: ArrayList<Entry>, label: String): LineDataSet {
        val set = LineDataSet(values, label)
        // OTHER's colour is the fallback when no BatchEnum entry matches the label.
        set.color = BatchEnum.OTHER.batchColor
        for (batch in BatchEnum.values()){
            // The match is a substring test on batchName, and the loop does not break, so the last
            // matching entry in declaration order sets the colour.
            if(batch.batchName.contains(label)){
                set.color = batch.batchColor
            }
        }
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.lineWidth = 1f

        set.setDrawCircles(true)
        set.setDrawCircleHole(true)
        set.circleRadius = 3f
        set.circleHoleRadius = 2f
        // The circle colour reads the line colour, so it must run after the colour loop.
        set.setCircleColor(set.color)
        set.circleHoleColor = ContextCompat.getColor(activity, R.color.c01)

        set.setDrawValues(false)
        set.setDrawFilled(false)
        set.setDrawVerticalHighlightIndicator(true)
        // The highlight line is dashed with 10 units drawn and 5 units skipped.
        set.enableDashedHighlightLine(10f, 5f, 0f)
        set.setDrawHorizontalHighlightIndicator(false)
        set.highlightLineBottomOffset = 15f
        set.highlightLineWidth = 1f
        set.isHighlightEnabled = true
        set.setHighLightColor(ContextCompat.getColor(activity, R.color.c03))
        return set
    }

    /**
     * 初始化LineChart的属性
     *
     * @param lineChart 具体的LineChart对象
     */
    fun initChart(lineChart: LineChart) {
        lineChart.setDrawGridBackground(false)
        lineChart.setBackgroundColor(Color.TRANSPARENT)
        // no description text
        //**4、依次设置**//
        //折线图描述文字
        val description = Description()
        description.text = ""
        lineChart.description = description
        //无折线图数据时显示内容
        lineChart.setNoDataText("暂无数据")
        //无折线图数据时显示的文字颜色
        lineChart.setNoDataTextColor(ContextCompat.getColor(activity, com.allalix.career.R.color.r07))
        //无折线图数据时显示的文字大小
        lineChart.setNoDataTextSize(12f)
        //设置是否显示标示点
        lineChart.setDrawMarkers(true)
        // enable touch gestures
        lineChart.setTouchEnabled(true)
        // enable dragging
        lineChart.setDragEnabled(false)
        // enable scaling and dragging
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)


        //**轴线  UP-AND-DOWN**//
        val leftAxis = lineChart.getAxisLeft()
        //网格颜色
        leftAxis.gridColor = ContextCompat.getColor(activity, R.color.c03)
        //网格线宽
        leftAxis.gridLineWidth = 1f
        //Y轴的最大值
        leftAxis.axisMaximum = 600f
        //最小值
        leftAxis.axisMinimum = 0f
        //移除axis限制线
        leftAxis.removeAllLimitLines()
        //启用该坐标轴
        leftAxis.isEnabled = true
        //设置y轴上的最小间隔区间
        leftAxis.granularity=100f
        //设置y的标签数量，可以强制是否平均
        leftAxis.setLabelCount(10,false)
        //Y轴线是否显示
        leftAxis.setDrawAxisLine(false)
        // The grid lines use the same 10-on, 5-off dash pattern as the highlight line.
        leftAxis.setGridDashedLine(DashPathEffect(floatArrayOf(10f,5f,10f,5f),0f))


        val rightAxis = lineChart.getAxisRight()
        rightAxis.isEnabled = false


        //**X轴线**//
        val xAxis = lineChart.getXAxis()
        xAxis.axisLineWidth = 1f
        xAxis.axisLineColor = ContextCompat.getColor(activity, R.color.c03)
        // X values are indices into the year labels, so 0 is the first year.
        xAxis.axisMinimum = 0f
        // enable/disable X-axis line (the axis next to the bottom one)
        xAxis.setDrawAxisLine(true)
        // enable/disable labels and grid lines for this axis
        xAxis.setDrawLabels(true)
        xAxis.setDrawGridLines(false)
        xAxis.setTextColors(intArrayOf(ContextCompat.getColor(activity, R.color.c25)))
        xAxis.textSize = 11f
        // A granularity of 1 keeps one label per year index and no fractional ticks.
        xAxis.granularity = 1f
        xAxis.xOffset = 8f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        initialized = true

    }

    fun setData(lineChart: LineChart, details: ArrayList<BatchDetail>, years: ArrayList<String>, selectedYear: String) {
        // The years are copied so that sorting does not reorder the caller's list.
        val labels = ArrayList<String>().also { it.addAll(years) }
        if (!initialized) {
            initChart(lineChart)
        }
        lineChart.clear()
        if (labels.size > 1) {
            // Years are sorted as numbers. For example, "2021", "2019", "2020" become 2019, 2020,
            // 2021 at x = 0, 1, 2.
            labels.sortBy { it.toInt() }
        }
        // LinkedHashMap keeps first-seen order, so line order and `names` follow the order of
        // `details`.
        val nameMap = LinkedHashMap<String, MutableList<BatchDetail>>()
        val yearMap = LinkedHashMap<String, MutableList<BatchDetail>>()
        details.forEach {detail->
            val year = detail.year.toString()
            if(yearMap.keys.contains(year)){
                yearMap[year]?.add(detail)
            }else{
                yearMap[year] = mutableListOf(detail)
            }

            val name = detail.name
            if(nameMap.keys.contains(name)){
                nameMap[name]?.add(detail)
            }else{
                nameMap[name] = mutableListOf(detail)
            }
        }

        //**4、设置数据**//
        val dataSets = ArrayList<ILineDataSet>()
        // Starting at 600 means the y-axis never tops out below 600.
        var maxScore = 600f
        names.clear()
        for (key in nameMap.keys){
            names.add(key)
            val value = ArrayList<Entry>()
            nameMap[key]?.forEach {detail ->
                if(!TextUtils.isEmpty(detail.score) && !detail.score.contains("-")) {
                    maxScore = maxScore.coerceAtLeast(detail.score.toFloat())
                    value.add(
                        Entry(
                            labels.indexOf(detail.year.toString()).toFloat(),
                            detail.score.toFloat()
                        )
                    )
                }
            }
            // Points are sorted by x so each bezier line runs left to right whatever the order of
            // `details`.
            if(value.size > 1){
                value.sortBy {
                    it.x
                }
            }
            val y = createDataSet(
                value,
                key
            )
            dataSets.add(y)
        }
        // The marker receives the per-year records and the sorted labels, so it can look up
        // details for a highlighted x index.
        lineChart.marker = BatchLineMarkerView(activity,lineChart,yearMap,labels)

        val data = LineData(dataSets)
        lineChart.data = data
        //**8、自定义x轴**//
        val xAxis = lineChart.xAxis
        // The maximum is one past the last index. With 3 years the last point sits at x = 2 and
        // the axis ends at 3.
        xAxis.mAxisMaximum = labels.size.toFloat()
        xAxis.setLabelCount(labels.size)

        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // An x within the label range shows that year followed by 年, and x values past the
                // end show nothing.
                return if((labels.size-1)>=value) "${labels[value.toInt()]}年" else ""
            }
        }
        //**9、自定义y轴**//
        val yAxis = lineChart.axisLeft
        // Example: a max score of 612 gives (6.12).toInt() = 6, plus 1, times 100 = 700, while
        // exactly 600 stays 600.
        yAxis.axisMaximum = if(maxScore % 100f==0f) maxScore else ((maxScore / 100).toInt() +1) *100f

        //**10、图例**//
        lineChart.getLegend().setEnabled(false)
        //**11、选中**//
        if(labels.contains(selectedYear)){
            // This highlights the selected year's x index in the first data set and falls back to
            // x = 0 when the year is absent.
            lineChart.highlightValue(labels.indexOf(selectedYear).toFloat(),0)
        }else{
            lineChart.highlightValue(0f,0)
        }
    }


}
