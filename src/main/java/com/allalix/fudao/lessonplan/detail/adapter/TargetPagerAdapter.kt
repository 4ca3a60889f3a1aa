/*
 * Builds the two pages of a ViewPager for a lesson plan goal: a text page with the goal name and
 * description, and a radar chart page for dimension scores. instantiateItem inflates each page,
 * adds it to the container and returns the view itself as the page key, which destroyItem later
 * removes. The chart page only sets up axes and styling; its data comes from refreshRadarData,
 * which reads the radar field assigned while building that page. Tapping the underlined
 * explanation on the chart page opens a list of dimension descriptions, as a bottom sheet in
 * portrait and as PadServiceDialog otherwise.
 */
package com.allalix.fudao.lessonplan.detail.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.dialog.PadServiceDialog
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanPackageDetailGoalInfo
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip

class TargetPagerAdapter(private val data: PlanPackageDetailGoalInfo) : PagerAdapter() {

    /**
     * Axis labels read by the chart's value formatter at draw time, so replacing this list in
     * refreshRadarData changes the labels without rebuilding the formatter.
     */
    private var radarXTitles: ArrayList<String> = arrayListOf("理解力", "分析力", "概括力", "抽象力", "论证力", "判断力")
    private val titleList: List<String> by lazy {
        listOf("学习目标", "学科素养目标")
    }
    /**
     * Assigned only when the chart page is built; refreshRadarData throws
     * UninitializedPropertyAccessException if called before page 1 has been instantiated.
     */
    private lateinit var radar: RadarChart

