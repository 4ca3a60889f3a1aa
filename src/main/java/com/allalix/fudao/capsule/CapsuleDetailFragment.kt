/*
 * Shows one capsule's detail screen: a header whose title bar fades in on scroll, practice entry
 * icons, and a list of lessons. onActivityCreated reads four string arguments, creates the
 * presenter and builds the views. onResume then asks the presenter for the red-dot state and the
 * lesson list, and showCapsuleRedDot and showCapsuleLesson store the results in redDot and
 * lessons, which the click handlers read. Pre-study and trace clicks with an evaluation id go
 * through presenter.loadEvaluationState, and the answer comes back through gotoHomework or
 * gotoReport with the same type string.
 */
package com.allalix.fudao.capsule

import android.animation.ArgbEvaluator
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.adapter.CapsuleDetailAdapter
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.coursedetail.CourseDetailActivity
import com.allalix.fudao.evaluation.EvaluationReportActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.detail.adapter.LessonDetailItemDecorationNew
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot
import com.allalix.yxdnaui.YxTitleBar1b
import org.jetbrains.anko.dip

class CapsuleDetailFragment : BaseFragment(), CapsuleDetailContract.View {

    companion object {
        const val KEY_PLAN_ID = "key_plan_id"
        const val KEY_CAPSULE_ID = "key_capsule_id"
        const val KEY_CAPSULE_NAME = "key_capsule_name"
        const val KEY_CAPSULE_TYPE = "key_capsule_type"
        /**
         * All four values are stored as strings; onActivityCreated reads them back and uses an
         * empty string for any key that is missing.
         */
        fun newInstance(planId: String, capsuleId: String, capsuleName: String, capsuleType: String) = CapsuleDetailFragment().apply {
            val bundle = Bundle()
            bundle.putString(KEY_PLAN_ID, planId)
            bundle.putString(KEY_CAPSULE_ID, capsuleId)
            bundle.putString(KEY_CAPSULE_NAME, capsuleName)
            bundle.putString(KEY_CAPSULE_TYPE, capsuleType)
            arguments = bundle
        }
    }


    private var planId = ""

    /**
     * Kept as a string and converted with toLong() only when navigating, so an empty or
     * non-numeric id throws NumberFormatException at that point.
     */
    private var capsuleId = ""

    private var capsuleName = ""

    private var capsuleType = ""

    /**
     * Replaced in showCapsuleLesson; the item click handler indexes it by adapter position, so it
     * must hold the same list the adapter shows.
     */
    private var lessons: List<CapsuleLesson> = emptyList()

    /**
     * Holds a default instance until showCapsuleRedDot replaces it; the click handlers and
     * gotoReport read its evaluation ids.
     */
    private var redDot = CapsuleRedDot()

    private var adapter = CapsuleDetailAdapter()

    /**
     * Passes afterEvaluationId as smartPlanId, where the other two openers pass planId; it is
     * reached only through gotoHomework.
     */
    private fun openTracePractice() {
        ARouter.getInstance().build("/fd_homework/IntelligentPracticeDoActivity")
                .withString("smartPlanId", redDot.afterEvaluationId)
                .withString("key_of_dimension_ype", "plan_evaluation")
                .withString("key_of_practice_ype", "plan_evaluation_trace").navigation()
    }

    /**
     * Called directly when there is no before-class evaluation id, or through gotoHomework once
     * the presenter has checked the state.
     */
    private fun openBeforeClassPractice() {
        ARouter.getInstance().build("/fd_homework/IntelligentPracticeDoActivity")
                .withString("smartPlanId", planId)
                .withLong("capsuleId", capsuleId.toLong())
                .withString("key_of_dimension_ype", "plan_evaluation")
                .withString("key_of_practice_ype", "plan_evaluation_before_class")
                .navigation()
    }

    private fun openConsolidatePractice() {
        ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                .withString("smartPlanId", planId)
                .withLong("capsuleId", capsuleId.toLong())
                .withString("key_of_dimension_ype", "plan_evaluation")
                .withString("key_of_practice_ype", "plan_evaluation_consolidate")
                .navigation()
    }

