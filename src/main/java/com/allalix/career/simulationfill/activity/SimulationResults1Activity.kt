/*
 * Shows the result of a simulated application fill: the user's score or rank, the subjects or
 * category, and the chosen colleges with one tab per admission batch. On creation the activity
 * reads its launch extras and asks SimulationResult1Presenter to load the result for tbType. The
 * presenter then calls showFillResult. That method groups colleges by batch name, builds the tab
 * titles and then sets up the ViewPager, so titles, fragments and batchColleges share one index
 * order. Scrolling fades the title bar between two colors. EventBus events refresh the tab counts
 * or re-send the edited lists through the presenter.
 */
package com.allalix.career.simulationfill.activity

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.allalix.career.R
import com.allalix.career.simulationfill.adapter.SimulationResultsAdapter
import com.allalix.career.simulationfill.contract.SimulationResultView1
import com.allalix.career.simulationfill.fragment.BatchMajorFragment
import com.allalix.career.simulationfill.presenter.SimulationResult1Presenter
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.ui.scrolllayout.ScrollableLayout
import com.allalix.utils.CommonUtils
import com.allalix.utils.DateUtils
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.career.simulationfill.entity.CollegeInfo
import com.allalix.yxrequest.career.simulationfill.entity.RefreshTabTitleEvent
import com.allalix.yxrequest.career.simulationfill.entity.RefreshVolunteerEvent
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult
import com.allalix.yxrequest.career.simulationfill.request.RefreshVolunteerReq
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SimulationResults1Activity : BaseActivity(), SimulationResultView1 {

    /**
     * fragments, titles and batchColleges keys are kept in the same order, so index i in each
     * refers to the same batch and the same tab.
     */
    val fragments: MutableList<BatchMajorFragment> = ArrayList()      // 所有fragment
    val titles: MutableList<String> = ArrayList()                     // 所有批次
    /**
     * A LinkedHashMap keeps batches in the order their first college appears in the result, which
     * fixes the tab order.
     */
    val batchColleges: MutableMap<String, MutableList<CollegeInfo>> = LinkedHashMap()
    var presenter: SimulationResult1Presenter? = null

    /**
     * Filled from the loaded result, then cleared and rebuilt from the fragments' current lists
     * each time the volunteers are submitted.
     */
    var colleges: ArrayList<CollegeInfo>? = arrayListOf()      // 志愿列表
    var category: String = ""                                  // 请求返回的科类
    var scoreOrRankType: Int = 0                               // 0是分数，1是排名
    var scoreOrRank: String = ""                               // 分数或排名
    var isNewGaokao = false                                    // 是否新高考
    var subjects: String? = ""                                 // 选科
    var tbType = 1                                             // 填报类型

    private lateinit var titleBar14: YxTitleBar1b // 标题栏
    private lateinit var scoreOrRankLabel: TextView // "分数："或"位次："标签
    private lateinit var scoreOrRankValue: TextView // 分数或位次的值
    private lateinit var categoryTypeLabel: TextView  // "科类："或"选科："标签
    private lateinit var categoryValue: TextView      // 科类或选科的值
    private lateinit var fromTextView: TextView  // 来源：...
    private lateinit var createTimeView: TextView // 创建时间：...
    private lateinit var majorTabLayout: TabLayout // 标签布局
    private lateinit var viewPager: ViewPager // 内容布局
    var adapter: SimulationResultsAdapter? = null  // ViewPager 适配器
    private lateinit var scrollableLayout: ScrollableLayout // 滚动布局

    var startBgColor: Int = 0  // 渐变背景色起始颜色（包含透明度）
    var endBgColor: Int = 0
    var endTextColor: Int = 0  // 渐变字体色结束颜色
    var initialColor: Int = 0  // 初始背景颜色
    var currentTabIndex: Int = 0 // 当前选中的 Tab 索引
    /**
     * Total volunteer slots (zyNum, 0 when absent), shown as the denominator in every tab title.
     */
    private var volunteerCount: Int = 0
    var colorEvaluator: ArgbEvaluator = ArgbEvaluator() // 颜色渐变计算工具

    companion object {
        /**
         * 更新标题栏的背景颜色和字体颜色，以及返回图标的状态
         * 根据滚动高度和最大滚动高度，动态调整标题栏的背景颜色和字体颜色，
         * 滚动比例为0或不小于1时切换返回图标。
         *
         * @param activity 当前 Activity 实例，用于访问标题栏和颜色计算工具
         * @param scrollY 当前滚动的高度
         * @param maxY 最大可滚动高度
         */
        private fun updateTitleBarOnScroll(activity: SimulationResults1Activity, scrollY: Int, maxY: Int) {
            // 计算滚动比例，当滚动到最大高度的一半时，比例为1
            val fraction = scrollY * 2f / maxY

            // 根据滚动比例计算并设置标题栏的背景颜色，从初始颜色到结束颜色渐变
            activity.titleBar14.setBackgroundColor(
                activity.evaluateColor(activity.startBgColor, activity.endBgColor, fraction)
            )

            // 根据滚动比例计算并设置标题栏的字体颜色，从初始颜色到结束颜色渐变
            activity.titleBar14.titleView.setTextColor(
                activity.evaluateColor(activity.startBgColor, activity.endTextColor, fraction)
            )

        }

        // The defaults used in onCreate are false and 1 when these extras are missing.
        fun start(context: Context, isNewGaokao: Boolean, tbType: Int) {
            context.startActivity(Intent(context, SimulationResults1Activity::class.java).apply {
                putExtra("key_is_new_gaokao", isNewGaokao)
                putExtra("tb_type", tbType)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is registered here and unregistered in onDestroy, so the two @Subscribe
        // handlers only receive events while it exists.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_simulation_results1)
        // 初始化视图
        titleBar14 = findViewById(R.id.titleBar)
        scoreOrRankLabel = findViewById(R.id.scoreOrRankTv)
        scoreOrRankValue = findViewById(R.id.scoreOrRankContentTv)
        categoryTypeLabel = findViewById(R.id.categoryTypeTv)
        categoryValue = findViewById(R.id.categoryTv)
        fromTextView = findViewById(R.id.fromTv)
        createTimeView = findViewById(R.id.createTimeTv)
        majorTabLayout = findViewById(R.id.majorTabLayout)
        viewPager = findViewById(R.id.viewPager)
        scrollableLayout = findViewById(R.id.scrollableLayout)

        // Extras are read before the presenter is created because loadResult needs tbType.
        intent?.run {
            isNewGaokao = getBooleanExtra("key_is_new_gaokao", false)
            tbType = getIntExtra("tb_type", 1)
        }


        presenter = SimulationResult1Presenter(this)
        presenter?.loadResult(tbType)

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Colors are resolved before the first evaluateColor call and before the scroll listener is
     * attached. With fraction 0 both initial colors are the transparent start color, and the back
     * icon starts as the white variant.
     */
    private fun initView() {
        startBgColor = ContextCompat.getColor(this, R.color.transparent)
        initialColor = startBgColor
        endTextColor = ContextCompat.getColor(this, R.color.c12)
        endBgColor = ContextCompat.getColor(this, R.color.c01)

        titleBar14.bottomView.visibility = View.GONE

        // 设置 ScrollableLayout 的 extraHeight
        scrollableLayout.setExtraHeight(CommonUtils.dp2px(84f))

        // 初始化标题栏背景色和文字色
        titleBar14.setBackgroundColor(evaluateColor(startBgColor, endBgColor, 0f))
        titleBar14.titleView.setTextColor(evaluateColor(startBgColor, endBgColor, 0f))

        // The scroll listener reports the current offset y and the maximum offset maxY. The
        // fraction is y*2/maxY, so the bar is fully colored at half the range. For example, with
        // maxY 400, y 100 gives 0.5, a midway color, and y 200 gives 1, the end color.
        scrollableLayout.setOnScrollListener { y, maxY ->
            updateTitleBarOnScroll(this, y, maxY)
        }
    }

    // 根据滚动比例渐变颜色
    open fun evaluateColor(startColor: Int, endColor: Int, fraction: Float): Int {
        // Besides returning a color, the two boundary branches swap the back icon: white at or
        // below 0, gray at or above 1. Values in between only interpolate and leave the icon
        // unchanged. Both title-bar calls on each scroll hit the same branch, so the icon is set
        // twice at the extremes.
        return when {
            fraction <= 0f -> {
                titleBar14.leftIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_white))
                startColor
            }

            fraction >= 1f -> {
                titleBar14.leftIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_icon_back_default_gray))
                endColor
            }

            else -> colorEvaluator.evaluate(fraction, startColor, endColor) as Int
        }
    }

    // 按批次分组志愿学校
    fun groupCollegesByBatch(list: List<CollegeInfo>?, map: MutableMap<String, MutableList<CollegeInfo>>) {
        // A null list adds nothing. Colleges sharing a batch_name are appended to the same list in
        // input order. For example, batches A, B, A give keys [A, B], with A holding two colleges.
        list?.forEach { info ->
            map.getOrPut(info.batch_name) { ArrayList() }.add(info)
        }
    }

    override fun showFillResult(data: YxHttpResult<SimulationFillResult>) {

        // Grouping runs before the title loop below, which reads batchColleges.
        groupCollegesByBatch(data.data?.colleges, batchColleges)

        colleges = data.data?.colleges
        category = data.data?.category.toString()
        subjects = data.data?.subjects
        volunteerCount = data.data?.zyNum ?: 0

        val fillResult = data.data
        val scoreOrNull = fillResult?.score
        val rankOrNull = fillResult?.rank
        val subjectsOrNull = fillResult?.subjects_zh
        // A missing score means the result is rank-based. scoreOrRankType records which one was
        // used so that submitVolunteers sends the value in the matching request field.
        if (scoreOrNull == null) {// 没有分数，是位次
            scoreOrRankType = 1
            scoreOrRank = rankOrNull.toString()
            scoreOrRankLabel.text = "位次："
            scoreOrRankValue.text = rankOrNull
        } else {
            scoreOrRankType = 0
            scoreOrRank = scoreOrNull.toString()
            scoreOrRankLabel.text = "分数："
            scoreOrRankValue.text = scoreOrNull
        }
        // The presence of Chinese subject names decides whether the subject line or the category
        // line is shown.
        if (subjectsOrNull != null) {
            categoryTypeLabel.text = "选科："
            categoryValue.text = fillResult?.subjects_zh
        } else {
            categoryTypeLabel.text = "科类："
            categoryValue.text = fillResult?.category_name
        }
        fromTextView.text = HfsCommonPref.getUserRole()
        createTimeView.text = "创建时间：${DateUtils.formatIsoToDotDate(fillResult?.create_time)}"

        // 生成每个批次的标签标题
        for (batch in 0 until batchColleges.keys.size) {
            val title = batchColleges.keys.elementAt(batch)
            val colleges = batchColleges[title]
            // Each title is the batch name followed by that batch's college count over the total
            // slots. For example, 3 colleges out of 45 slots give "A(3/45)".
            titles.add("$title(${colleges?.size}/$volunteerCount)") // 批次及对应学校数量 3(1/45)
        }
        // Setup ViewPager and TabLayout
        setupViewPager()
    }

    /**
     * Each batch gets one fragment, created in key order, so fragment i belongs to tab i.
     */
    open fun setupViewPager() {
        fragments.clear()
        for (title in batchColleges.keys) {
            val colleges = batchColleges[title]
            // Only colleges whose idx is still 0 get their 1-based position within the batch.
            // Non-zero idx values are kept. For example, idx values [0, 3, 0] become [1, 3, 3].
            colleges?.withIndex()?.forEach { (index, college) ->
                if (college.idx == 0) college.idx = index + 1
            }
            fragments.add(BatchMajorFragment.createInstance(colleges, tbType, volunteerCount))
        }

        // With no batches, no adapter or tabs are created and the scroll container is never set.
        if (fragments.isNotEmpty()) {
            adapter = SimulationResultsAdapter(Objects.requireNonNull(supportFragmentManager), fragments, titles)
            viewPager.adapter = adapter
            majorTabLayout.setupWithViewPager(viewPager)

            majorTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    currentTabIndex = tab.position
                    // The scrollable layout must follow the visible fragment so that its list,
                    // rather than a hidden one, receives the nested scroll.
                    scrollableLayout.helper.setCurrentScrollableContainer(fragments[currentTabIndex]) // 更新 Helper 的滚动容器
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // Do nothing
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    // Do nothing
                }
            })

            // 初始化 Helper 滚动容器
            scrollableLayout.helper.setCurrentScrollableContainer(fragments[0])
        }
    }

    override fun showOperateResult(result: YxHttpResult<Any>) {
    }

    /**
     * 提交志愿列表
     */
    fun submitVolunteers() {
        // Rebuilds the list from every fragment in tab order, picking up edits made inside the
        // fragments. A fragment returning null contributes nothing.
        colleges?.clear()
        fragments.forEach { adapter ->
            colleges?.addAll(adapter.getCollegeInfos() ?: arrayListOf())
        }

        // New-exam users send subjects instead of category. Exactly one of the last two arguments
        // carries scoreOrRank, chosen by scoreOrRankType: rank when it is 1, score when it is 0.
        presenter?.refreshVolunteer(
                RefreshVolunteerReq(
                        colleges,
                        if (isNewGaokao) null else category,
                        if (isNewGaokao) subjects else null,
                        if (scoreOrRankType == 1) scoreOrRank else null,
                        if (scoreOrRankType == 0) scoreOrRank else null
                )
        )
    }

    /**
     * 刷新 TabLayout 标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTabLayoutTitle(refreshTabTitleEvent: RefreshTabTitleEvent) {
        // The event's content is unused. Counts are read live from each fragment's list, and names
        // come from keys at the same index, relying on fragments following batchColleges key
        // order.
        val keys = batchColleges.keys
        fragments.forEachIndexed { index, fragment ->
            val colleges = fragment.getCollegeInfos()
            val volunteerSchoolAmount = colleges?.size ?: 0
            majorTabLayout.getTabAt(index)?.setText(keys.elementAt(index) + "(" + volunteerSchoolAmount + "/" + volunteerCount + ")")
        }
    }

    /**
     * Any RefreshVolunteerEvent, delivered on the main thread, re-sends the current lists from all
     * fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVolunteer(ev: RefreshVolunteerEvent) {
        submitVolunteers()
    }
}
