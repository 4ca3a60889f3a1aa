/*
 * Shows a subject literacy goal for one plan: three scores, a progress bar and a six-axis radar
 * chart that compares three score series, plus a bottom dialog that explains each dimension.
 * onCreate reads the plan id from the launching intent, styles the title bar and chart, and wires
 * the clicks. It asks the presenter to load the plan only when the id is non-empty. The presenter
 * answers through onGetData, which replaces the axis titles and descriptions that the chart
 * formatter and help button read later, fills the text views and builds the chart. The scroll
 * listener blends the title bar from transparent to solid over the first 44dp of scrolling.
 */
package com.allalix.fudao.lessonplan.goal.subjectgoal

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.goal.literacyimprovegoal.LiteracyImproveGoalActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.getScreenHeight
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.BottomDialog
import com.allalix.fudaoview.weight.MaxHeightRecyclerView
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_subject_literacy_goal.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.startActivity

class SubjectGoalActivity : BaseActivity(), SubjectGoalContract.View {

    companion object {
        const val SUBJECT_GOAL_PLAN_ID = "subject_goal_plan_id"
        /**
         * onCreate reads the plan id back under SUBJECT_GOAL_PLAN_ID, so passing an empty id
         * leaves the screen unloaded.
         */
        fun start(context: Context, planId: String) {
            val intent = Intent(context, SubjectGoalActivity::class.java)
            intent.putExtra(SUBJECT_GOAL_PLAN_ID, planId)
            context.startActivity(intent)
        }
    }

    override lateinit var presenter: SubjectGoalContract.Presenter

    /**
     * Default axis labels. onGetData replaces them with dimensionTitle, and the x-axis formatter
     * reads this field each time labels are drawn.
     */
    private var radarXTitles = arrayListOf("理解力", "分析力", "概括力", "抽象力", "论证力", "判断力")
    /**
     * Stays empty until onGetData fills it, so the help button only toasts before data arrives.
     */
    private var descriptions = arrayListOf<DimensionDirection>()
    private val decimalFormat = DecimalFormat("#.#")


    /**
     * Lists each dimension's name and description in a bottom dialog whose list is capped at half
     * the screen height minus 50dp. For example, on a 1920px screen at 3x density the cap is 960 -
     * 150 = 810px.
     */
    private fun showDialog(
        activity: Activity,
        list: List<DimensionDirection>
    ) {
        val applicationContext = activity.applicationContext
        BottomDialog(activity).setLayout(R.layout.layout_bottom_dialog_d) { contentView, dialog ->
            contentView.findViewById<TextView>(R.id.title).text = "指标说明"
            val recyclerView = contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            val screenHeight = applicationContext.getScreenHeight()
            val height = screenHeight / 2
            recyclerView.maxHeight = (height - recyclerView.context.dip(50))
            recyclerView.layoutManager = LinearLayoutManager(applicationContext)
            val decoration = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
            // If the drawable can't be resolved, the decoration keeps its default divider.
            ContextCompat.getDrawable(applicationContext, R.drawable.recyclerview_divider_half)?.let {
                decoration.setDrawable(it)
            }
            recyclerView.addItemDecoration(decoration)
            recyclerView.adapter = object :
                BaseQuickAdapter<DimensionDirection, BaseViewHolder>(
                    R.layout.item_knowledge_direction,
                    list
                ) {
                override fun convert(
                    helper: BaseViewHolder,
                    item: DimensionDirection
                ) {
                    helper.setText(R.id.name, item.name).setText(R.id.content, item.description)
                }
            }
            contentView.findViewById<ImageView>(R.id.close).setOnClick{
                dialog.close()
            }
        }.cancelable(true).cancelOnTouchOutside(true).display()
    }




