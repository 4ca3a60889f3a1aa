/*
 * Shows a learning goal's name, description and progress, plus three tabbed pages of
 * knowledge-point labels. onCreate reads the goal fields and study plan ids from the launch
 * intent. It then sets up the fading title bar and page-change logging, and asks the presenter to
 * load details. The presenter answers through onGetData, which fills in counts and progress,
 * rebuilds dataList in titleList order and attaches a fresh KnowledgePointsAdapter. The adapter
 * reads dataList by page position, so its three pages line up with the three titles.
 */
package com.allalix.fudao.lessonplan.goal.learninggoal

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.widget.CustomViewPager
import com.allalix.fudao.lessonplan.widget.WithImageProgressView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LearningGoalDetail
import com.allalix.yxdnaui.TabLayout
import com.allalix.yxdnaui.YxTitleBar1b

import org.jetbrains.anko.dip

class LearningGoalActivity : BaseActivity(), LearningGoalContract.View {
    override lateinit var presenter: LearningGoalContract.Presenter

    companion object {
        private const val GOAL_NAME_KEY = "goal_name"
        private const val GOAL_DESCRIPTION_KEY = "goal_description"
        private const val STUDY_PLAN_IDS_KEY = "study_plan_ids"

        /**
         * Puts the three values into the launch intent as extras and starts it from the given
         * context; a null name or description becomes empty text in onCreate.
         */
        fun start(context: Context, goalName: String?, goalDescription: String?, ids:ArrayList<String>) {
            Intent(context, LearningGoalActivity::class.java).apply {
                putExtra(GOAL_NAME_KEY, goalName)
                putExtra(GOAL_DESCRIPTION_KEY, goalDescription)
                putExtra(STUDY_PLAN_IDS_KEY, ids)
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * Lazy, so the inflater is looked up only on its first use, which comes after the activity is
     * set up.
     */
    val inflater: LayoutInflater by lazy {
        LayoutInflater.from(this)
    }

    /**
     * The title bar starts transparent, with a white back icon and a hidden title, then blends
     * toward c01 over the first 44dp of scrolling.
     */
    private fun initScrollListener() {
        val evaluator = ArgbEvaluator()
        // ArgbEvaluator blends each ARGB channel separately, so fraction 0 yields startValue and
        // fraction 1 yields endValue.
        val colorFunction = { startValue: Int, endValue: Int, fraction: Float ->
            evaluator.evaluate(fraction, startValue, endValue) as Int
        }
        val bar1b = findViewById<YxTitleBar1b>(R.id.yxTitlebar)
        val bottomView = bar1b.bottomView
        bottomView.visibility = View.GONE
        bar1b.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        bar1b.leftIconView.setImageResource(R.drawable.selector_back_white)
        bar1b.titleView.visibility = View.GONE
        val startColor = ContextCompat.getColor(this, R.color.transparent)
        val endColor = ContextCompat.getColor(this, R.color.c01)
        // dip converts 44dp to pixels for the screen density; for example, it gives 132px at
        // density 3.
        val maxOffset = dip(44)
        // 1: transparent title bar with white back icon, 2: opaque title bar with title shown
        var state: Int = 1
        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val fraction = (scrollY / maxOffset.toFloat()).coerceIn(0f, 1f)
            val color = colorFunction.invoke(startColor, endColor, fraction)
            findViewById<YxTitleBar1b>(R.id.yxTitlebar).setBackgroundColor(color)
            // The switch happens at 80% of maxOffset (scrollY 105.6px when maxOffset is 132); the
            // state check makes the icon and title change once per crossing instead of on every
            // scroll event.
            if (fraction >= 0.8) {
                if (state != 2) {
                    state = 2
                    findViewById<YxTitleBar1b>(R.id.yxTitlebar).leftIconView.setImageResource(R.drawable.selector_back)
                    findViewById<YxTitleBar1b>(R.id.yxTitlebar).titleView.visibility = View.VISIBLE
                }
            } else {
                if (state != 1) {
                    state = 1
                    findViewById<YxTitleBar1b>(R.id.yxTitlebar).leftIconView.setImageResource(R.drawable.selector_back_white)
                    findViewById<YxTitleBar1b>(R.id.yxTitlebar).titleView.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_goal)
        // Missing extras fall back to empty text and an empty id list, so loadGoalDetails always
        // receives a non-null list.
        val goalName = intent?.getStringExtra(GOAL_NAME_KEY) ?: ""
        val goalDescription = intent?.getStringExtra(GOAL_DESCRIPTION_KEY) ?: ""
        val studyPlanIds = intent?.getStringArrayListExtra(STUDY_PLAN_IDS_KEY) ?: listOf<String>()
        // Must be assigned before loadGoalDetails below; reading the lateinit presenter earlier
        // would throw.
        presenter = LearningGoalPresenter(this)
        findViewById<TextView>(R.id.scoreImproveTv).text = goalName
        findViewById<TextView>(R.id.tipContentTv).text = goalDescription
        initScrollListener()
        // Colours and the image are passed as resource ids; the progress value itself is set later
        // in onGetData.
        findViewById<WithImageProgressView>(R.id.progressBar).apply {
            setBgColor(R.color.c01)
            setImage(R.drawable.progress_icon_ts)
            setProgressColors(R.color.yellow_a, R.color.y16)
        }
        findViewById<CustomViewPager>(R.id.viewPager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Positions follow titleList order (0 mastered, 1 not mastered, any other not
            // studied), and each one logs its own pair of events to both collectors.
            override fun onPageSelected(position: Int) {
                findViewById<CustomViewPager>(R.id.viewPager).updatePosition(position)
                when (position) {
                    0 -> {
                        BossLogCollector.log("xxrw_xxmbxq_yzw_click")
                        EventCollector.trackEvent("kf_cz_xxmbxq_Byzw")
                    }
                    1 -> {
                        BossLogCollector.log("xxrw_xxmbxq_wzw_click")
                        EventCollector.trackEvent("kf_cz_xxmbxq_Bwzw")
                    }
                    else -> {
                        BossLogCollector.log("xxrw_xxmbxq_wxx_click")
                        EventCollector.trackEvent("kf_cz_xxmbxq_Bwxx")
                    }
                }
            }

        })
        // Called last, so the text views, progress bar and pager listener are ready before any
        // result reaches onGetData.
        presenter.loadGoalDetails(studyPlanIds)
    }

    /**
     * These titles are also the keys read from knowledgePoints in onGetData, and their order fixes
     * each page's position.
     */
    val titleList = listOf("已掌握", "未掌握", "未学习")
    /**
     * Holds one label list per tab, indexed like titleList; it stays empty until onGetData fills
     * it.
     */
    val dataList = arrayListOf<ArrayList<String>>()

    override fun onGetData(learningGoalDetail: LearningGoalDetail) {
        findViewById<TextView>(R.id.targetKnowledgeCountTv).text = "${learningGoalDetail.targetCount}个"
        findViewById<TextView>(R.id.ownKnowledgeCountTv).text = "${learningGoalDetail.completeCount}个"
        findViewById<TextView>(R.id.knowledgeProgressTv).text = "你的目标已经完成了${learningGoalDetail.progress}%, 加油"
        findViewById<WithImageProgressView>(R.id.progressBar).apply {
            setProgress(learningGoalDetail.progress)
            updateProgress()
        }
        // Clearing first keeps exactly three entries when onGetData runs more than once; a missing
        // or null key adds an empty list, which shows the empty view.
        dataList.clear()
        dataList.add(learningGoalDetail.knowledgePoints["已掌握"] as ArrayList<String>? ?: arrayListOf())
        dataList.add(learningGoalDetail.knowledgePoints["未掌握"] as ArrayList<String>? ?: arrayListOf())
        dataList.add(learningGoalDetail.knowledgePoints["未学习"] as ArrayList<String>? ?: arrayListOf())
        // A new adapter makes the pager rebuild its pages from the refreshed dataList.
        val adapter = KnowledgePointsAdapter()
        findViewById<CustomViewPager>(R.id.viewPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        // Attaching the adapter shows page 0, which is logged here with the same events as
        // selecting it.
        BossLogCollector.log("xxrw_xxmbxq_yzw_click")
        EventCollector.trackEvent("kf_cz_xxmbxq_Byzw")
    }

    /**
     * Builds each page's views from dataList on demand; destroyItem removes a page from the
     * container when the pager drops it.
     */
    inner class KnowledgePointsAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so a plain equality check
            // matches a view to its page.
            return view == obj
        }

        override fun getCount(): Int {
            // Fixed at three, matching titleList; the adapter is attached only in onGetData, after
            // dataList already holds three entries.
            return 3
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Not attached to the container here, because the page is added with addView at the
            // end of this method.
            val layout = inflater.inflate(R.layout.layout_knowledge_points, container, false)
            val flexboxLayout = layout.findViewById<FlexboxLayout>(R.id.flexBox)
            val afdPage1A = layout.findViewById<AfdPage1A>(R.id.emptyView)
            // Shadows the outer dataList with the labels for this tab only.
            val dataList = dataList[position]
            if (dataList.size > 0) {
                flexboxLayout.visibility = View.VISIBLE
                afdPage1A.visibility = View.GONE
                for (index in dataList.indices) {
                    // Each label is inflated with the flexbox as parent for its layout params,
                    // then added so the labels wrap across lines.
                    val tv = inflater.inflate(R.layout.item_knowledge_points, flexboxLayout, false) as TextView
                    tv.text = dataList[index]
                    flexboxLayout.addView(tv)
                }
            } else {
                flexboxLayout.visibility = View.GONE
                afdPage1A.visibility = View.VISIBLE
            }
            container.addView(layout)
            return layout
        }
    }
}
