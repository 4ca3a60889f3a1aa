/*
 * Shows one evaluation report. The fragment reads a report id from its arguments, asks a presenter
 * for the report, and fills the page once the presenter calls showReport: headline text, a score
 * ring, paged question and knowledge summaries, a line chart and a radar chart. initResultViews
 * prepares the scroll-linked title bar, the ring colours and empty pagers before any data arrives.
 * showReport then groups questions and knowledges into pages and rebuilds the pagers. It runs
 * initLineChart and initRadarChart before bindLineChart and bindRadarChart, because the bind steps
 * use the chart references the init steps store. The report type decides whether a third
 * after-study series and its layout stubs are used.
 */
package com.allalix.fudao.evaluation

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.core.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.CommonUtils
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AnalysisListBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanEvaluationTypeIntDef
import kotlinx.android.synthetic.main.fragment_evaluation_report.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip
import java.text.DecimalFormat

/**
 * Acts as the View of EvaluationReportContract; the presenter it talks to is created in
 * loadReport, not injected.
 */
class EvaluationReportFragment : BaseFragment(), EvaluationReportContract.View {
    /**
     * Set only inside initLineChart and read by bindLineChart, so bindLineChart must never run
     * first or this lateinit access throws.
     */
    private lateinit var mLineChart: LineChart
    /**
     * Set only inside initRadarChart and read by bindRadarChart, with the same ordering rule as
     * mLineChart.
     */
    private lateinit var mRadarChart: RadarChart
    /**
     * Flat index of the clicked question across all analysis pages, computed as page * 3 +
     * position within the page.
     */
    private var analysisIndex = 0
    /**
     * Replaced by a fresh instance every time initViewPagers runs.
     */
    private lateinit var analysisAdapter: AnalysisPageAdapter
    private lateinit var distributionAdapter: DistributionAdapter
    /**
     * Lazy because it needs a context; it is read only in showReport, while the fragment is
     * attached, to enlarge the score digits.
     */
    private val bigSize by lazy {
        requireContext().resources.getDimension(R.dimen.T14)
    }

    override lateinit var presenter: EvaluationReportContract.Presenter

    /**
     * Default radar labels used until showReport replaces them with dimensionTitle; the axis
     * formatter reads this field each time it draws, so the replacement takes effect.
     */
    private var radarXTitles = arrayListOf("理解力", "分析力", "概括力", "抽象力", "论证力", "判断力")
    /**
     * Two blank placeholders keep the formatter's modulo from dividing by zero before showReport
     * supplies the real x labels.
     */
    private var lineXTitles = arrayListOf("", "")
    /**
     * Empty detail held until the presenter delivers a report; openAnalysis reads its id and type.
     */
    private var mEvaluationDetail = CapsuleEvaluationDetail()
    /**
     * Each element is one analysis page built from a group of three questions; AnalysisPageAdapter
     * pages over this list.
     */
    private var questionList: MutableList<AnalysisListBean> = mutableListOf()
    /**
     * Each element is one distribution page built from a group of two knowledge points.
     */
    private var knowledgeList: MutableList<AnalysisListBean> = mutableListOf()
    /**
     * Stays empty when no id argument was supplied.
     */
    private var reportId: String = ""

    /**
     * Keeps at most one decimal for chart point labels, e.g. 72.46 prints as "72.5" and 80.0
     * prints as "80".
     */
    private val mFormate = DecimalFormat("#.#")

    companion object {
        // Argument key written by newInstance and read back in onActivityCreated.
        const val KEY_EVALUATION_ID = "key_evaluation_report_id"
        fun newInstance(id: String): EvaluationReportFragment {
            return EvaluationReportFragment().apply {
                arguments = Bundle().apply { putString(KEY_EVALUATION_ID, id) }
            }
        }

    }

