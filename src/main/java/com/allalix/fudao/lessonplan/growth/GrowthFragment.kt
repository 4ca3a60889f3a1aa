/*
 * Shows a learner's growth page: study statistics with a last-week percentile line, a grade →
 * subject → semester filter that drives the study-plan query, and a list of plan packages under a
 * header. onActivityCreated creates the presenter and asks it for credit info, follow info and the
 * filter map, and the presenter answers through the View callbacks. showStudyPlanFilter fills the
 * three pickers and requests plans, then showStudyPlanList rebuilds the header and list. The
 * picker TextViews hold the current selection, and a placeholder label stands for no filter.
 * Pull-to-refresh is allowed only when the app bar is fully expanded, the list is at its top and
 * the aim pager is idle.
 */
package com.allalix.fudao.lessonplan.growth

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoutil.extensions.resource.getResColor
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindLifecycle
import com.allalix.fudaoutil.util.StatusBarUtils
import com.allalix.fudaoview.weight.CommonListPop
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExtendStatInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.event.RecommendRefreshEvent
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxsp.YxSP
import kotlinx.android.synthetic.main.empty_lesson_plan_aim.view.*
import kotlinx.android.synthetic.main.fragment_growth.*
import kotlinx.android.synthetic.main.header_aim.view.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GrowthFragment : BaseFragment(), GrowthContract.View {
    /**
     * Assigned in onActivityCreated before any request goes out, so no View callback can run
     * earlier; touching it sooner throws because it is lateinit.
     */
    override lateinit var presenter: GrowthContract.Presenter

    /**
     * Grade → subject → semester list. Iteration order decides which entries count as "first"
     * defaults. It stays null until the first showStudyPlanFilter, and the pop click handlers
     * dereference it with !! because the pops only exist after that call.
     */
    private var filterConditions: Map<String, Map<String, List<String>>>? = null
    /**
     * Read by showConnectDialog to choose between the assistant-teacher dialog and the
     * trial-teacher dialog.
     */
    private var followInfo: FollowInfo? = null
    override lateinit var refreshDelegate: RefreshDelegate
    private lateinit var listAdapter: PlanAdapter
    /**
     * These stay null until showStudyPlanFilter builds them, so a picker tap before then does
     * nothing through its ?.let.
     */
    private var gradePop: CommonListPop? = null
    private var subjectPop: CommonListPop? = null
    private var semesterPop: CommonListPop? = null
    /**
     * Estimated list scroll distance in pixels from onScrolled; any value above 0 turns refresh
     * off.
     */
    private var recyclerViewOffset: Int = 0
    /**
     * AppBarLayout offset: 0 when fully expanded, negative while collapsing.
     */
    private var appbarOffset: Int = 0
    /**
     * True while the aim ViewPager is being dragged or is settling, so a horizontal swipe never
     * starts a refresh.
     */
    private var isAimScroll: Boolean = false
    /**
     * Both headers are inflated again by initHeaderViews on every plan list.
     */
    private lateinit var headerAimView: View
    private lateinit var headerEmptyView: View

    private lateinit var aimPagerAdapter: GrowthPagerAdapter
    /**
     * Stores the resource id, not the resolved color, of the current status-bar color under
     * "growthStatusBarColor".
     */
    private val preferences: YxSP = appKodein.direct.instance()

    /**
     * Plan 0 feeds the default list. When there are several plans, index i also matches aim page
     * i.
     */
    private var studyPlans: ArrayList<StudyPlan> = arrayListOf()
    /**
     * Shared with GrowthPagerAdapter, which reads it in getItem and getCount.
     */
    private var aimFragments = arrayListOf<BaseFragment>()

    /**
     * Item lists for the three pops, rebuilt by showStudyPlanFilter and applyFilter.
     */
    private var gradeNames = arrayListOf<String>()
    private var subjectNames = arrayListOf<String>()
    private var semesterNames = arrayListOf<String>()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_growth, container, false)
    }

    override fun enableRefresh(enable: Boolean) {
        super.enableRefresh(enable)
    }

    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun onPause() {
        super.onPause()
        msgMv.refreshState()
        blackMsgMv.refreshState()

    }

    override fun onResume() {
        super.onResume()
        msgMv.refreshState()
        blackMsgMv.refreshState()

    }

    /**
     * Negative counts are clamped to 0 before display, and each number is drawn in r01 with its
     * unit on a new line in c04. For example, totalSessionTime = -5 shows "0" over "小时".
     */
    override fun showCreditInfo(info: ExtendStatInfo) {
        lastestTimeTv.text = buildSpan {
            val lastestTime: Long = if (info.sumDayOfLearn < 0) 0 else info.sumDayOfLearn
            color(ContextCompat.getColor(requireContext(), R.color.r01)) { append("$lastestTime") }
            color(ContextCompat.getColor(requireContext(), R.color.c04)) { append("\n天") }
        }

        allTimeTv.text = buildSpan {
            val time: Long = if (info.totalSessionTime < 0) 0 else info.totalSessionTime

            color(ContextCompat.getColor(requireContext(), R.color.r01)) { append("$time") }
            color(ContextCompat.getColor(requireContext(), R.color.c04)) { append("\n小时") }
        }
        val lastWeekTime: Long = if (info.prevWeekSumSessionTime < 0) 0 else info.prevWeekSumSessionTime
        lastWeekTimeTv.text = buildSpan {

            color(ContextCompat.getColor(requireContext(), R.color.r01)) { append("$lastWeekTime") }
            color(ContextCompat.getColor(requireContext(), R.color.c04)) { append("\n小时") }
        }
        //打败其他同学
        if (info.prevWeekSumSessionTime > 0) {
            // Rank must lie in 1..number. Outside that range percentTv keeps whatever text it had
            // before.
            if (info.rank > 0 && info.rank <= info.number) {
                //超过其他百分之多少的同学 计算 （1-名次/总人数）*100
                val percent = ((1 - info.rank.toFloat() / info.number) * 100).toInt()
                val text = String.format("上周学习时长超过了%d%%的学生，继续加油~", percent)
                percentTv.text = SpannableStringBuilder().apply {
                    val highLight = SpannableString(text)
                    // This span only recolors text; it is used for the color, and its click does
                    // nothing. The range runs from just after the three characters "超过了" through
                    // the "%" sign, so it highlights text such as "85%".
                    highLight.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View) {
                            //doNothing
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(requireContext(), R.color.r01)
                        }
                    }, text.indexOf("超过了") + 3, text.indexOf("%的") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append(highLight)
                }
            }

        } else {
            // LinkMovementMethod is what sends taps on a ClickableSpan to its onClick; without it
            // the link below would not respond.
            percentTv.movementMethod = LinkMovementMethod.getInstance()

            val text = "上周没有上课哦，赶快联系排课吧~"
            val highLight = SpannableString(text)
            highLight.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    BossLogCollector.log("cz_czym_lxpk_click")
                    EventCollector.trackEvent("kf_cz_Blxpk")
                    // The tap is logged to both collectors, then the contact dialog opens.
                    showConnectDialog()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(requireContext(), R.color.r01)
                }
            }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val percentSpan = SpannableStringBuilder().apply {
                append(highLight)
            }
            percentTv.text = percentSpan
        }

    }


    /**
     * Uses the same header, empty-state and null-data combination as the no-plans branch of
     * updateListData, and also stops the refresh spinner.
     */
    override fun showEmptyOrErrorView() {
        refreshLayout.isRefreshing = false
        listAdapter.removeAllHeaderView()
        listAdapter.setHeaderView(headerEmptyView)
        listAdapter.setHeaderAndEmpty(true)
        listAdapter.setNewData(null)
    }

    /**
     * Kept for showConnectDialog and also handed to SubjectHolder, which receives null as-is.
     */
    override fun showFollowInfo(follow: FollowInfo?) {
        this.followInfo = follow
        SubjectHolder.setFollowInfo(followInfo)
    }

    override fun showRefresh() {
        super.showRefresh()
    }

    /**
     * Defaults come from the first grade, its first subject and that subject's first semester. An
     * empty default string shows the placeholder label instead. The map must have a grade whose
     * first subject has at least one semester, or first()/[0] throws.
     */
    override fun showStudyPlanFilter(filter: Map<String, Map<String, List<String>>>) {
        refreshLayout.isRefreshing = false
        filterConditions = filter
        val filterFirst = filter.keys.first()
        gradePickTv.text = if (filterFirst.isEmpty()) {
            "年级"
        } else {
            filterFirst

        }
        subjectPickTv.text = filter.values.first().keys.first().takeIf {
                    it.isNotEmpty()
                } ?: "学科"
        semesterPickTv.text = filter.values.first().values.first()[0].takeIf {
                    it.isNotEmpty()
                } ?: "学期"
        //设置年级、学科、学期的下拉框的内容，初始数据来自第一个年级
        gradeNames.clear()
        subjectNames.clear()
        semesterNames.clear()

        //年级
        filter.keys.forEach {
            gradeNames.add(it)
        }
        filter.values.first().keys.forEach {
            subjectNames.add(it)
        }
        filter.values.first().values.forEach {
            semesterNames = it as ArrayList<String>
        }
        // The pops are built again on each call so they hold the freshly filled lists.
        initGradePop()
        initSubjectPop()
        initSemesterPop()
        // A placeholder label means no filter and becomes null. The presenter's reply arrives at
        // showStudyPlanList or showEmptyOrErrorView.
        val subject = if (subjectPickTv.text.toString() == "学科") null else subjectPickTv.text.toString()
        val grade = if (gradePickTv.text.toString() == "年级") null else gradePickTv.text.toString()
        val semester =
                if (semesterPickTv.text.toString() == "学期") null else semesterPickTv.text.toString()
        presenter.getStudyPlanList(subject, grade, semester)
    }

    /**
     * The pops call this after writing the new picker texts. type names the level that changed:
     * "grade" resets the subject and semester pops, "subject" resets only the semester pop, and
     * "semester" resets neither. The query is then built from the picker texts, not from the
     * arguments.
     */
    fun applyFilter(grade: String, subject: String, type: String) {
        //修改学科集合、学期集合
        //重置下拉框
        subjectNames.clear()
        filterConditions?.get(grade)?.keys?.forEach {
            subjectNames.add(it)
        }
        // The semester list becomes the one stored in filterConditions for this grade and subject.
        semesterNames = filterConditions?.get(grade)?.get(subject) as ArrayList<String>
        gradePop?.setItems(gradeNames)
        subjectPop?.let {
            it.setItems(subjectNames)
            if (type == "grade") {
                it.resetSelection()
            }
        }
        semesterPop?.let {
            it.setItems(semesterNames)
            if (type == "grade" || type == "subject") {
                it.resetSelection()
            }
        }
        val subjectFilter = if (subjectPickTv.text.toString() == "学科") null else subjectPickTv.text.toString()
        val gradeFilter = if (gradePickTv.text.toString() == "年级") null else gradePickTv.text.toString()
        val semesterFilter = if (semesterPickTv.text.toString() == "学期") null else semesterPickTv.text.toString()
        presenter.getStudyPlanList(
                subjectFilter, gradeFilter, semesterFilter
        )

    }

    /**
     * Each list rebuilds the headers and the list adapter through initHeaderViews before filling
     * it, so header state never carries over from the previous result.
     */
    override fun showStudyPlanList(list: List<StudyPlan>) {
        studyPlans.clear()
        studyPlans = list as ArrayList<StudyPlan>
        initHeaderViews()
        updateListData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        blackMsgMv.setLightMode(false)
        // Alpha = 2 × (offset + h/2) / h, where h is titleRv's height. With h = 100, offset 0
        // gives 1.0, −40 gives 0.2 and −50 gives 0. Below 0.2 the second title bar appears and the
        // status bar switches to c01; otherwise it uses r25, and the chosen id is saved.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            //设置appbar 0~1 的透明度，颜色的改变
            titleRv.apply {
                alpha = (1.0F * ((verticalOffset + titleRv.height / 2f) / titleRv.height)) * 2f
            }
            afdTitleBarB.apply {
                alpha = if (titleRv.alpha<0.2) 1.0F else 0.0F
            }
        if (titleRv.alpha < 0.2) {
            StatusBarUtils.setStatusBarColor(
                    requireActivity(),
                    ContextCompat.getColor(requireContext(), R.color.c01)
            )
            preferences.putInt("growthStatusBarColor", R.color.c01)
        } else {
            StatusBarUtils.setStatusBarColor(
                    requireActivity(),
                    ContextCompat.getColor(requireContext(), R.color.r25)
            )
            preferences.putInt("growthStatusBarColor", R.color.r25)
        }
        })
        // The presenter must exist before the three requests below.
        presenter = GrowthPresenter(this)
        presenter.getCreditInfo()
        presenter.getFollowInfo()
        presenter.getStudyPlanFilter()
        // A picker still showing its placeholder has no data behind it, so the tap is ignored.
        // Otherwise its pop opens under historyBar with highlighted text and an up arrow, which
        // the pop's dismiss listener turns back to gray with a down arrow.
        gradePickTv.setOnClick {
            if (gradePickTv.text.toString()=="年级"){
                return@setOnClick
            }
            gradePop?.let {
                it.showAsDropDownFullWidth(historyBar)
                gradePickTv.setTextColor(requireActivity().getResColor(R.color.r25))
                val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_upward)

                drawable?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    gradePickTv.setCompoundDrawables(null, null, drawable, null)
                }

            }
        }
        subjectPickTv.setOnClick {
            if (subjectPickTv.text.toString()=="学科"){
                return@setOnClick
            }
            subjectPop?.let {
                it.showAsDropDownFullWidth(historyBar)
                subjectPickTv.setTextColor(requireActivity().getResColor(R.color.r25))
                val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_upward)
                drawable?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    subjectPickTv.setCompoundDrawables(null, null, drawable, null)
                }

            }
        }
        semesterPickTv.setOnClick {
            if (semesterPickTv.text.toString()=="学期"){
                return@setOnClick
            }
            semesterPop?.let {
                it.showAsDropDownFullWidth(historyBar)
                semesterPickTv.setTextColor(requireActivity().getResColor(R.color.r25))
                val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_upward)
                drawable?.apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    semesterPickTv.setCompoundDrawables(null, null, drawable, null)
                }

            }
        }

        // Builds listAdapter before any data arrives, because showEmptyOrErrorView and
        // updateListData depend on it.
        initHeaderViews()
        // A second offset listener, separate from the alpha one, records the offset for refresh
        // gating.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            appbarOffset = verticalOffset
            updateRefreshEnabled()
        })

        // A pull runs the same three requests as startup, and the replies clear the spinner.
        refreshLayout.setOnRefreshListener {
            refreshLayout.isRefreshing = true
            presenter.getCreditInfo()
            presenter.getFollowInfo()
            presenter.getStudyPlanFilter()
        }

        // showRefresh shows the spinner for the first load; showStudyPlanFilter or
        // showEmptyOrErrorView turns it off.
        refreshDelegate = RefreshWrapper(refreshLayout)
        refreshDelegate.showRefresh()
        observeRecommendRefresh()
    }

    private fun observeRecommendRefresh() {
        // The subscription is tied to this fragment's lifecycle through bindLifecycle. Each
        // RecommendRefreshEvent reruns the three startup requests.
        RxBus.add(RecommendRefreshEvent::class.java)
                .subscribe {
                    presenter.getCreditInfo()
                    presenter.getFollowInfo()
                    presenter.getStudyPlanFilter()
                }.bindLifecycle(this)
    }

    /**
     * Refresh is on only when the aim pager is idle, the list offset is 0 or less and the app bar
     * offset is 0 or more; every other combination turns it off. All three listeners call this
     * after updating their own field.
     */
    private fun updateRefreshEnabled() {

        if (!isAimScroll) {
            if (recyclerViewOffset > 0) {
                refreshDelegate.enableRefresh(false)
            } else if (appbarOffset >= 0) {
                refreshDelegate.enableRefresh(true)
            } else {
                //禁用刷新
                refreshDelegate.enableRefresh(false)
            }

        } else {
            //滑动aim页面，禁用刷新
            refreshDelegate.enableRefresh(false)
        }

    }

    /**
     * Only plan 0 decides the header. If its first package has type "tcp", the aim pager header is
     * used; any other type gets the empty-state header. If plan 0 has no packages, no header is
     * set and its empty package list is shown.
     */
    private fun updateListData() {
        val subject = subjectPickTv.text.toString()
        val grade = gradePickTv.text.toString()
        listAdapter.setSubjectAndGrade(subject, grade)
        listAdapter.removeAllHeaderView()
        if (studyPlans.isNotEmpty()) {
            if (studyPlans[0].allPackages.isNotEmpty()) {

                if (studyPlans[0].allPackages[0].packageType == "tcp") {
                    //包含aim页面,重构头部
                    setupAimPager()

                    listAdapter.setHeaderView(headerAimView)

                } else {
                    listAdapter.setHeaderView(headerEmptyView)

                }
            }
            listAdapter.setNewData(studyPlans[0].allPackages)
        } else {
            //空数据
            listAdapter.setHeaderView(headerEmptyView)
            listAdapter.setHeaderAndEmpty(true)
            listAdapter.setNewData(null)

        }
    }


    /**
     * Replaces any earlier grade pop. Item positions index gradeNames, which this pop shares with
     * setItems.
     */
    private fun initGradePop() {
        gradePop = CommonListPop(requireActivity()).apply {
            setItems(gradeNames)
            onItemClickListener = { _, position ->
                gradePickTv.text = gradeNames[position]
                // A new grade starts at its first subject and that subject's first semester, the
                // items its reset pops mark, so the filter never asks for a subject the grade lacks.
                subjectPickTv.text = filterConditions!!.getValue(gradeNames[position]).keys.first()
                semesterPickTv.text = filterConditions!!.getValue(gradeNames[position])
                        .getValue(subjectPickTv.text.toString())[0]
                applyFilter(gradeNames[position], subjectPickTv.text.toString(), "grade")
                dismiss()
            }
            // Restores the picker's gray text and down arrow however the pop closes, whether by an
            // item tap or an outside touch.
            onPopDismissListener = object : CommonListPop.OnPopDismissListener {
                override fun onPopDismiss() {
                    gradePickTv.setTextColor(Color.parseColor("#808080"))
                    val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_down)

                    drawable?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                        gradePickTv.setCompoundDrawables(null, null, drawable, null)
                    }
                }
            }
            setDismissOnOutsideTouch(true)
            // Only the grade pop is made focusable; the other two set just the outside-touch
            // dismissal.
            setPopFocusable(true)

        }
    }

    /**
     * Changing the subject keeps the current grade text and looks up the new subject's semesters
     * under that grade.
     */
    private fun initSubjectPop() {


        subjectPop = CommonListPop(requireActivity()).apply {
            setItems(subjectNames)
            onItemClickListener = { _, position ->
                subjectPickTv.text = subjectNames[position]
                // A new subject starts at its first semester, the item the reset semester pop marks.
                semesterPickTv.text = filterConditions!!.getValue(gradePickTv.text.toString())
                        .getValue(subjectNames[position])[0]
                applyFilter(gradePickTv.text.toString(), subjectNames[position], "subject")
                dismiss()
            }
            onPopDismissListener = object : CommonListPop.OnPopDismissListener {
                override fun onPopDismiss() {
                    subjectPickTv.setTextColor(Color.parseColor("#808080"))
                    val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_down)

                    drawable?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                        subjectPickTv.setCompoundDrawables(null, null, drawable, null)
                    }
                }
            }
            setDismissOnOutsideTouch(true)

        }
    }

    /**
     * Choosing a semester changes only the semester text, so applyFilter resets no pop.
     */
    private fun initSemesterPop() {

        semesterPop = CommonListPop(requireActivity()).apply {
            setItems(semesterNames)
            onItemClickListener = { _, position ->
                semesterPickTv.text = semesterNames[position]
                applyFilter(gradePickTv.text.toString(), subjectPickTv.text.toString(), "semester")
                dismiss()
            }
            onPopDismissListener = object : CommonListPop.OnPopDismissListener {
                override fun onPopDismiss() {
                    semesterPickTv.setTextColor(Color.parseColor("#808080"))
                    val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.progress_icon_arrow_down)

                    drawable?.apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                        semesterPickTv.setCompoundDrawables(null, null, drawable, null)
                    }
                }
            }
            setDismissOnOutsideTouch(true)
        }
    }

    /**
     * Both headers are inflated with the RecyclerView's parent for layout params but not attached.
     * A new pager adapter and a new list adapter, with its own empty view, replace any earlier
     * ones.
     */
    private fun initHeaderViews() {
        headerAimView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.header_aim, recyclerView.parent as ViewGroup, false)
        aimPagerAdapter = GrowthPagerAdapter()
        headerAimView.viewPager.apply {
            adapter = aimPagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // Any state other than dragging or settling, which means idle, clears the flag
                    // and may allow refresh again.
                    isAimScroll = state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING
                    updateRefreshEnabled()
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Page i shows plan i's packages. This matches setupAimPager, which adds pages in
                // plan order when there are several plans.
                override fun onPageSelected(position: Int) {
                    showAimPackages(position)
                }
            })
        }
        headerAimView.indicator.setViewPager(headerAimView.viewPager)
        headerEmptyView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.empty_lesson_plan_aim, recyclerView.parent as ViewGroup, false)
                .apply {
                    // The empty-state button logs the tap and asks the presenter to show the
                    // package dialog.
                    nowGetBtn.setOnClick {
                        BossLogCollector.log("xxrw_cz_ljhq_click")
                        EventCollector.trackEvent("kf_cz_Bljhq")
                        presenter.showGetPackageDialog()
                    }
                }
        listAdapter = PlanAdapter(requireActivity()).apply {
            this.setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.header_empty, recyclerView.parent as ViewGroup, false))
        }
        recyclerView.apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(requireActivity())
            //处理滑动
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val pos1 = lm.findFirstVisibleItemPosition()
                    val itemView = lm.findViewByPosition(pos1) as View
                    val h = itemView.height * pos1 - itemView.top
                    recyclerViewOffset = h
                    updateRefreshEnabled()
                }
            })
        }
    }

    /**
     * ACTION_CALL dials directly rather than opening the dialer, so the Intent is only started
     * from the grant callback after CALL_PHONE is granted.
     */
    fun callPhone(phoneNum: String) {
        BossLogCollector.log("cz_bdkftc_bd_click")
        GranterUtils.with(requireActivity())
                .permissions(arrayOf(Manifest.permission.CALL_PHONE))
                .onGranted {
                    val data = Uri.parse("tel:$phoneNum")
                    startActivity(Intent(Intent.ACTION_CALL, data))
                }

    }

    /**
     * studyPlanIndex must be a valid index into studyPlans; the picker texts are passed along so
     * rows know the current subject and grade.
     */
    fun showAimPackages(studyPlanIndex: Int) {
        val subject = subjectPickTv.text.toString()
        val grade = gradePickTv.text.toString()
        listAdapter.setSubjectAndGrade(subject, grade)
        listAdapter.setNewData(studyPlans[studyPlanIndex].allPackages)
    }


    /**
     * A single plan gets one page with flag true and index −1; several plans get one page each,
     * with flag false and their own index. The indicator is bound again so it reflects the new
     * page count.
     */
    private fun setupAimPager() {
        aimFragments.clear()
        if (studyPlans.size == 1) {
            //只有一个学习计划
            aimFragments.add(StudyAimFragment.newInstance(studyPlans[0], true, -1))
        } else {
            //多个学习目标，生成多个
            studyPlans.forEachIndexed { index, _ -> aimFragments.add(StudyAimFragment.newInstance(studyPlans[index], false, index)) }
        }
        aimPagerAdapter.setFragments(aimFragments)
        aimPagerAdapter.notifyDataSetChanged()

        headerAimView.indicator.setViewPager(headerAimView.viewPager)


    }

    /**
     * Built on childFragmentManager, so the aim pages belong to this fragment and are destroyed
     * with it.
     */
    private inner class GrowthPagerAdapter : FragmentStatePagerAdapter(childFragmentManager) {
        /**
         * Returning POSITION_NONE makes the ViewPager discard and recreate every page on
         * notifyDataSetChanged, so a replaced plan set never shows stale pages.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        fun setFragments(mFragments: List<BaseFragment>) {
            // Assigns the outer field; setupAimPager passes that same list in.
            aimFragments = mFragments as ArrayList<BaseFragment>
        }

        override fun getItem(position: Int): Fragment = aimFragments[position]

        override fun getCount(): Int = aimFragments.size

    }

    /**
     * The assistant dialog shows the teacher's name and phone through %s placeholders, and its
     * call button goes through callPhone with that phone. The trial dialog asks the presenter to
     * contact the trial teacher.
     */
    private fun showConnectDialog() {
        // 跟进类型不为 -1 时联系助教老师，否则联系体验老师
        if (followInfo != null && followInfo!!.type != -1) {
            afdDialog(this) {
                title("联系助教老师")
                content(String.format("您可以联系您的助教老师%s\n%s", followInfo!!.clTeacher?.userName, followInfo!!.clTeacher?.phone))
                leftBtn("取消")
                rightBtn("立即呼叫", true) {
                    BossLogCollector.log("xxrw_cz_ljhj_click")
                    EventCollector.trackEvent("kf_cz_Bljhj")

                    callPhone(followInfo!!.clTeacher!!.phone
                    )
                }
            }.showDialog()
            // Returning here keeps the trial-teacher dialog from opening as well.
            return
        }
        afdDialog(this) {
            title("联系体验老师")
            content("体验老师将在1小时内联系您，并免费为您排上下一次课")
            leftBtn("我再想想")
            rightBtn("确认", true) {
                BossLogCollector.log("xxrw_cz_lxtvls_click")
                EventCollector.trackEvent("kf_cz_Blxtvls")
                presenter.callPartnerTeacher()
            }
        }.showDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
