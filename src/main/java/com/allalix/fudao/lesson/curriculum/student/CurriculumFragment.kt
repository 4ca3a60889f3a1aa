/*
 * Shows a timetable of lessons. A calendar picks the month and day, and the presenter loads each
 * month's lessons. The fragment caches those lessons per month in lessonsByMonth, marks daily
 * lesson counts on the calendar and lists the selected day's lessons in a RecyclerView. The
 * adapter depends on the device type: phone types get Hfs4pCurriculumAdapter, and every other type
 * gets CurriculumAdapter, which also receives follow info and leave requests. Pull-to-refresh
 * works only while the app bar is fully expanded and the calendar pager is idle. Between onResume
 * and onPause, a main-thread runnable rebinds button state every 30 seconds and download events
 * update progress rows.
 */
package com.allalix.fudao.lesson.curriculum.student

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.material.appbar.AppBarLayout
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.curriculum.CurriculumAction
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b
import kotlinx.android.synthetic.main.fragment_curriculum_fudao.*
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class CurriculumFragment : BaseFragment(), CurriculumContract.View, CurriculumAction {
    /**
     * Must be assigned before a send-message click reaches onLessonClick, because it is lateinit
     * and is read there.
     */
    lateinit var chatNavigator: ChatNavigator

    /**
     * Assigned in onActivityCreated by device type; the refresh runnable, the download
     * subscription and showLessons all rely on that having happened first.
     */
    private lateinit var curriculumAdapter: BaseQuickAdapter<TimeTableInfo, BaseViewHolder>

    /**
     * True only between onResume and onPause; while false, download progress events are ignored.
     */
    var needRefresh = false

    /**
     * Inflated once in onActivityCreated and handed to the adapter by showEmptyView.
     */
    private lateinit var emptyView: View
    private lateinit var emptyLessonTv: TextView

    /**
     * The month the calendar shows; pull-to-refresh, reload after deletion and the periodic
     * refresh all look up this month.
     */
    private lateinit var currentYearMonth: YearMonth
    private var calendarYearMonth: YearMonth? = null
    /**
     * Last day picked on the calendar; while null, the refresh runnable finds no list to rebind.
     */
    private var selectedDay: YearMonthDay? = null
    /**
     * Filled by showFollowInfo; its phone number appears in the trial-lesson leave dialog.
     */
    private var followInfo: FollowInfo? = null

    /**
     * Absolute app bar offset in pixels, where 0 means fully expanded; used for refresh gating and
     * empty-view centering.
     */
    private var appBarOffset = 0

    override lateinit var presenter: CurriculumContract.Presenter
    override lateinit var refreshDelegate: RefreshDelegate
    override var guideHelper: CurriculumGuideHelper = CurriculumGuideHelper()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Defaults to true, which takes the phone branch of showCancelClassGuide; false takes the pad
     * branch.
     */
    var isPhone = true

    /**
     * Month to day to lessons cache: addLessonsOfMonth fills it, getLessonsAt, hasLessonsOfMonth
     * and the runnable read it, and onDestroyView clears it.
     */
    private val lessonsByMonth = HashMap<YearMonth, Map<YearMonthDay, List<TimeTableInfo>>>()
    private val appInfo: AppInfo = fudaoKodein.direct.instance()
    private val configCache: GlobleConfigCache = fudaoKodein.direct.instance()

    // 每 30 秒刷新一次当天课程的按钮状态
    private val refreshRunnable = object : Runnable {
        override fun run() {
            // The runnable reposts itself only inside this branch, so while a guide is active the
            // loop stops after this run and restarts only at the next onResume.
            if (!guideHelper.guideActive) {
                lessonsByMonth[currentYearMonth]?.apply {
                    this[selectedDay]?.let {
                        // Phone types redraw nothing; other types get a partial rebind with the
                        // "button_stat" payload from position 0 over the selected day's lesson
                        // count.
                        when (appInfo.deviceType) {
                            DeviceType.ANDROID_HFS_P_PHONE, DeviceType.ANDROID_HFS_PHONE -> {

                            }
                            else -> curriculumAdapter.notifyItemRangeChanged(0, it.size, "button_stat")
                        }
                    }
                }
                // Reschedules itself after 30000 ms, i.e. every 30 seconds.
                mainHandler.postDelayed(this, 30000)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_curriculum_fudao, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created before any listener below can call it.
        presenter = CurriculumPresenter(this)
        // 下拉刷新
        refreshDelegate = RefreshWrapper(refreshLayout.apply {
            setOnRefreshListener {
                presenter.loadClassConfig()
                presenter.loadMonthlyLessons(currentYearMonth, forceUpdate = true, selectDay = true)
            }
        })

        // 日历
        calendarYearMonth = calendarView.getCurrentYearMonth()
        currentYearMonth = calendarView.getCurrentYearMonth()

        calendarView.onMonthChanged = { yearMonth ->
            currentYearMonth = yearMonth
            presenter.loadMonthlyLessons(yearMonth, forceUpdate = true)
        }
        // The presenter is asked to select the day before selectedDay is updated.
        calendarView.onSelectedDayChanged = { yearMonthDay ->
            presenter.selectDay(yearMonthDay)
            selectedDay = yearMonthDay
        }

        // verticalOffset is 0 when expanded and negative while collapsing, so refresh is enabled
        // only at exactly 0.
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            appBarOffset = Math.abs(verticalOffset)
            refreshDelegate.enableRefresh(verticalOffset == 0)
        }

        // Both conditions must hold; for example, offset 0 while the pager is dragging still
        // disables refresh.
        calendarView.onPageStateChangeListener = { state ->
            refreshDelegate.enableRefresh(appBarOffset == 0 && state == ViewPager.SCROLL_STATE_IDLE)
        }

        calendarView.onClickNextListener = { }
        calendarView.onClickPrevListener = { }

        // 列表
        recyclerView.let { x ->
            x.layoutManager = LinearLayoutManager(x.context)
            // Adds 15 dp of space below every list item.
            x.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    super.getItemOffsets(outRect, itemPosition, parent)
                    outRect.bottom = x.dp(15).toInt()
                }
            })

            when (appInfo.deviceType) {
                DeviceType.ANDROID_HFS_P_PHONE, DeviceType.ANDROID_HFS_PHONE -> {
                    curriculumAdapter = Hfs4pCurriculumAdapter()
                }
                else -> {
                    // Deletions requested from inside this adapter go straight to
                    // presenter.deleteLesson without a confirmation dialog.
                    curriculumAdapter = CurriculumAdapter(this, compositeDisposable()) { teacherId, key ->
                        presenter.deleteLesson(teacherId, key)
                    }
                }
            }
            curriculumAdapter.bindToRecyclerView(x)
            // Child clicks are routed by view id in onLessonClick.
            curriculumAdapter.setOnItemChildClickListener { _, view, position ->
                onLessonClick(view, position)
            }
        }

        emptyView = LayoutInflater.from(requireContext())
            .inflate(R.layout.view_empty_lesson, null)
        emptyLessonTv = emptyView.findViewById(R.id.emptyLessonTv)


        // Re-marks the calendar for any months already in the cache.
        lessonsByMonth.forEach { (t, u) ->
            markCalendarMonth(t, u)
        }
        // Opens on the "lessonTime" argument in epoch milliseconds, or on the current time if that
        // argument is missing.
        changeDate(arguments?.getLong("lessonTime", System.currentTimeMillis())
            ?: System.currentTimeMillis())
        RxBus.add(DownloadEvent::class.java)
            .subscribe {
                if (needRefresh) {
                    recyclerView.post {
                        // The progress is recorded first, then only the row at
                        // getOuterIndex(lessonId) is rebound with the "progress" payload.
                        NewDownloadHelper.savePosition(it.lessonId, it.progress)
                        curriculumAdapter.notifyItemChanged(
                            NewDownloadHelper.getOuterIndex(
                                it.lessonId
                            ), "progress"
                        )
                    }
                }
            }.bindToLifecycle(this)
    }

    /**
     * An empty list is filled with the guide helper's sample rows so the guide has items to point
     * at; a non-empty list clears sampleDataShown instead.
     */
    private fun refreshCurriculumList() {
        if (curriculumAdapter.data.isNullOrEmpty()) {
            curriculumAdapter.setNewData(guideHelper.buildSampleData())
        } else {
            guideHelper.sampleDataShown = false
        }
    }

    override fun changeDate(time: Long) {
        // Posting defers the date change until the calendar has processed pending layout; the null
        // checks skip it once the view is gone.
        calendarView?.post {
            calendarView?.setCurrentDate(time)
        }

    }

    override fun gotoToday() {
        calendarView.goToToday()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears cached months and download position records along with the view.
        lessonsByMonth.clear()
        NewDownloadHelper.clearPosiRecords()
    }

    override fun onDeleteLessonSuccess() {
        // After a deletion, the current month is reloaded from the server and the day is
        // reselected.
        presenter.loadMonthlyLessons(currentYearMonth, forceUpdate = true, selectDay = true)
        BossLogCollector.log("kcb_qjxxqr_qr_click")
    }

    @SuppressLint("SetTextI18n")
    override fun showLessons(date: YearMonthDay, lessons: List<TimeTableInfo>) {
        dailyLessonTv?.let {
            // For example, two lessons on March 12 give "3月12日  共2节课".
            it.text = "${date.month}月${date.date}日  共${lessons.size}节课"
            it.visibility = View.VISIBLE
        }
        curriculumAdapter.setNewData(lessons)
    }

    override fun showEmptyView() {
        // Does nothing when the fragment is detached or has no view.
        if (view == null || context == null) {
            return
        }
        dailyLessonTv?.let {
            it.visibility = View.GONE
        }
        // The empty view must be set before empty data is applied so the adapter shows it.
        curriculumAdapter.emptyView = emptyView
        updateEmptyViewMargin()
        curriculumAdapter.setNewData(emptyList())
    }

    private fun updateEmptyViewMargin() {
        // Example: screen height 2000 px and dip(70) = 210 give a total of 1790. A scroll range of
        // 600 with an offset of 200 leaves 400, so the top margin is (1790 - 400) / 2 = 695.
        val total = requireContext().screenHeight() - requireActivity().dip(70)
        val dailyRange = appBarLayout.totalScrollRange - appBarOffset
        val top = (total - dailyRange) / 2
        val mLp = (emptyLessonTv.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(0, top, 0, 0)
        }
        emptyLessonTv.layoutParams = mLp
    }

    override fun onResume() {
        super.onResume()
        // Clears any pending run first, so repeated resumes never run two refresh loops at once.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.post(refreshRunnable)
        presenter.loadClassConfig()
        presenter.loadFollowInfo()
        needRefresh = true
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacksAndMessages(null)
        needRefresh = false
    }

    override fun showFollowInfo(it: FollowInfo) {
        followInfo = it
        // Follow info is stored for every device type, but only non-phone types pass it to the
        // adapter. The cast holds because those types created a CurriculumAdapter.
        when (appInfo.deviceType) {
            DeviceType.ANDROID_HFS_P_PHONE, DeviceType.ANDROID_HFS_PHONE ->{
                return
            }
            else -> {
            }
        }
        (curriculumAdapter as CurriculumAdapter).followInfo = it
    }

    override fun finishRefresh() {
        super.finishRefresh()
    }

    override fun showRefresh() {
        super.showRefresh()
    }

    override fun enableRefresh(enable: Boolean) {
        super.enableRefresh(enable)
    }

    private fun onLessonClick(view: View, position: Int) {
        // A position with no item ends the click silently.
        val lesson = curriculumAdapter.getItem(position) ?: return
        val teacherId = lesson.teacherUsername
        val teacherName = lesson.teacherFamilyName + "老师"
        when (view.id) {
            R.id.connectTv -> {
                // Throttled so that rapid taps open the lesson only once.
                CheckClick.invokeThrottled {
                    BossLogCollector.log("wdkb_sklb_qsk_click")
                    ARouter.getInstance()
                        .navigation(LessonApi::class.java)
                        .openTimeTable(lesson, activity as YxBaseActivity)
                    // The extra tracking event is sent only for ANDROID_HFS_P_PHONE.
                    if (appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
                        EventCollector.trackEvent("fd_xskb_Qpt")
                    }
                }
            }
            R.id.sendMessageTv -> {
                chatNavigator.showChatScreen(teacherId, teacherName)
            }
            R.id.deleteTv -> {
                requestLeave(lesson)
                BossLogCollector.log("kcb_sklb_qj_click")
            }
            R.id.content -> {
                // Tapping the item body only rebinds every row.
                curriculumAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showShieldDialog() {
        afdDialog1b(this) {
        }.show()
    }

    /**
     * 请假：已上过的课程直接提示；类型不为 2 的课程提示联系学习顾问；
     * 否则距上课时间过近时提示无法请假，其余弹出确认请假对话框
     */
    private fun requestLeave(timeTableInfo: TimeTableInfo) {
        val startTime = timeTableInfo.startTime
        val currentMills = System.currentTimeMillis()
        // Only lessons whose parsed type is 2 can be cancelled here; any other type is sent to the
        // adviser dialog unless it has already started.
        val lessonTypeDef = LessonTypeDef.parse2LessonTypeDef(timeTableInfo.lessonType)
        when {
            lessonTypeDef != 2 -> {
                if (startTime < currentMills) {
                    toast("已经上过的课程不用请假啦~")
                } else {
                    showFreeCancelDialog()
                }
            }
            else -> {
                // Example: if getLastSyncTime() returns 3600000 and the lesson starts in 30
                // minutes, the tip dialog shows; if it starts in 2 hours, the confirmation dialog
                // shows.
                if (startTime < currentMills) {
                    toast("已经上过的课程不用请假啦~")
                } else if (startTime < currentMills + configCache.getLastSyncTime()) {
                    showTipDialog()
                } else {
                    showDleteDialog(timeTableInfo.teacherId, timeTableInfo.key)
                }
            }
        }
    }

    private fun showFreeCancelDialog() {
        afdDialog1b(this) {
            dialogTitle = "请假提示"
            // Shows the phone number from followInfo.
            content = "试听课请假，请联系您的学习顾问${followInfo?.phone}"
        }.show()
    }

    private fun showTipDialog() {
        afdDialog1b(this) {
            dialogTitle = "请假提示"
            content = "距离课程上课时间已经很近了，无法请假"
            okButton {
            }

        }.show()
    }

    private fun showDleteDialog(teacherId: String, key: String) {
        // Only the OK button deletes; cancel just closes the dialog.
        afdDialog1a(this) {
            setDialogTitle("请假提示")
            setContent("确认要请假取消该课程吗?")
            okButton {
                presenter.deleteLesson(teacherId, key)
            }
            cancelButton {
            }
        }.show()
    }

    override fun addLessonsOfMonth(
        yearMonth: YearMonth,
        dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>
    ) {
        // Replaces any map cached earlier for the same month, then re-marks the calendar.
        lessonsByMonth[yearMonth] = dailyLessons
        markCalendarMonth(yearMonth, dailyLessons)
    }

    override fun getLessonsAt(yearMonthDay: YearMonthDay): List<TimeTableInfo>? {
        // Returns null both when the month is not cached and when the cached month has no entry
        // for that day.
        val curYearMonth = yearMonthDay.toYearMonth()
        if (lessonsByMonth.containsKey(curYearMonth)) {
            return lessonsByMonth[curYearMonth]?.get(yearMonthDay)
        }
        return null
    }

    override fun hasLessonsOfMonth(yearMonth: YearMonth): Boolean {
        return yearMonth in lessonsByMonth.keys
    }

    private fun markCalendarMonth(
        yearMonth: YearMonth,
        dailyLessons: Map<YearMonthDay, List<TimeTableInfo>>
    ) {
        // Example: a day with 3 lessons is marked "3节", and a day with an empty list gets an empty
        // mark.
        val marks = dailyLessons.mapValues {
            if (it.value.isEmpty()) {
                ""
            } else {
                "${it.value.size}节"
            }
        }
        calendarView.setNotes(yearMonth, marks)
    }


    override fun showCancelClassGuide() {

        // The checks run in order: an ongoing scroll wins, then an already active guide just
        // scrolls to its item, then the phone or pad path builds a new guide.
        when {
            guideHelper.scrolling -> return
            guideHelper.guideActive -> {
                guideHelper.scrollToItem(recyclerView, Rect())
            }
            isPhone -> {
                refreshCurriculumList()
                guideHelper.showGuide(requireActivity().window.decorView as ViewGroup, recyclerView) {
                    showEmptyView()
                }
            }
            else -> {
                // Scrolling is set before waiting, so repeated calls return early while the pad
                // waits for the app bar to move.
                guideHelper.scrolling = true
                //平板 等待appBar滚动以及日期布局滚动
                calendarView.post(object : Runnable {
                    override fun run() {
                        appBarLayout
                            ?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                                override fun onOffsetChanged(app: AppBarLayout?, i: Int) {
                                    if (calendarView == null) {
                                        return
                                    }
                                    // Fires only once the app bar has scrolled exactly the
                                    // calendar's height, e.g. at -900 for a 900 px calendar. With
                                    // data present it shows the pad guide and removes this
                                    // listener.
                                    if (i == -calendarView.height) {
                                        if (curriculumAdapter.data.isNullOrEmpty()) {
                                            return
                                        }
                                        guideHelper.showPadGuide(
                                            requireActivity().window.decorView as ViewGroup,
                                            recyclerView
                                        ) {
                                            showEmptyView()
                                        }
                                        appBarLayout.removeOnOffsetChangedListener(this)

                                    }
                                }
                            })
                    }
                })
            }
        }
    }
}