    /**
     * instantiateItem returns the inflated view as the key object, so the pager matches pages by
     * plain equality.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titleList[position]
    }

    /**
     * Page count follows titleList, so positions 0 and 1 are the only valid ones; any other
     * position makes instantiateItem throw.
     */
    override fun getCount(): Int = titleList.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            0 -> generateLearnTargetView(container)
            1 -> generateQualityTargetView(container)
            else -> throw IndexOutOfBoundsException()
        }
    }

    /**
     * Builds the chart shell and stores it in radar; no entries are set here.
     */
    private fun generateQualityTargetView(group: ViewGroup): View {
        val view = group.inflate(R.layout.view_tab_quality_target)
        val explanationTv: TextView = view.findViewById(R.id.explanationTv)
        explanationTv.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        // The click does nothing when the dimension list is empty, matching the early return in
        // refreshRadarData.
        explanationTv.setOnClick {
            if (data.dimension.dimension.isNotEmpty()) {
                // Walk the context wrapper chain looking for the hosting Activity
                var context = explanationTv.context
                // Stops once a context is not a ContextWrapper; showDialog receives the
                // container's context cast to Activity, not the context found by this walk.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        showDialog(group.context as? Activity, data.dimension.dimensionDescription)
                    }
                    context = context.baseContext
                }
            }
        }
        val radarChart = view.findViewById<RadarChart>(R.id.radar).apply {
            val self = this
            // The chart is display only, so touch gestures are turned off.
            isTouchEnabled = false
            description.isEnabled = false
            webLineWidth = 0.5f
            webColor = ContextCompat.getColor(context, R.color.c28)
            webLineWidthInner = 0.5f
            webColorInner = ContextCompat.getColor(context, R.color.c28)
            webAlpha = 255
            xAxis.apply {
                // Forcing six labels matches the six default titles.
                setLabelCount(6, true)
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // The modulo keeps the index in range when the axis value exceeds the
                        // title count; with six titles a value of 7 maps to index 1.
                        return radarXTitles[value.toInt() % radarXTitles.size]
                    }
                }
                textColor = ContextCompat.getColor(self.context, R.color.c22)
                // MPAndroidChart axis text size is given in dp and converted back to pixels, so
                // the pixel dimension is turned into dp first.
                textSize = self.context.px2dip(self.resources.getDimensionPixelSize(R.dimen.T02))
                xOffset = 10f
                yOffset = 4f
            }
            yAxis.apply {
                // Fixed 0 to 100 range with five forced labels puts the web rings at 0, 25, 50, 75
                // and 100, while the labels themselves stay hidden.
                setLabelCount(5, true)
                axisMinimum = 0f
                axisMaximum = 100f
                setDrawLabels(false)
            }
            legend.apply {
                isEnabled = false
            }
        }
        this.radar = radarChart
        group.addView(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun generateLearnTargetView(group: ViewGroup): View {
        val view = group.inflate(R.layout.view_tab_learn_target)
        val targetTv: TextView = view.findViewById(R.id.targetTv)
        // Prefixes the goal name with a fixed label; the description goes into a separate TextView
        // unchanged.
        targetTv.text = "学习目标：${data.studyGoalsName}"
        val explanationTv: TextView = view.findViewById(R.id.explanationTv)
        explanationTv.text = data.studyGoalsDesc
        group.addView(view)
        return view
    }

    /**
     * Sets three data sets on the chart from radarData rows 2, 1 and 3, in that order, so
     * radarData needs at least four rows. Returns without changes when the dimension list is
     * empty.
     */
    fun refreshRadarData() {
        val self = radar
        val context = self.context

        val dimension = data.dimension
        if (dimension.dimension.isEmpty()) {
            return
        }
        // Titles are swapped before the data is set so the next draw labels axes with the new
        // dimensions.
        radarXTitles = dimension.dimensionTitle
        val values1 = ArrayList<RadarEntry>()
        val values2 = ArrayList<RadarEntry>()
        val values3 = ArrayList<RadarEntry>()

        for (avgValue in dimension.radarData[2]) {
            values1.add(RadarEntry(avgValue.toFloat()))
        }
        for (currentValue in dimension.radarData[1]) {
            values2.add(RadarEntry(currentValue.toFloat()))
        }
        for (targetValue in dimension.radarData[3]) {
            values3.add(RadarEntry(targetValue.toFloat()))
        }
        // The three sets share line width, a fill alpha of 25 out of 255 and hidden values, and
        // differ only in color and label.
        val set1 = RadarDataSet(values1, "平均").apply {
            color = ContextCompat.getColor(context, R.color.c26)
            fillColor = ContextCompat.getColor(context, R.color.c26)
            fillAlpha = 25
            lineWidth = 1f
            setDrawValues(false)
            setDrawFilled(true)
        }
        val set2 = RadarDataSet(values2, "当前").apply {
            color = ContextCompat.getColor(context, R.color.y15)
            fillColor = ContextCompat.getColor(context, R.color.y15)
            fillAlpha = 25
            lineWidth = 1f
            setDrawValues(false)
            setDrawFilled(true)
        }
        val set3 = RadarDataSet(values3, "目标").apply {
            color = ContextCompat.getColor(context, R.color.r25)
            fillColor = ContextCompat.getColor(context, R.color.r25)
            fillAlpha = 25
            lineWidth = 1f
            setDrawValues(false)
            setDrawFilled(true)
        }
        // Assigning data replaces whatever sets an earlier refresh put on the chart.
        self.data = RadarData(set1, set2, set3)
        // Animating both axes over 1400 ms draws the new values in from the center.
        self.animateXY(1400, 1400, Easing.EaseInOutQuad)
    }

    /**
     * Returns at once when the activity is null, so a non-Activity container context opens no
     * dialog.
     */
    private fun showDialog(activity: Activity?, list: List<DimensionDirection>) {
        activity ?: return
        // The application context decides orientation and is used for the layout manager, divider
        // and screen height.
        val context = activity.applicationContext
        if (context.isPortrait()) {
            BottomDialog(activity).apply {
                contentView(R.layout.layout_bottom_dialog_d) { view, bottomDialog ->
                    view.findViewById<TextView>(R.id.title).text = "指标说明"
                    val recyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
                    // Limits the list to half the screen height minus 50dp; on a 1920 px screen at
                    // density 3 that is 960 − 150 = 810 px.
                    recyclerView.setMaxHeight(context.screenHeight() / 2 - recyclerView.context.dip(50))
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                        ContextCompat.getDrawable(context, R.drawable.recyclerview_divider_half)?.let {
                            setDrawable(it)
                        }
                    })
                    recyclerView.adapter = object : BaseQuickAdapter<DimensionDirection, BaseViewHolder>(R.layout.item_knowledge_direction,
                            list) {
                        override fun convert(helper: BaseViewHolder, item: DimensionDirection) {
                            helper.setText(R.id.name, item.name)
                                    .setText(R.id.content, item.description)
                        }
                    }
                    view.findViewById<ImageView>(R.id.close).setOnClick {
                        bottomDialog.dismissDialog()
                    }
                }
                cancelable(true)
                canceledOnTouchOutside(true)
                show()
            }
        } else {
            // In landscape the same title and list go to PadServiceDialog instead of the bottom
            // sheet.
            PadServiceDialog(activity, "指标说明", list).show()
        }
    }
}