    /**
     * The starting look (transparent bar, white back icon, hidden title) matches state 1 of
     * imgTransparent below, so the first scroll under the threshold changes nothing.
     */
    private fun initScroll(){
        val argbEvaluator = ArgbEvaluator()
        val evaluator: (Int, Int, Float) -> Int = {
            startColor, endColor, fraction ->  argbEvaluator.evaluate(fraction,startColor,endColor) as Int
        }
        val yxTitleBar = yxTitlebar
        yxTitleBar.bottomView.visibility = View.GONE
        yxTitleBar.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent))
        yxTitleBar.leftIconView.setImageResource(R.drawable.selector_back_white)
        yxTitleBar.titleView.visibility = View.GONE
        val startColor = ContextCompat.getColor(this,R.color.transparent)
        val endColor = ContextCompat.getColor(this,R.color.c01)
        val range = dip(44)
        // 1: white back icon without title, 2: dark back icon with title
        var imgTransparent = 1
        scrollView.setOnScrollChangeListener { _: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, old ->
            val scrollYFloat = (scrollY.toFloat() / range).coerceAtMost(1f)
            val color = evaluator.invoke(
                startColor,endColor, scrollYFloat
            )
            yxTitlebar.setBackgroundColor(color)
            // At that 88px range, the dark icon and title appear from scrollY 70.4 onward.
            if (scrollYFloat >= 0.8) {
                if (imgTransparent != 2) {
                    imgTransparent = 2
                    yxTitlebar.leftIconView.setImageResource(R.drawable.selector_back)
                    yxTitlebar.titleView.visibility = View.VISIBLE
                }
            } else {
                if (imgTransparent != 1) {
                    imgTransparent = 1
                    yxTitlebar.leftIconView.setImageResource(R.drawable.selector_back_white)
                    yxTitlebar.titleView.visibility = View.GONE
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_literacy_goal)
        // A missing extra becomes an empty id, which skips the load at the end and is passed on
        // as-is by the improve button.
        val id = intent.getStringExtra(SUBJECT_GOAL_PLAN_ID) ?: ""
        presenter = SubjectGoalPresenter(this)
        initScroll()
        // Touch is disabled so the chart only displays; the web lines and inner rings share one
        // color at full alpha.
        radar.isTouchEnabled = false
        val description = radar.description
        description.isEnabled = false
        radar.webLineWidth = 0.5f
        radar.webColor = ContextCompat.getColor(this, R.color.c28)
        radar.webLineWidthInner = 0.5f
        radar.webColorInner = ContextCompat.getColor(this, R.color.c28)
        radar.webAlpha = 255
        val xAxis = radar.xAxis
        // Forces exactly six x labels, one per dimension axis.
        xAxis.setLabelCount(6, true)
        xAxis.valueFormatter =
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The modulo wraps an index past the title count back to the start; with six
                    // titles, value 6 shows the first title.
                    return radarXTitles[value.toInt() % radarXTitles.size]
                }
            }
        xAxis.textColor = ContextCompat.getColor(this, R.color.c22)
        // The T02 dimension comes in pixels and is turned into dp, because the chart's textSize
        // setter takes dp.
        xAxis.textSize =
            radar.context.px2dip(radar.resources.getDimensionPixelSize(R.dimen.T02)).toFloat()
        xAxis.xOffset = 10f
        xAxis.yOffset = 4f
        val yAxis = radar.yAxis
        // A fixed 0–100 scale with five rings lets all three series share one scale; the value
        // labels are hidden.
        yAxis.setLabelCount(5, true)
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = 100f
        yAxis.setDrawLabels(false)
        val legend = radar.legend
        legend.isEnabled = false
        progressBar.setBgColor(R.color.c01)
        progressBar.setImage(R.drawable.progress_icon_ts)
        progressBar.setProgressColors(R.color.yellow_a, R.color.y16)
        // Logs the click to both collectors, then opens the improve screen with the same plan id
        // under the key literacy_improve_goal_plan_id.
        toImproveTv.setOnClick {
            BossLogCollector.log("xxrw_xksyxq_tsxq-click")
            EventCollector.instance.trackEvent("kf_cz_xksyxq_Btsxq")
            startActivity<LiteracyImproveGoalActivity>("literacy_improve_goal_plan_id" to id)
        }

        helpIv.setOnClick {
            BossLogCollector.log("xxrw_xksyxq_sysm_click")
            EventCollector.instance.trackEvent("kf_cz_xksyxq_Bsysm")
            // Covers both a load that hasn't returned yet and a plan with no descriptions.
            if (descriptions.isEmpty()) {
                toast("暂无说明~")
                return@setOnClick
            }
            showDialog(this, descriptions)
        }


        // The load result comes back through onGetData.
        if (id.isNotEmpty()) {
            presenter.loadStudyPlanDetail(id)
        }
    }


    /**
     * Fields are replaced before the chart gets new data, so the formatter already sees the new
     * titles when the chart redraws.
     */
    override fun onGetData(literacyDetail: LiteracyDetail) {
        radarXTitles = literacyDetail.dimensionTitle
        descriptions = literacyDetail.dimensionDescription
        scoreImproveTv.text = literacyDetail.subjectGoalsName
        tipContentTv.text = literacyDetail.subjectGoalsDesc
        initKnowledgeCountTv.text =
            "${literacyDetail.initScore.toInt()}分"
        currentKnowledgeCountTv.text =
            "${literacyDetail.curScore.toInt()}分"
        targetKnowledgeCountTv.text =
            "${literacyDetail.goalScore.toInt()}分"
        // For example, progress 60 gives "你的目标已经完成60%，加油！".
        val tipContent = StringBuilder().append("你的目标已经完成")
            .append(literacyDetail.progress).append("%，加油！")
            .toString()

        knowledgeProgressTv.text = tipContent

        val radarEntries = mutableListOf<RadarEntry>()
        val radarEntries2 = mutableListOf<RadarEntry>()
        val radarEntries3 = mutableListOf<RadarEntry>()
        // Index 2 feeds the 平均 series, index 1 feeds 当前 and index 3 feeds 目标; index 0 is not
        // drawn. Each inner list gives one value per axis, in the order of the titles.
        literacyDetail.radarData[2].forEach {
            radarEntries.add(RadarEntry(it.toFloat()))
        }
        literacyDetail.radarData[1].forEach {
            radarEntries2.add(RadarEntry(it.toFloat()))
        }
        literacyDetail.radarData[3].forEach {
            radarEntries3.add(RadarEntry(it.toFloat()))
        }
        // All three sets differ only in color; the low fill alpha keeps overlapping areas visible.
        val radarDataSet =
            RadarDataSet(radarEntries, "平均").apply {
                color = ContextCompat.getColor(this@SubjectGoalActivity, R.color.c26)
                fillColor = ContextCompat.getColor(this@SubjectGoalActivity, R.color.c26)
                fillAlpha = 25
                lineWidth = 1f
                setDrawValues(false)
                setDrawFilled(true)
            }
        val radarDataSet2 =
            RadarDataSet(radarEntries2, "当前").apply {
                color = ContextCompat.getColor(this@SubjectGoalActivity, R.color.y15)
                fillColor = ContextCompat.getColor(this@SubjectGoalActivity, R.color.y15)
                fillAlpha = 25
                lineWidth = 1f
                setDrawValues(false)
                setDrawFilled(true)
            }
        val radarDataSet3 =
            RadarDataSet(radarEntries3, "目标").apply {
                color = ContextCompat.getColor(this@SubjectGoalActivity, R.color.r25)
                fillColor = ContextCompat.getColor(this@SubjectGoalActivity, R.color.r25)
                fillAlpha = 25
                lineWidth = 1f
                setDrawValues(false)
                setDrawFilled(true)
            }
        // The sets are drawn in this order, so 目标 is painted over the others.
        val radarData = RadarData(radarDataSet, radarDataSet2, radarDataSet3)
        radar.data = radarData
        // Both axes animate over 1400ms with ease-in-out, growing the polygons from the center.
        radar.animateXY(1400, 1400, Easing.EaseInOutQuad)
        // The bar shows the same progress value as the text above, then is told to redraw.
        progressBar.setProgress(literacyDetail.progress)
        progressBar.refreshProgress()
    }
}
