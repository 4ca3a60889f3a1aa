/*
 * Renders the target-analysis row from a PlanPackageDetailAnalysisInfo, whose list of chart
 * entries gives the knowledge-point count in the header text, the axis maxima and the plotted
 * line. convert runs initChart on a chart only the first time and then calls setData on every
 * bind. setData refills the first dataset when the chart already has one and otherwise builds a
 * filled linear dataset. The two colours are read lazily from mContext and shared by both setup
 * steps.
 */
package com.allalix.fudao.lessonplan.detail.provider

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.allalix.fudao.lesson.R
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanPackageDetailAnalysisInfo
import java.util.ArrayList
import java.util.Locale

/**
 * 目标分析
 */
class AnalysisItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    @SuppressLint("SetTextI18n")
    override fun convert(
            helper: BaseViewHolder,
            data: PackageDetailMultipleEntity,
            position: Int
    ) {
        (data.typeEntity as? PlanPackageDetailAnalysisInfo)?.let {
            // The count is the first entry's x truncated to Int, so 12.7 shows as 12; first()
            // throws if the entry list is empty.
            helper.getView<TextView>(R.id.pointCount).text = "本次目标要求掌握${it.entry.first().x.toInt()}个知识点"
            val chart = helper.getView<LineChart>(R.id.chart)
            // the description is still enabled only while the chart has not been set up
            if (chart.description.isEnabled) {
                initChart(chart)
            }
            // This runs on every bind, so a recycled chart is refilled with the current item's
            // entries.
            setData(chart, it.entry)
        }
    }

    override fun layout(): Int {
        return R.layout.item_package_analysis
    }

    override fun viewType(): Int {
        return PackageDetailItemType.ANALYSIS.type
    }

    private fun initChart(chart: LineChart) {
        chart.run {
            // Turning the description off also marks the chart as set up, which convert checks to
            // skip this method on later binds.
            description.isEnabled = false
            // Touch, drag, scale and pinch are all off, so the chart is a static picture inside
            // the list.
            setTouchEnabled(false)
            setDrawGridBackground(false)
            isDragEnabled = false
            setScaleEnabled(false)
            setPinchZoom(false)
            xAxis.run {
                // Forcing six labels spaces them evenly from 0 up to the maximum set in setData,
                // e.g. a maximum of 10 gives 0, 2, 4, 6, 8, 10.
                setLabelCount(6, true)
                axisMinimum = 0f
                setDrawGridLines(false)
                setDrawAxisLine(false)
                textColor = colorC25
                textSize = 11f
                yOffset = +6f
            }
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            val leftAxis = axisLeft
            // Only the left axis draws labels; its minimum of 0 is also the floor the fill is
            // drawn down to.
            axisRight.isEnabled = false
            leftAxis.run {
                axisMinimum = 0f
                xOffset = +5f
                setLabelCount(6, true)
                textColor = colorC25
                textSize = 11f
                setDrawAxisLine(false)
                gridColor = colorC25
                /**
                 * 格式化label为课时：整数。
                 */
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // "%3.0f" rounds to a whole number padded to three characters, so 4.6
                        // shows as "  5课时".
                        return String.format(Locale.getDefault(), "%3.0f课时", value)
                    }
                }
            }
            legend.isEnabled = false
        }
    }

    private fun setData(chart: LineChart, list: List<Entry>) {
        // Both axis ranges come from the first entry, e.g. a first entry of (10, 30) gives an x
        // range of 0–10 and a y range of 0–30.
        chart.xAxis.axisMaximum = list.first().x
        chart.axisLeft.axisMaximum = list.first().y
        val set1: LineDataSet

        // A recycled chart keeps its dataset, so only the values are swapped; the dataset, the
        // data and the chart are notified in that order so bounds are recomputed before the
        // redraw.
        if (chart.data != null && chart.data!!.dataSetCount > 0) {
            set1 = chart.data?.getDataSetByIndex(0) as LineDataSet
            set1.values = list
            set1.notifyDataSetChanged()
            chart.data?.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // create a dataset
            set1 = LineDataSet(list, "class")

            set1.setDrawIcons(false)
            // Linear mode joins the points with straight segments.
            set1.mode = LineDataSet.Mode.LINEAR

            set1.color = colorR25
            set1.setCircleColor(Color.WHITE)
            // With a 3.5 radius circle and a 3 radius hole, each point shows as a coloured dot
            // inside a thin white ring.
            set1.setCircleHoleColor(colorR25)

            // line thickness and point size
            set1.lineWidth = 1.5f
            set1.circleRadius = 3.5f
            set1.circleHoleRadius = 3f

            set1.setDrawCircleHole(true)

            // No value labels are drawn above the points.
            set1.setDrawValues(false)

            // set the filled area
            set1.setDrawFilled(true)
            // The fill runs from the line down to the left axis minimum, which initChart sets to
            // 0.
            set1.fillFormatter = IFillFormatter { dataSet, dataProvider ->
                chart.axisLeft.axisMinimum
            }

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_analysis_item_chart_bg)
                set1.fillDrawable = drawable
            } else {
                set1.fillColor = colorR25
            }

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets

            // create a data object with the data sets
            val data = LineData(dataSets)

            // set data
            chart.data = data
        }
    }

    /**
     * Resolved on first access, which happens during binding, when mContext is used for the
     * lookup.
     */
    private val colorR25: Int by lazy { ContextCompat.getColor(mContext, R.color.r25) }
    private val colorC25: Int by lazy { ContextCompat.getColor(mContext, R.color.c25) }
}