    /**
     * The views already exist here, so it can request the report and configure them; loadReport
     * creates the presenter before initResultViews sets the default view state.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument bundle or key falls back to an empty id.
        reportId = arguments?.getString(KEY_EVALUATION_ID) ?: ""
        loadReport()
        initResultViews()
    }

    /**
     * Inflates without attaching; the synthetic view accessors used elsewhere resolve against this
     * returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_evaluation_report, container, false)
    }

    /**
     * Called by the presenter with the loaded report. It stores the detail, writes every text
     * field, appends the question and knowledge pages, rebuilds the pagers, then configures and
     * fills both charts in that order.
     */
    @SuppressLint("SetTextI18n")
    override fun showReport(reportDetail: CapsuleEvaluationDetail) {
        mEvaluationDetail = reportDetail

        // Type 1 gets the pre-study test title; every other type gets the tracking test title.
        titleBar.titleView.text = if (mEvaluationDetail.type == 1) "学前测测评报告" else "追踪测测评报告"
        nameTv.text = mEvaluationDetail.name
        subjectTv.text = "${GradeDef.parseMsg(mEvaluationDetail.grade)}·${mEvaluationDetail.subject}"
        // One sentence with three highlighted parts (city, beat rate, level), each coloured with
        // report_full_rate and wrapped in style(1).
        resultContentTv.text = buildSpan {
            addText("你击败了")
            foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_full_rate)) {
                style(1) {
                    addText("${mEvaluationDetail.localText}市")
                }
            }
            addText("同年级")
            foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_full_rate)) {
                style(1) {
                    addText("${mEvaluationDetail.report.beatRate}")
                }
            }
            addText("%的学生，当前单元知识点掌握度处于")
            foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_full_rate)) {
                style(1) {
                    addText(mEvaluationDetail.report.level)
                }
            }
            addText("等级，还有待提升哦～")
        }
        // Ring progress is the score as a percentage of totalScore.
        resultProgressView.setProgress(mEvaluationDetail.score / mEvaluationDetail.totalScore * 100)
        // Score in the larger bigSize text on the first line, with the "得分" label on a second
        // line.
        scoreTv.text = buildSpan {
            style(1) {
                absoluteSize(bigSize) {
                    addText(CommonUtils.formatFloat(mEvaluationDetail.score, 1))
                }
            }
            addText("\n得分")
        }
        fullScoreTv.text = "${CommonUtils.formatFloat(mEvaluationDetail.totalScore, 1)}分"
        avgScoreTv.text = "${CommonUtils.formatFloat(mEvaluationDetail.report.avgScore, 1)}分"
        myTimeTv.text = ReportHelper.formatDurationToTime(mEvaluationDetail.report.duration)
        totalNumTv.text = "共${mEvaluationDetail.questions.size}道"
        // Result codes as counted here: 1 correct, 3 wrong, 2 half right; a question with any
        // other code appears only in the total.
        rightNumTv.text = "正确${mEvaluationDetail.questions.count { it.result == 1 }}"
        wrongNumTv.text = "错误${mEvaluationDetail.questions.count { it.result == 3 }}"
        halfNumTv.text = "半对${mEvaluationDetail.questions.count { it.result == 2 }}"
        // The "all analysis" link opens the analysis screen at the first question.
        allAnalysisTv.setOnClick { openAnalysis(0) }
        // Groups of three questions become one page each; the 3 must match the position * 3 used
        // in AnalysisPageAdapter, or clicks open the wrong question.
        ReportHelper.chunked(mEvaluationDetail.questions, 3).forEach {
            questionList.add(AnalysisListBean(questionList = it))
        }
        // Knowledge points are grouped two per distribution page.
        ReportHelper.chunked(mEvaluationDetail.report.knowledges, 2).forEach {
            knowledgeList.add(AnalysisListBean(knowledgeList = it))
        }
        // Rebuilds both pagers so they pick up the pages just added and resize to them.
        initViewPagers()
        // Builds the mastery summary: total knowledge count, then, in fixed order, a highlighted
        // count for each of the four tags that at least one knowledge point carries.
        masterContentTv.text = buildSpan {
            addText("本学习单元共包括${mEvaluationDetail.report.knowledges.size}个知识点，我们利用“基因导学引擎”为你分析出，本单元你有")
            val knowledges = mEvaluationDetail.report.knowledges
            if (knowledges.any { it.tags.contains("重点") }) {
                foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_title_icon)) {
                    addText("${mEvaluationDetail.report.knowledges.count { it.tags.contains("重点") }}个")
                }
                addText("重点，")
            }
            if (mEvaluationDetail.report.knowledges.any { it.tags.contains("难点") }) {
                foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_title_icon)) {
                    addText("${mEvaluationDetail.report.knowledges.count { it.tags.contains("难点") }}个")
                }
                addText("难点，")
            }
            if (mEvaluationDetail.report.knowledges.any { it.tags.contains("易错点") }) {
                foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_title_icon)) {
                    addText("${mEvaluationDetail.report.knowledges.count { it.tags.contains("易错点") }}个")
                }
                addText("易错点，")
            }
            if (mEvaluationDetail.report.knowledges.any { it.tags.contains("关键提升点") }) {
                foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_title_icon)) {
                    addText("${mEvaluationDetail.report.knowledges.count { it.tags.contains("关键提升点") }}个")
                }
                addText("关键提升点，")
            }
            // Level "A" gets the keep-it-up message; any other level names the next level via
            // ReportHelper.formatLevelIncreaseTxt.
            if (mEvaluationDetail.report.level == "A") {
                addText("该阶段知识点掌握较好，良好的学习习惯是掌握知识的基石，要继续保持哦～具体知识点分布情况如下：”")
            } else {
                addText("通过学习掌握后，即可提升到下一层级${ReportHelper.formatLevelIncreaseTxt(mEvaluationDetail.report.level)}，具体知识点分布情况如下：")
            }
        }
        // Names the weakest ability, the target with the lowest curScore; with no targets the
        // highlighted name is empty.
        abilityContentTv.text = buildSpan {
            addText("你的")
            foregroundColor(ContextCompat.getColor(requireContext(), R.color.report_title_icon)) {
                addText(mEvaluationDetail.report.targets.minByOrNull { it.curScore }?.name ?: "")
            }
            addText("相比较掌握较差，需要着重提升。具体能力分布如下：")
        }

        // The tips block is hidden for type 1 and shown for every other type.
        tipsGroup.visibility = if (mEvaluationDetail.type == 1) View.GONE else View.VISIBLE

        // The init calls must precede the bind calls because they set mLineChart and mRadarChart.
        initLineChart()
        initRadarChart()
        // Replaced after initLineChart has installed its formatter; the formatter reads this field
        // at draw time, so the new labels are used.
        lineXTitles = mEvaluationDetail.report.xStringData
        bindLineChart()
        // Only the label texts change here: the radar label count was already fixed from the
        // previous list size inside initRadarChart.
        radarXTitles = mEvaluationDetail.report.dimensionTitle
        bindRadarChart()
    }

    /**
     * 设置ViewPager的高度
     */
    private fun setPagerHeight(viewPager: ViewPager, height: Int) {
        // Reassigning layoutParams makes the ViewPager request a new layout; changing the height
        // field alone does not.
        val layoutParams = viewPager.layoutParams
        layoutParams.height = height
        viewPager.layoutParams = layoutParams
    }

    /**
     * Routes to the shared analysis screen with the report id, a fixed dimension type, the type
     * name from PlanEvaluationTypeIntDef and the question index to open first.
     */
    private fun openAnalysis(initIndex: Int) {
        ARouter.getInstance().build("/fd_homework/GeneralAnalysisActivity")
                .withString("key_of_practice_id", mEvaluationDetail.id)
                .withString("key_of_dimension_ype", "plan_evaluation")
                .withString("key_of_practice_ype", PlanEvaluationTypeIntDef.parseMsg(mEvaluationDetail.type))
                .withInt("key_of_analysis_index", initIndex).navigation()
    }

    /**
     * Configures the line chart without data. Scaling is off but dragging is on, so a user can pan
     * sideways through more points than fit the visible window. It stores the chart in mLineChart
     * for bindLineChart.
     */
    private fun initLineChart() = lineChart.apply {
        description.isEnabled = false
        setDrawGridBackground(false)
        setScaleEnabled(false)
        setTouchEnabled(true)
        isDragEnabled = true
        setPinchZoom(false)
        setExtraRightOffset(20f)
        setExtraLeftOffset(20f)
        xAxis.apply {
            setLabelCount(5, false)
            axisMinimum = 0f
            setDrawGridLines(false)
            setDrawAxisLine(false)
            textColor = ContextCompat.getColor(requireContext(), R.color.c25)
            // The pixel dimension is turned into a dp number because the chart converts the text
            // size back to pixels itself.
            textSize = context.px2dip(resources.getDimensionPixelSize(R.dimen.T01)).toFloat()
            yOffset = 6f
        }
        setVisibleXRangeMaximum(5f)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.spaceMax = 0.4f
        // Maps an x value to a title by index modulo the list size, e.g. x = 5 with two titles
        // shows lineXTitles[1].
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return lineXTitles[value.toInt() % lineXTitles.size]
            }
        }
        xAxis.labelRotationAngle = -40f

        val yAxis = axisLeft
        val yAxisR = axisRight
        yAxisR.isEnabled = false
        yAxis.apply {
            axisMinimum = 0f
            xOffset = 5f
            // Six evenly forced labels starting at 0.
            setLabelCount(6, true)
            textColor = ContextCompat.getColor(requireContext(), R.color.c25)
            textSize = context.px2dip(resources.getDimensionPixelSize(R.dimen.T01)).toFloat()
            setDrawAxisLine(false)
            gridColor = ContextCompat.getColor(requireContext(), R.color.c25)
        }
        legend.isEnabled = false
        mLineChart = this
    }

    /**
     * Configures a non-interactive radar chart. The value axis is fixed from 0 to 1 with labels
     * hidden and four forced steps for the web rings. The chart is stored in mRadarChart for
     * bindRadarChart.
     */
    private fun initRadarChart() {
        radarChart.apply {
            setTouchEnabled(false)
            description.isEnabled = false
            webLineWidth = 0.5f
            webColor = ContextCompat.getColor(context, R.color.c28)
            webLineWidthInner = 0.5f
            webColorInner = ContextCompat.getColor(context, R.color.c28)
            webAlpha = 255
            val xAxis = xAxis
            // Label count uses the list size at the time this runs, which is the default list when
            // called from showReport.
            xAxis.setLabelCount(radarXTitles.size, true)
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return radarXTitles[value.toInt() % radarXTitles.size]
                }
            }
            xAxis.textColor = ContextCompat.getColor(context, R.color.c23)
            xAxis.textSize = context.px2dip(resources.getDimensionPixelSize(R.dimen.T02)).toFloat()
            xAxis.xOffset = 10f
            xAxis.yOffset = 4f
            val yAxis = yAxis
            yAxis.setLabelCount(4, true)
            yAxis.axisMinimum = 0f
            yAxis.axisMaximum = 1f
            yAxis.setDrawLabels(false)
            legend.isEnabled = false
            mRadarChart = this
        }
    }

    /**
     * Links the title bar to scrolling. Over the first 44dp of scroll the bar background blends
     * from transparent to c01. e.g. scrolling 22dp gives fraction 0.5 and the halfway colour. At a
     * fraction of 0.8 or more it switches to the dark back icon and shows the title; below that it
     * reverts.
     */
    private fun initScroll() {
        val argbEvaluator = ArgbEvaluator()
        val color = fun(start: Int, end: Int, fraction: Float): Int {
            return argbEvaluator.evaluate(fraction, start, end) as Int
        }
        val startColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        val endColor = ContextCompat.getColor(requireContext(), R.color.c01)
        val offset = requireActivity().dip(44)
        // State flag (1 = light/transparent look, 2 = solid look), so the icon and title change
        // only when crossing the 0.8 threshold, not on every scroll event.
        var shouldChangeTextSize = 1
        scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val offsetAnim = (scrollY.toFloat() / offset).coerceAtMost(1f)
            val curColor = color(startColor, endColor, offsetAnim)
            titleBar.setBackgroundColor(curColor)
            if (offsetAnim >= 0.8) {
                if (shouldChangeTextSize != 2) {
                    shouldChangeTextSize = 2
                    titleBar.leftIconView.setImageResource(R.drawable.selector_back)
                    titleBar.titleView.visibility = View.VISIBLE
                }
            } else {
                if (shouldChangeTextSize != 1) {
                    shouldChangeTextSize = 1
                    titleBar.leftIconView.setImageResource(R.drawable.selector_back_white)
                    titleBar.titleView.visibility = View.GONE
                }
            }
        }
        // Starting state matches flag value 1, so the first scroll below the threshold changes
        // nothing.
        titleBar.bottomView.visibility = View.GONE
        titleBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        titleBar.leftIconView.setImageResource(R.drawable.selector_back_white)
        titleBar.titleView.visibility = View.GONE
    }

    /**
     * Default view setup before data: scroll behaviour, ring colours, and pagers that stay hidden
     * while the page lists are empty.
     */
    private fun initResultViews() {
        initScroll()

        resultProgressView.apply {
            setCircleColor(ContextCompat.getColor(requireContext(), R.color.c01))
            setDegrees(90f)
            setProgressColors(intArrayOf(ContextCompat.getColor(requireContext(), R.color.report_start),
                    ContextCompat.getColor(requireContext(), R.color.report_end)))
        }
        initViewPagers()
    }

    /**
     * Attaches fresh adapters and indicators, then sizes each pager from its first page. Analysis
     * pages get 80dp for one question, 170dp for two and 250dp for three or more. Knowledge pages
     * get 120dp for one point and 260dp otherwise. An empty list or empty first page hides the
     * pager and its indicator.
     */
    private fun initViewPagers() {
        analysisAdapter = AnalysisPageAdapter()
        analysisViewPager.adapter = analysisAdapter

        analysisIndicator.setViewPager(analysisViewPager)
        if (questionList.isNotEmpty() && questionList[0].questionList.isNotEmpty()) {
            analysisViewPager.visibility = View.VISIBLE
            analysisIndicator.visibility = View.VISIBLE
            when (questionList[0].questionList.size) {
                1 -> setPagerHeight(analysisViewPager, requireActivity().dip(80))
                2 -> setPagerHeight(analysisViewPager, requireActivity().dip(170))
                else -> setPagerHeight(analysisViewPager, requireActivity().dip(250))
            }
        } else {
            analysisViewPager.visibility = View.GONE
            analysisIndicator.visibility = View.GONE
        }
        distributionAdapter = DistributionAdapter()
        knowledgeViewPager.adapter = distributionAdapter
        knowledgeIndicator.setViewPager(knowledgeViewPager)
        if (knowledgeList.isNotEmpty() && knowledgeList[0].knowledgeList.isNotEmpty()) {
            knowledgeViewPager.visibility = View.VISIBLE
            knowledgeIndicator.visibility = View.VISIBLE
            if (knowledgeList[0].knowledgeList.size != 1) {
                setPagerHeight(knowledgeViewPager, requireActivity().dip(260))
            } else {
                setPagerHeight(knowledgeViewPager, requireActivity().dip(120))
            }
        } else {
            knowledgeViewPager.visibility = View.GONE
            knowledgeIndicator.visibility = View.GONE
        }
    }

    /**
     * One child page per question group. The page's click callback turns an in-page position into
     * a global index, e.g. page 2, item 1 gives 2 * 3 + 1 = 7.
     */
    inner class AnalysisPageAdapter : FragmentPagerAdapter(childFragmentManager) {

        override fun getCount(): Int {
            return questionList.size
        }

        override fun getItem(position: Int): Fragment {
            return ReportAnalysisFragment.newInstance(questionList[position]).apply {
                setPosClickCallBack {
                    analysisIndex = position * 3 + it
                    openAnalysis(analysisIndex)
                }
            }
        }

    }

    /**
     * One child page per knowledge group, with no click handling.
     */
    inner class DistributionAdapter : FragmentPagerAdapter(childFragmentManager) {

        override fun getCount(): Int {
            return knowledgeList.size
        }

        override fun getItem(position: Int): Fragment {
            return KnowledgeDistributionFragment.newInstance(knowledgeList[position])
        }

    }


    /**
     * Creates the presenter bound to this view and requests the report for the stored id with the
     * "mobile" source string.
     */
    private fun loadReport() {
        presenter = EvaluationReportPresenter(this)
        presenter.getEvaluationReport(reportId, "mobile")
    }

    /**
     * Inflates the after-study or before-study aim stub by type. lineData row 0 is before-study,
     * row 1 is after-study (read only for type 2) and row 2 is the target, so at least three rows
     * must exist. Each point's x is its index in its row.
     */
    private fun bindLineChart() {
        if (mEvaluationDetail.type == 2) {
            afterStudyAimVs.inflate()
        } else {
            beforeStudyAimVs.inflate()
        }
        val lineData1 = ArrayList<Entry>()
        val lineData2 = ArrayList<Entry>()
        val lineData3 = ArrayList<Entry>()
        mEvaluationDetail.report.lineData[0].forEachIndexed { i, value ->
            lineData1.add(Entry(i.toFloat(), value.toFloat()))
        }
        if (mEvaluationDetail.type == 2) {
            mEvaluationDetail.report.lineData[1].forEachIndexed { i, value ->
                lineData2.add(Entry(i.toFloat(), value.toFloat()))
            }
        }

        mEvaluationDetail.report.lineData[2].forEachIndexed { i, value ->
            lineData3.add(Entry(i.toFloat(), value.toFloat()))
        }
        // set3 carries the after-study points (lineData2) and set2 carries the target points
        // (lineData3).
        val set1: LineDataSet
        val set2: LineDataSet
        val set3: LineDataSet
        set1 = LineDataSet(lineData1, "学前掌握度")
        set3 = LineDataSet(lineData2, "学后掌握度")
        set1.apply {
            color = ContextCompat.getColor(requireContext(), R.color.before_master)
            fillAlpha = 25
            lineWidth = 1.5f
            setDrawValues(true)
            setDrawCircleHole(true)
            setDrawFilled(false)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return mFormate.format(value)
                }
            }
            setCircleColor(ContextCompat.getColor(requireContext(), R.color.c01))
            circleHoleColor = ContextCompat.getColor(requireContext(), R.color.before_master)
            circleRadius = 4f
            circleHoleRadius = 2f
        }
        if (mEvaluationDetail.type == 2) {
            set3.apply {
                color = ContextCompat.getColor(requireContext(), R.color.after_master)
                fillAlpha = 25
                lineWidth = 1.5f
                setDrawValues(true)
                setDrawCircleHole(true)
                setDrawFilled(false)
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return mFormate.format(value)
                    }
                }
                setCircleColor(ContextCompat.getColor(requireContext(), R.color.c01))
                circleHoleColor = ContextCompat.getColor(requireContext(), R.color.after_master)
                circleRadius = 4f
                circleHoleRadius = 2f
            }
        }
        set2 = LineDataSet(lineData3, "目标掌握度")
        set2.apply {
            color = ContextCompat.getColor(requireContext(), R.color.aim_master)
            fillAlpha = 25
            lineWidth = 1.5f
            setDrawValues(true)
            setDrawCircleHole(true)
            setDrawFilled(false)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return mFormate.format(value)
                }
            }
            setCircleColor(ContextCompat.getColor(requireContext(), R.color.c01))
            circleHoleColor = ContextCompat.getColor(requireContext(), R.color.aim_master)
            circleRadius = 4f
            circleHoleRadius = 2f
        }
        mLineChart.apply {
            // Type 2 draws before, after and target lines; every other type draws only before and
            // target.
            data = when (mEvaluationDetail.type) {
                1 -> LineData(set1, set2)
                2 -> LineData(set1, set3, set2)
                else -> LineData(set1, set2)
            }
            (data as LineData).setValueTextColor(ContextCompat.getColor(requireContext(), R.color.c25))
            // Called again now that data is set, narrowing the visible window to 4 x units.
            setVisibleXRangeMaximum(4f)
            animateXY(1400, 1400, Easing.EaseInOutQuad)
            invalidate()
        }
    }

    /**
     * Fills the radar chart the same way as the line chart: radarData rows 0, 1 (type 2 only) and
     * 2 hold before, after and target values. Each entry's position in its row lines it up with
     * the matching radarXTitles label.
     */
    private fun bindRadarChart() {
        if (mEvaluationDetail.type == 2) {
            afterStudyAbilityVs.inflate()
        } else {
            beforeStudyAbilityVs.inflate()
        }
        val radarData1 = ArrayList<RadarEntry>()
        val radarData2 = ArrayList<RadarEntry>()
        val radarData3 = ArrayList<RadarEntry>()
        mEvaluationDetail.report.radarData[0].forEach {
            radarData1.add(RadarEntry(it.toFloat()))
        }
        if (mEvaluationDetail.type == 2) {
            mEvaluationDetail.report.radarData[1].forEach {
                radarData2.add(RadarEntry(it.toFloat()))
            }
        }
        mEvaluationDetail.report.radarData[2].forEach {
            radarData3.add(RadarEntry(it.toFloat()))
        }
        val set1 = RadarDataSet(radarData1, "学前能力")
        val set2: RadarDataSet
        val set3: RadarDataSet
        set1.apply {
            color = Color.parseColor("#2097FF")
            fillColor = Color.parseColor("#292097FF")
            fillAlpha = 25
            lineWidth = 1f
            setDrawValues(false)
            setDrawFilled(true)
        }
        // set3 holds the after-study values and is styled only for type 2; set2 holds the target
        // values.
        set3 = RadarDataSet(radarData2, "学后能力")
        if (mEvaluationDetail.type == 2) {
            set3.apply {
                color = Color.parseColor("#FFBA1D")
                fillColor = Color.parseColor("#29FFBA1D")
                fillAlpha = 25
                lineWidth = 1f
                setDrawValues(false)
                setDrawFilled(true)
            }
        }
        set2 = RadarDataSet(radarData3, "目标能力")
        set2.apply {
            color = Color.parseColor("#3FC17D")
            fillColor = Color.parseColor("#293FC17D")
            fillAlpha = 25
            lineWidth = 1f
            setDrawValues(false)
            setDrawFilled(true)
        }
        mRadarChart.apply {
            // Type 2 shows before, after and target layers; every other type shows before and
            // target only.
            data = when (mEvaluationDetail.type) {
                1 -> RadarData(set1, set2)
                2 -> RadarData(set1, set3, set2)
                else -> RadarData(set1, set2)
            }

            animateXY(1400, 1400, Easing.EaseInOutQuad)
        }

    }

}