    /**
     * The bar starts transparent with a white back icon and a c01 title. On scroll, its background
     * moves from transparent to c01 over the first 44dp. For example, at density 2 the offset is
     * 88px, so scrollY 44 gives fraction 0.5, and anything past 88 is clamped to 1.
     */
    private fun initTitleBarScroll() {
        val evaluator = ArgbEvaluator()
        val scrollColor = { startColor: Int, endColor: Int, fraction: Float ->
            evaluator.evaluate(fraction, startColor, endColor) as Int
        }
        requireView().findViewById<YxTitleBar1b>(R.id.titleBar).bottomView.visibility = View.GONE
        requireView().findViewById<YxTitleBar1b>(R.id.titleBar).setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.transparent)
        )
        requireView().findViewById<YxTitleBar1b>(R.id.titleBar).leftIconView.setImageResource(
                R.drawable.selector_back_white
        )
        requireView().findViewById<YxTitleBar1b>(R.id.titleBar).titleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.c01)
        )

        val startColor = ContextCompat.getColor(requireContext(), R.color.transparent)
        val endColor = ContextCompat.getColor(requireContext(), R.color.c01)
        val offset = requireActivity().dip(44)
        // 1: light icons on transparent bar, 2: dark icons once the bar is mostly opaque
        var state = 1
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            val color = scrollColor(startColor, endColor, (scrollY.toFloat() / offset).coerceAtMost(1f))
            requireView().findViewById<YxTitleBar1b>(R.id.titleBar).setBackgroundColor(color)
            // Icons switch at fraction 0.8, which is scrollY 71 or more when the offset is 88px.
            // The state check means images and colors are set only when that threshold is crossed,
            // not on every scroll event.
            if (scrollY.toFloat() / offset >= 0.8) {
                if (state != 2) {
                    state = 2
                    requireView().findViewById<YxTitleBar1b>(R.id.titleBar).leftIconView.setImageResource(
                            R.drawable.selector_back
                    )
                    requireView().findViewById<YxTitleBar1b>(R.id.titleBar).titleView.setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.c13)
                    )
                }
            } else {
                if (state != 1) {
                    state = 1
                    requireView().findViewById<YxTitleBar1b>(R.id.titleBar).leftIconView.setImageResource(
                            R.drawable.selector_back_white
                    )
                    requireView().findViewById<YxTitleBar1b>(R.id.titleBar).titleView.setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.c01)
                    )
                }
            }
        }
    }

    private fun initViews() {
        // One capsule type string inflates the two-icon stub and every other type inflates the
        // three-icon stub. This must happen before any lookup of the icon groups below.
        when (capsuleType) {
            "查漏补缺胶囊" -> requireView().findViewById<ViewStub>(R.id.twoIconVs).inflate()
            else -> requireView().findViewById<ViewStub>(R.id.threeIconVs).inflate()
        }
        initTitleBarScroll()
        requireView().findViewById<TextView>(R.id.nameTv).text = capsuleName
        // Looked up with a safe call, so a layout without this group just gets no listener. With
        // no before-class evaluation id it opens the practice directly; otherwise the presenter
        // decides between the homework and the report.
        requireView().findViewById<RelativeLayout>(R.id.preStudyGroup)?.setOnClick {
            BossLogCollector.log("kc_xqcs_xqcs_click")
            if (redDot.beforeEvaluationId.isEmpty()) {
                openBeforeClassPractice()
            } else {
                presenter.loadEvaluationState("plan_evaluation_before_class", redDot.beforeEvaluationId)
            }
        }
        // When afterEvaluationId is empty only a toast is shown. showCapsuleRedDot also disables
        // this group in that case.
        requireView().findViewById<RelativeLayout>(R.id.traceGroup).setOnClick {
            BossLogCollector.log("kc_zzcp_zzcp_click")
            if (redDot.afterEvaluationId.isEmpty()) {
                toast("题目跑丢了，暂时没有测试题目哦～")
            } else {
                presenter.loadEvaluationState("plan_evaluation_trace", redDot.afterEvaluationId)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.consolidateGroup).setOnClick {
            BossLogCollector.log("kc_gglx_gglx_click")
            openConsolidatePractice()
        }

        // Gives the adapter an empty view, so an empty lesson list still shows a placeholder.
        adapter = CapsuleDetailAdapter().apply {
            emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_capsule_course, null)
            setOnItemClickListener { _, _, position ->
                BossLogCollector.log("kc_kclb_kclb_click")
                // With three lessons, positions 0, 1 and 2 map to rounds "3", "1" and "2", so
                // tapping the top item passes round "3". Any other size uses position + 1.
                val round = when (lessons.size) {
                    2 -> "${position + 1}"
                    3 -> when (position) {
                        0 -> "3"
                        1 -> "1"
                        2 -> "2"
                        else -> ""
                    }
                    else -> "${position + 1}"
                }
                CourseDetailActivity.start(requireContext(), planId, capsuleId.toLong(), lessons[position].id, round, lessons[position].lessonName, capsuleType)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            // The decoration is added at most once and only for a non-empty list. lessons is
            // usually still empty here, so showCapsuleLesson repeats the same check when data
            // arrives.
            if (itemDecorationCount == 0) {
                if (lessons.isNotEmpty()) {
                    addItemDecoration(LessonDetailItemDecorationNew(requireContext(), 10))
                }
            }
            adapter = this@CapsuleDetailFragment.adapter
        }
    }

    /**
     * Any type other than the two handled strings is ignored.
     */
    override fun gotoHomework(type: String) {
        when (type) {
            "plan_evaluation_before_class" -> openBeforeClassPractice()
            "plan_evaluation_trace" -> openTracePractice()
        }
    }

    /**
     * Opens the report for whichever evaluation id in redDot matches the type; other types do
     * nothing.
     */
    override fun gotoReport(type: String) {
        when (type) {
            "plan_evaluation_before_class" -> EvaluationReportActivity.start(requireContext(), redDot.beforeEvaluationId)
            "plan_evaluation_trace" -> EvaluationReportActivity.start(requireContext(), redDot.afterEvaluationId)
        }
    }

    /**
     * Arguments must be read before initViews, because initViews uses capsuleType and capsuleName.
     * The presenter must exist before any click can reach it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            planId = it.getString(KEY_PLAN_ID) ?: ""
            capsuleId = it.getString(KEY_CAPSULE_ID) ?: ""
            capsuleName = it.getString(KEY_CAPSULE_NAME) ?: ""
            capsuleType = it.getString(KEY_CAPSULE_TYPE) ?: ""
        }
        presenter = CapsuleDetailPresenter(this)
        initViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_capsule_detail, container, false)
    }

    /**
     * Reloads both data sets each time the fragment resumes, including on return from screens
     * opened from here, so the red dots and lessons are refreshed.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadCapsuleRedDot(planId, capsuleId)
        presenter.loadCapsuleLessons(planId, capsuleId)
    }

    override fun showCapsuleLesson(lessons: List<CapsuleLesson>) {
        // The alias separates the lessons field from the parameter of the same name inside the run
        // block.
        val that = this
        that.lessons = lessons
        adapter.setNewData(that.lessons)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            if (itemDecorationCount == 0) {
                if (that.lessons.isNotEmpty()) {
                    addItemDecoration(LessonDetailItemDecorationNew(requireContext(), 10))
                }
            }
        }
    }

    /**
     * A red dot is visible while its flag is false. traceRedPot is updated only when an
     * afterEvaluationId exists; otherwise the trace group is disabled and shows the grey icon.
     */
    override fun showCapsuleRedDot(dot: CapsuleRedDot) {
        redDot = dot
        requireView().findViewById<ImageView>(R.id.preStudyRedPot)?.visibility = if (redDot.isBefore) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.consolidateRedPot).visibility = if (redDot.isPractice) View.GONE else View.VISIBLE
        if (redDot.afterEvaluationId.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.traceGroup).isEnabled = false
            requireView().findViewById<ImageView>(R.id.traceIconIv).setImageResource(R.drawable.chengzhang_icon_zhuizong_grey)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.traceGroup).isEnabled = true
            requireView().findViewById<ImageView>(R.id.traceIconIv).setImageResource(R.drawable.kecheng_icon_zhuizong)
            requireView().findViewById<ImageView>(R.id.traceRedPot).visibility = if (redDot.isAfter) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Assigned in onActivityCreated; onResume and the click handlers use it only after that point.
     */
    override lateinit var presenter: CapsuleDetailContract.Presenter

    /**
     * super<BaseFragment> picks BaseFragment's implementation of image for this class.
     */
    override fun image(img: ImageView) = super<BaseFragment>.image(img)
}
