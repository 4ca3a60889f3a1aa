/*
 * Shows a teacher's lessons as a month calendar with a list of the lessons on the selected day.
 * The presenter pushes each month's lessons into addLessonsOfMonth. They are cached in
 * lessonsByMonth and turned into per-day count notes on the calendar. Month changes and day
 * selections are forwarded to the presenter, which answers through showLessons or showEmptyView.
 * hasLessonsOfMonth and getLessonsAt expose the cache through the view contract. Pull-to-refresh
 * is enabled only while the app bar is fully expanded and the calendar pager is idle, and list row
 * clicks open chat, the timetable, or a call confirmation.
 */
package com.allalix.fudao.lesson.curriculum.teacher

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.base.RefreshDelegate
import com.allalix.base.YxBaseActivity
import com.allalix.calendar.YearMonth
import com.allalix.calendar.YearMonthDay
import com.allalix.calendar.toYearMonth
import com.allalix.fudao.api.lesson.ChatNavigator
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.curriculum.CurriculumAction
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b
import kotlinx.android.synthetic.main.fragment_curriculum_fudao.*
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class TeacherCurriculumFragment :BaseFragment(),TeacherCurriculumContract.View, CurriculumAction {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // isPhone is read here, so it must be set before this callback runs; on non-phone layouts
        // the help icon is shown and opens an information dialog.
        if (!isPhone){
            imageAnswer.visibility = View.VISIBLE
            imageAnswer.setOnClick {
                afdDialog1b {
                    findViewById<TextView>(R.id.contentTv).apply {
                        setLineSpacing(0f,1.2f)
                        text = "课表可以查看课时时长明细了哦！"
                    }
                    dialogTitle = "课程时长提示"
                    okButton("我知道了")
                }.display()
            }
        }else{
            imageAnswer.visibility = View.GONE
        }

        // The presenter is created before any listener below can call it.
        presenter = TeacherCurriculumPresenter(this)
        // A pull reloads the month currently shown with refresh forced, and non-phone layouts also
        // run the presenter's general refresh.
        refreshDelegate = RefreshWrapper(refreshLayout.apply {
            setOnRefreshListener {
                presenter.getMonthlyLessons(currentYearMonth, refresh = true)
                if(!isPhone){
                    presenter.refresh()
                }
            }
        })
        // Both fields start from the calendar's own initial page, so currentYearMonth is valid
        // before the first swipe.
        initialYearMonth = calendarView.getCurrentYearMonth()
        currentYearMonth = calendarView.getCurrentYearMonth()
        calendarView.onMonthChanged = { month ->
            currentYearMonth = month
            presenter.getMonthlyLessons(month, refresh = kodeinConfig.direct.instance<UserInfoCache>().isTrialUser())
        }
        calendarView.onSelectedDayChanged = { date ->
            presenter.loadLessonsAt(date)
        }
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses; for
        // example, collapsing 120px gives appbarOffset 120 and disables refresh. The stored offset
        // is later used by updateEmptyViewMargin.
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            appbarOffset = Math.abs(verticalOffset)
            if (verticalOffset == 0) {
                refreshDelegate.enableRefresh(true)
            } else {
                refreshDelegate.enableRefresh(false)
            }
        }
        calendarView.run {
            // Refresh is blocked while the pager is being dragged or settling, so a horizontal
            // month swipe cannot start a pull-to-refresh.
            onPageStateChangeListener = { state ->
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshDelegate.enableRefresh(true)
                } else {
                    refreshDelegate.enableRefresh(false)
                }
            }
            onClickNextListener = { }
            onClickPrevListener = { }
        }

        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            curriculumAdapter = TeacherCurriculumAdapter(isPhone)
            curriculumAdapter.bindToRecyclerView(this)
            curriculumAdapter.setOnItemChildClickListener { _, view, position ->
                onLessonClick(view, position)
            }

        }
        // The empty view is inflated without a parent because the adapter attaches it only when
        // showEmptyView assigns it.
        val emptyViewLayout: View =
                LayoutInflater.from(requireContext()).inflate(R.layout.view_empty_lesson, null)
        emptyLessonTv = emptyViewLayout.findViewById(R.id.emptyLessonTv)
        emptyView = emptyViewLayout
        // lessonsByMonth is a fragment field, so months cached before the view was recreated are
        // replayed onto the new calendar's notes here.
        lessonsByMonth.forEach { (month, map) ->
            showMonthCounts(month, map)
        }
        // The elvis fallback covers a fragment with no arguments; getLong's default covers
        // arguments without the key. In both cases the calendar opens on the current time.
        changeDate(arguments?.getLong("lessonTime", System.currentTimeMillis())
                ?: System.currentTimeMillis())
    }


    /**
     * The ACTION_CALL intent needs the CALL_PHONE permission, so it is built and started only
     * inside the callback passed to checkPermissions.
     */
    private fun callPhone(phoneNum: String) {
        val granterUtils = GranterUtils.create(requireActivity())
        granterUtils.withPermissions(Manifest.permission.CALL_PHONE).checkPermissions {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            startActivity(intent)
        }
    }

    /**
     * When false, this enables the tablet behaviour in onActivityCreated, pull-to-refresh and
     * onResume.
     */
    var isPhone = true


    // Copies each lesson, keeping only its basic fields.
    private fun copyLessons(cLessons: Map<YearMonthDay, List<TimeTableInfo>>): Map<YearMonthDay, List<TimeTableInfo>> {
        val timeTables = mutableMapOf<YearMonthDay, List<TimeTableInfo>>()
        cLessons.forEach { (date, list) ->
            timeTables[date] = list.map { cTimeTableInfo ->
                cTimeTableInfo.run {
                    TimeTableInfo(
                            key = cTimeTableInfo.key,
                            lessonType = cTimeTableInfo.lessonType,
                            startTime = cTimeTableInfo.startTime,
                            endTime = cTimeTableInfo.endTime,
                            studentId = cTimeTableInfo.studentId,
                            studentName = cTimeTableInfo.studentName,
                            avatar = cTimeTableInfo.avatar,
                            studentUsername = cTimeTableInfo.studentUsername
                    )
                }
            }
        }

        return timeTables

    }

    override lateinit var refreshDelegate: RefreshDelegate

    override fun enableRefresh(enable: Boolean) {
        super.enableRefresh(enable)
    }

    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun showRefresh() {
        super.showRefresh()
    }

    /**
     * On non-phone layouts the presenter refreshes on every resume, in addition to
     * pull-to-refresh.
     */
    override fun onResume() {
        super.onResume()
        if(!isPhone){
            presenter.refresh()
        }
    }

    /**
     * This tracks the visible calendar month so that pull-to-refresh reloads that month rather
     * than the initial one.
     */
    private lateinit var currentYearMonth: YearMonth
    override lateinit var presenter: TeacherCurriculumContract.Presenter

    /**
     * This must be assigned before a send-message click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatNavigator: ChatNavigator



    private fun onLessonClick(view: View, position: Int) {
        // getItem returns null for a position outside the adapter data, so a stale click does
        // nothing.
        val item = curriculumAdapter.getItem(position) ?: return
        // The student's username is what is passed to the chat screen as its first argument.
        val (phoneNum, studentName) = item.studentUsername to item.studentName
        when (view.id) {
            R.id.sendMessageTv -> {
                chatNavigator.showChatScreen(phoneNum, studentName)
            }
            R.id.connectTv -> {
                CheckClick.invokeThrottled {
                    ARouter.getInstance()
                            .navigation(LessonApi::class.java)
                            .openTimeTable(item, activity as YxBaseActivity)
                }
            }
            R.id.phoneNumTv1 -> {
                // The number dialled is the trimmed text shown on the tapped view, not a field of
                // the item. The dialog cannot be dismissed by back or outside touch, so only its
                // two buttons close it.
                val tempNum = (view as TextView).text.toString().trim()
                afdDialog1a {
                    setCancelable(false)
                    setDialogTitle("提示")
                    setContent("是否拨打${tempNum}")
                    okButton("拨打") {
                        callPhone(tempNum)
                    }
                    cancelButton("取消") { }
                }.show()
            }
            R.id.phoneNumTv2 -> {
                val tempNum = (view as TextView).text.toString().trim()
                afdDialog1a {
                    setCancelable(false)
                    setDialogTitle("提示")
                    setContent("是否拨打${tempNum}")
                    okButton("拨打") {
                        callPhone(tempNum)
                    }
                    cancelButton("取消") { }
                }.show()
            }
        }
    }

    private var initialYearMonth: YearMonth? = null
    /**
     * This holds one entry per loaded month, and a later load of the same month replaces it.
     */
    private val lessonsByMonth = HashMap<YearMonth, Map<YearMonthDay, List<TimeTableInfo>>>()
    private lateinit var curriculumAdapter: BaseQuickAdapter<TimeTableInfo, BaseViewHolder>
    private lateinit var emptyView: View
    private var appbarOffset = 0
    private lateinit var emptyLessonTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_curriculum_fudao, container, false)

    /**
     * Caching comes before drawing the notes, so hasLessonsOfMonth and getLessonsAt already see
     * this month once the notes appear.
     */
    override fun addLessonsOfMonth(yearMonth: YearMonth, dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>) {
        lessonsByMonth[yearMonth] = dailyLessons
        showMonthCounts(yearMonth, dailyLessons)
    }

    override fun hasLessonsOfMonth(yearMonth: YearMonth): Boolean = lessonsByMonth.containsKey(yearMonth)

    override fun gotoToday() {
        calendarView.goToToday()
    }

    /**
     * The date is set in a post so it applies after the calendar is laid out; the safe calls skip
     * it if the view is already gone.
     */
    override fun changeDate(date: Long) {
        calendarView?.post {
            calendarView?.setCurrentDate(date)
        }
    }

    /**
     * This returns null both when the month is not cached and when the cached month has no entry
     * for that day, so callers cannot tell the two apart.
     */
    override fun getLessonsAt(yearMonthDay: YearMonthDay): List<TimeTableInfo>? {
        val monthlyLesson = lessonsByMonth[yearMonthDay.toYearMonth()]
        return if (monthlyLesson != null) {
            val lessons: List<TimeTableInfo>? = monthlyLesson[yearMonthDay]
            lessons
        } else {
            null
        }
    }

    /**
     * The margin is recomputed before setNewData(emptyList()), so the empty message is placed
     * using the app bar's current collapse state when the adapter shows it.
     */
    override fun showEmptyView() {
        dailyLessonContainer?.visibility = View.GONE
        curriculumAdapter.emptyView = emptyView
        updateEmptyViewMargin()
        curriculumAdapter.setNewData(emptyList())
    }

    @SuppressLint("SetTextI18n")
    override fun showLessons(date: YearMonthDay, lessons: List<TimeTableInfo>) {
        dailyLessonTv?.text = "${date.month}月${date.date}日  " + "共${lessons.size}节课"
        dailyLessonContainer?.visibility = View.VISIBLE
        curriculumAdapter.setNewData(lessons)
    }

    /**
     * The empty message is centred in the space left below the part of the app bar still visible.
     * For example, with a 1920px screen and 70dp = 210px, the first value is 1710; with a scroll
     * range of 600 and an offset of 200, the visible part is 400, so the top margin is (1710 -
     * 400) / 2 = 655.
     */
    private fun updateEmptyViewMargin() {
        val toolbarHeight = requireContext().screenHeight() - requireActivity().dip(70)
        val appBarCollapsedHeight = appBarLayout.totalScrollRange - appbarOffset
        val topMargin = (toolbarHeight - appBarCollapsedHeight) / 2
        val params = emptyLessonTv.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, topMargin, 0, 0)
        emptyLessonTv.layoutParams = params
    }

    /**
     * Each day gets a note: an empty string when its list is empty, otherwise the lesson count, so
     * 3 lessons gives "3节". The LinkedHashMap keeps the dates in the same order as the source map.
     */
    private fun showMonthCounts(month: YearMonth, lessons: Map<YearMonthDay, List<TimeTableInfo>>) {
        val conspects = LinkedHashMap<YearMonthDay, String>(lessons.size)
        lessons.forEach { (date, list) ->
            val conspect = if (list.isEmpty()) "" else "${list.size}节"
            conspects[date] = conspect
        }
        calendarView.setNotes(month, conspects)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
