/*
 * Shows a student's timetable as a list of lesson cards. Each card can expand into a nested list
 * of detail entries, and at most one card is meant to be open at a time. The per-card open/closed
 * flags live in itemStates, and expandedPosition points at the open card. Detail lists are fetched
 * through requestLessonDetail, turned into typed entries by buildLessonEntries, cached per
 * timetable id, and shown in an inner LessonInfoDetailAdapter. Partial refreshes go through
 * convertPayloads and its string payload keys. A shared "more" popup leads to the leave-request
 * checks in tryToDeleteLesson, which end in dialogs or in the deletBlock callback.
 */
package com.allalix.fudao.lesson.curriculum.student

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.base.subscribeBy
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudao.common.weight.getStateDrawable
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.FileUtils
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.detail.adapter.DetailPlaybackInfo
import com.allalix.fudao.lesson.detail.adapter.DetailPlaybackInfoExt
import com.allalix.fudao.lesson.detail.adapter.DetailReviewInfoNew
import com.allalix.fudao.lesson.detail.adapter.LessonDetailInfoMultiEntry
import com.allalix.fudao.lesson.detail.adapter.LessonDetailItemDecorationNew
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.fudao.lesson.detail.adapter.ReviewDeatilInfoExt
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.extensions.resource.dp
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonDownloadStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherOnlineStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfoExt
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.yxdnaui.showDialogV1
import com.allalix.yxdnaui.showDialogV2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Every subscription made here is added to compositeDisposable, so the owner controls when pending
 * requests are dropped. deletBlock receives the teacherId and key of the lesson the user confirmed
 * leave for. It defaults to a no-op.
 */
class CurriculumAdapter(private var fg: BaseFragment,
                        var compositeDisposable: CompositeDisposable,
                        val deletBlock: (String, String) -> Unit = { _, _ -> })
    : BaseQuickAdapter<TimeTableInfo, BaseViewHolder>(R.layout.item_latest_lesson) {

    // Created on the first tap of a card's more button and reused for every card after that.
    private var morePopup: PopupWindow? = null
    // The card the popup was last opened for; the leave action reads it when tapped, not at
    // creation time.
    private var morePopupInfo: TimeTableInfo? = null
    // Open/closed flag per list index: 1 means expanded and 0 means collapsed. convert reads it by
    // the item's position in mData.
    var itemStates = mutableListOf<Int>()
    // Index of the expanded card, or -1 when none is expanded. Expanding another card collapses
    // this one first.
    private var expandedPosition = -1
    // Detail entries keyed by timetable id. Rebinding an expanded card draws the cached list right
    // away, before the fresh request returns.
    private val lessonDetailCache = hashMapOf<String, List<LessonDetailInfoMultiEntry>>()
    // Filled asynchronously by requestFollower. The trial-lesson leave dialog reads its phone from
    // here.
    var followInfo: FollowInfo? = null

    companion object {
        const val VISIBILITY_PAYLOAD = "visi_key"
        const val BUTTON_STAT_PAYLOAD = "button_stat"
    }

    // Resets the flags on every new data set so that only index 0 starts expanded. A null list
    // keeps the previous flags.
    override fun setNewData(data: MutableList<TimeTableInfo>?) {
        super.setNewData(data)
        data ?: return
        itemStates.clear()
        val size = data.size
        for (index in 0..(size)) {
            if (index == 0) {
                itemStates.add(1)
                expandedPosition = 0
            } else {
                itemStates.add(0)
            }
        }
    }

    // Fills a card's header, teacher and time fields, its buttons and its expand state. It also
    // wires the more button and the expand toggle.
    override fun convert(helper: BaseViewHolder, item: TimeTableInfo) {
        // indexOf finds the first equal item, so the position comes from the data list, not from
        // the holder.
        val position = mData.indexOf(item)
        val appInfo: AppInfo = appKodein.direct.instance<AppInfo>()
        val globalConfigCache: GlobleConfigCache = appKodein.direct.instance<GlobleConfigCache>()
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // Hidden by default so a recycled holder never shows a detail list left over from another
        // card.
        setViewHidden(recyclerView, true)
        helper.getView<View>(R.id.view_more).setOnClickListener {
            // The follower info loads in the background while the popup opens, so followInfo may
            // still hold the previous value when the popup appears.
            requestFollower { followInfo = it }
            showMorePopup(helper.itemView as ViewGroup, it, item)
        }
        helper.getView<TextView>(R.id.lessonType).text =
                if (item.courceClassfiy == "精准同步课") "同步课" else item.courceClassfiy
        val subjectName = SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(item.subject))
        helper.getView<TextView>(R.id.subjectTv).text =
                if (TextUtils.isEmpty(subjectName)) "" else subjectName.substring(0, 1)
        helper.getView<TextView>(R.id.tvTitle).text =
                if (item.lessonName.isEmpty()) formatDate(Date(item.startTime), "yyyy-MM-dd") +
                        SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(item.subject))
                else item.lessonName

        val lessonType = LessonTypeDef.parse2LessonTypeDef(item.lessonType)
        //教师信息
        helper.getView<ImageView>(R.id.avatarIv)
                .showCircle(item.teacherAvatar, R.drawable.default_avatar)
        helper.setText(R.id.teacherNameTv, "${item.teacherFamilyName}老师")
        val statusType = TeacherOnlineStatusDef.parser2TypeDef(item.teacherOnlineStatus)
        // The parsed online status is shown as a bracketed label, and the same status picks the
        // indicator drawable on the next line.
        helper.setText(R.id.statusTv, "[${TeacherOnlineStatusDef.parseMsg(TeacherOnlineStatusDef.parser2TypeDef(statusType))}]")
        helper.getView<ImageView>(R.id.statusIv).setBackgroundCompat(mContext.getDrawableCompat(getStateDrawable(statusType)))

        //本节课信息
        when (lessonType) {
            2 -> {
                helper.setText(R.id.typeTv, "正式课")
            }
            4 -> {
                helper.setText(R.id.typeTv, "软测课")
            }
            else -> {
                helper.setText(R.id.typeTv, "试听课")
            }
        }
        helper.setText(R.id.timeTv, "上课时间" +
                "${formatDate(Date(item.startTime), "HH:mm")}~" +
                formatDate(Date(item.showEndTime()), "HH:mm"))

        //按钮显示
        when (appInfo.deviceType) {
            DeviceType.ANDROID_HFS_P_PHONE -> {
                helper.setGone(R.id.sendMessageTv, false)
                helper.setVisible(R.id.connectTv, true)
                helper.setText(R.id.connectTv, "去旁听")
            }
            DeviceType.ANDROID_HFS_PHONE -> {
                helper.setGone(R.id.sendMessageTv, false)
                helper.setVisible(R.id.connectTv, true)
                helper.setText(R.id.connectTv, "去上课")
            }
            else -> {
                helper.setVisible(R.id.sendMessageTv, true)
                helper.setVisible(R.id.connectTv, true)
                helper.setText(R.id.connectTv, "去上课")
                if (lessonType == 4) {
                    helper.setVisible(R.id.sendMessageTv, false)
                }
            }
        }
        helper.getView<TextView>(R.id.connectTv).apply {
            // The connect button is enabled only inside the lesson time window;
            // BUTTON_STAT_PAYLOAD re-runs this check without a full rebind.
            isEnabled = isWithinLessonWindow(item.startTime, item.showEndTime(), globalConfigCache)
        }
        // Taps on these two views go to the adapter's child-click listener, not to handlers set
        // here.
        helper.addOnClickListener(R.id.sendMessageTv, R.id.connectTv)

        //数据
        val imgControl = helper.getView<ImageView>(R.id.imgControl)
        if (itemStates.get(position) == 0) {
            imgControl.setImageResource(R.drawable.schedule_icon_open)
            setViewHidden(recyclerView, true)
        } else {
            // Draws the cached entries at once, then the request below replaces them with fresh
            // data.
            lessonDetailCache[item.id]?.also {
                imgControl.setImageResource(R.drawable.schedule_icon_close)
                if (it.isEmpty()) {
                    setViewHidden(recyclerView, true)
                } else {
                    showLessonDetailList(recyclerView, helper, it, position)
                    setViewHidden(recyclerView, false)
                }
            }
            requestLessonDetail(item.id) {
                recyclerView ?: return@requestLessonDetail
                // The holder may have been recycled for another card while the request was
                // running. The update is dropped unless the holder still sits at this position
                // once headers are subtracted.
                if (helper.adapterPosition - headerLayoutCount != position) return@requestLessonDetail
                imgControl.setImageResource(R.drawable.schedule_icon_close)
                if (it.isEmpty()) {
                    setViewHidden(recyclerView, true)
                } else {
                    showLessonDetailList(recyclerView, helper, it, position)
                    setViewHidden(recyclerView, false)
                }
            }
        }
        //控制
        helper.getView<View>(R.id.zfClick).setOnClickListener {
            if (itemStates.get(position) == 0) {
                requestLessonDetail(item.id) {
                    recyclerView ?: return@requestLessonDetail
                    imgControl.setImageResource(R.drawable.schedule_icon_close)
                    if (it.isEmpty()) {
                        setViewHidden(recyclerView, true)
                    } else {
                        showLessonDetailList(recyclerView, helper, it, position)
                        setViewHidden(recyclerView, false)
                    }
                    // The flag changes only after the data arrives, so a failed request leaves the
                    // card collapsed.
                    itemStates.set(position, 1)
                    if (expandedPosition != -1) {
                        itemStates.set(expandedPosition, 0)
                        notifyItemChanged(expandedPosition, VISIBILITY_PAYLOAD)
                    }
                    expandedPosition = position
                }
            } else {
                setViewHidden(recyclerView, true)
                imgControl.setImageResource(R.drawable.schedule_icon_open)
                itemStates.set(position, 0)
                expandedPosition = -1
            }
        }
    }

    // The callback gets null on a network error or on any response code other than 0.
    private fun requestFollower(function: (FollowInfo?) -> Unit = { _ -> }) {
        val userCenterService: UserCenterService =
                appKodein.direct.instance<UserCenterService>()
        userCenterService.getFollowInfo().subscribeBy(onError = {
            function.invoke(null)
        }, onNext = {
            when (it.code) {
                0 -> function.invoke(it.data)
                else -> function.invoke(null)
            }
        }).addTo(compositeDisposable)
    }

    // Builds a fresh inner adapter on every call and passes the outer position to it. The loading
    // empty view is inflated against the card's root without being attached.
    private fun showLessonDetailList(recyclerView: RecyclerView, helper: BaseViewHolder, list: List<LessonDetailInfoMultiEntry>, position: Int) {
        val lessonInfoDetailAdapter = LessonInfoDetailAdapter(mutableListOf(), compositeDisposable, position)
        lessonInfoDetailAdapter.setEmptyView(LayoutInflater.from(helper.itemView.context)
                .inflate(R.layout.item_empty_in_list_loading, helper.itemView as ViewGroup, false))
        // The spacing decoration is added only once per RecyclerView, and only when there is
        // content, so rebinding does not stack the spacing.
        if (recyclerView.itemDecorationCount == 0 && list.isNotEmpty()) {
            val context = recyclerView.context
            val decoration = LessonDetailItemDecorationNew(context, 24)
            recyclerView.addItemDecoration(decoration)
        }
        recyclerView.adapter = lessonInfoDetailAdapter
        lessonInfoDetailAdapter.setNewData(list)
    }

    // Loads one timetable's details, merges in the local download state, and builds the entries.
    // It caches them under timetableId and then calls onBack. If the request fails, onBack is
    // never called.
    private fun requestLessonDetail(timetableId: String, onBack: (List<LessonDetailInfoMultiEntry>) -> Unit = { _ -> }) {
        // The progress indicator is dismissed in onComplete or onError.
        fg.showProgress()
        val lessonDataSource: LessonDataSource = appKodein.direct.instance<LessonDataSource>()
        val playbackSource = appKodein.direct.instance<PlaybackDataSource>()
        lessonDataSource.getTimetableDetails(timetableId)
                .map {
                    // A response without data throws here. The error goes to onError, which still
                    // hides the progress indicator.
                    val timeTableDetail = it.data!!
                    if (timeTableDetail.relLessonId.isNotEmpty()) {
                        // A local download record exists only for lessons that were fetched
                        // before; without a record, state keeps its server value.
                        val lessonDownloadCache = playbackSource.getHistoryLesson(timeTableDetail.relLessonId)
                        lessonDownloadCache?.let { it ->
                            timeTableDetail.state = LessonDownloadStatusDef.parser2TypeDef(it.status)
                            // For state 5, the files are checked on disk. If the check fails,
                            // state drops to 1 and the stale record is deleted.
                            if (timeTableDetail.state == 5) {
                                if (!FileUtils.hasLessonFiles(it)) {
                                    //如果文件检验不过
                                    timeTableDetail.state = 1
                                    playbackSource.deleteHistoryLessons(listOf(timeTableDetail.relLessonId))
                                }
                            } else if (timeTableDetail.state != 3) {
                                // For any state other than 3 or 5, the lesson keeps its state only
                                // while a download context for the same lessonId is active;
                                // otherwise state becomes 3.
                                DownloadManager.lessonDownloadContexts.values.firstOrNull { info ->
                                    info.lesson.lessonId == it.lessonId
                                } ?: let {
                                    // 如果current没有
                                    timeTableDetail.state = 3
                                }
                            }
                        }
                    }
                    return@map it
                }
                .fdUiSubscribeBy(onError = { fg.hideProgress() }, onComplete = {
                    fg.hideProgress()
                }) {
                    val data = buildLessonEntries(it);
                    lessonDetailCache.put(timetableId, data)
                    onBack.invoke(data)
                }.addTo(compositeDisposable)
    }

    // Only the first payload is read. A non-String payload casts to null and is ignored.
    override fun convertPayloads(helper: BaseViewHolder, item: TimeTableInfo, payloads: MutableList<Any>) {
        when (payloads[0] as? String) {
            VISIBILITY_PAYLOAD -> {
                // Collapses the card without rebinding it; sent when another card is expanded.
                helper.getView<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                helper.getView<ImageView>(R.id.imgControl).setImageResource(R.drawable.schedule_icon_open)
            }
            BUTTON_STAT_PAYLOAD -> {
                helper.getView<TextView>(R.id.connectTv).apply {
                    val globalConfigCache: GlobleConfigCache = appKodein.direct.instance<GlobleConfigCache>()
                    isEnabled = isWithinLessonWindow(item.startTime, item.showEndTime(), globalConfigCache)
                }
            }
            null -> {
            }
            else -> helper.getView<RecyclerView>(R.id.recyclerView).apply {
                val adapter = this.adapter
                post {
                    if (item != null) {
                        adapter?.notifyItemChanged(NewDownloadHelper.getInnerPosition(item.relLessonId), "progress")
                    }

                }
            }
        }
    }


    //创建api数据
    private fun buildLessonEntries(it: TimeTableDetail): MutableList<LessonDetailInfoMultiEntry> {
        // A lesson counts as held once it has a session id. Most of the branches below depend on
        // this flag.
        it.lessonState = !TextUtils.isEmpty(it.relSessionId)
        val result = mutableListOf<LessonDetailInfoMultiEntry>()
        //预习资料
        if (!TextUtils.isEmpty(it.courseware)) {
            // Before the session there is preview entry 0, plus entry 1 for "精准同步课". After it
            // there is entry 2, whose flag is true unless previewState is 1.
            if (!it.lessonState) {
                result.add(LessonDetailInfoMultiEntry(0, it))
                if (it.courceClassfiy == "精准同步课")
                    result.add(LessonDetailInfoMultiEntry(1, it))
            } else if (it.previewState != 1) {
                result.add(LessonDetailInfoMultiEntry(2, TimeTableInfoExt(it, true)))
            } else {
                result.add(LessonDetailInfoMultiEntry(2, TimeTableInfoExt(it, false)))
            }
        }

        //播放
        if (it.lessonState) {
            val title = if (it.lessonName.isEmpty())
                formatDate(Date(it.startTime), "yyyy-MM-dd") +
                        SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(it.subject))
            else it.lessonName
            // Playback entry; its state is the download state worked out in requestLessonDetail.
            result.add(LessonDetailInfoMultiEntry(3, DetailPlaybackInfoExt(
                    title,
                    it.lessonType,
                    it.subject,
                    it.teacherFamilyName,
                    it.formalLessonOrder,
                    it.startTime,
                    it.sessionsInfo,
                    DetailPlaybackInfo(it.relLessonId, it.lessonType,
                            it.isPlaybackReady, state = it.state))))
        }
        //点评
        if (it.lessonState && it.lessonType != 4 && it.courceClassfiy == "精准同步课")
            result.add(LessonDetailInfoMultiEntry(5, ReviewDeatilInfoExt(it.courceClassfiy,
                    it.id, DetailReviewInfoNew(it.relLessonId, it.lessonType,
                    it.isFdReportReady,
                    reviewCards = it.reviewCards,
                    reviewVideos = it.reviewVideos,
                    threeColorNotes = it.threeColorNotes,
                    homework = it.homework,
                    sessionId = it.id))))
        // Lesson type 4 gets no review entries.
        if (it.lessonState && it.lessonType != 4) {
            result.add(LessonDetailInfoMultiEntry(4, ReviewDeatilInfoExt(it.courceClassfiy,
                    it.id, DetailReviewInfoNew(it.relLessonId, it.lessonType,
                    it.isFdReportReady,
                    reviewCards = it.reviewCards,
                    reviewVideos = it.reviewVideos,
                    threeColorNotes = it.threeColorNotes,
                    homework = it.homework,
                    sessionId = it.id))))
        }
        if (it.courceClassfiy == "精准同步课" && it.lessonState) {
            result.add(LessonDetailInfoMultiEntry(6, it))
        }
        return result
    }


    // True from startTime minus globle.endTime until endTime plus globle.startTime, in
    // milliseconds. Example: with a 600000 offset, a 10:00 lesson becomes enabled at 9:50.
    private fun isWithinLessonWindow(startTime: Long, endTime: Long, globle: GlobleConfigCache): Boolean {
        return System.currentTimeMillis() >= startTime - globle.endTime
                && System.currentTimeMillis() <= endTime + globle.startTime
    }

    private fun setViewHidden(view: View, hidden: Boolean = false) {
        view.apply {
            if (hidden) this.visibility = View.GONE else this.visibility = View.VISIBLE
        }
    }


    // A tap while the popup is showing dismisses it, and a tap while it is hidden shows it again.
    // The first show uses a slightly different x/y offset from later shows. The window is dimmed
    // to 0.7 whenever the popup shows.
    private fun showMorePopup(rootView: ViewGroup, anchor: View, info: TimeTableInfo) {
        morePopupInfo = info
        if (morePopup != null) {
            if (morePopup!!.isShowing) {
                morePopup!!.dismiss()
            } else {
                morePopup?.showAsDropDown(anchor, 0, mContext.dp(10).toInt())
                setWindowAlpha(0.7f)
            }
        } else {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.pop_more_in_lesson_layout, rootView, false)
            morePopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Uses morePopupInfo rather than info, because the listener is created once and must
            // act on the card tapped most recently.
            view.findViewById<TextView>(R.id.askLeave).setOnClickListener {
                morePopupInfo?.let { tryToDeleteLesson(it) }
                BossLogCollector.log("kcb_sklb_qj_click")
                morePopup?.dismiss()
            }
            // Every dismissal restores full window alpha, whether it comes from an outside touch
            // or from the leave action.
            morePopup?.setOnDismissListener {
                setWindowAlpha(1f)
            }
            morePopup?.isOutsideTouchable = true
            // A background drawable is set together with isOutsideTouchable so that touches
            // outside the popup close it.
            morePopup?.setBackgroundDrawable(ColorDrawable())
            morePopup?.showAsDropDown(anchor, -mContext.dp(3).toInt(), mContext.dp(5).toInt())
            setWindowAlpha(0.7f)
        }
    }

    // Does nothing while the fragment is not attached to an activity.
    fun setWindowAlpha(alpha: Float) {
        val activity = fg.activity
        if (activity != null) {
            val window = activity.window
            val lp = window.attributes
            lp.alpha = alpha
            activity.window?.attributes = lp
        }
    }

    /**
     * 删除课程判断
     * 1、时间判断
     * 2、试听课判断
     * 3、request接口
     */
    private fun tryToDeleteLesson(info: TimeTableInfo) {
        // Example for lesson type 2: now is 9:00 and getLastSyncTime() returns 7200000. A 10:30
        // start then falls inside the cutoff, so the tip dialog appears. An 11:30 start falls
        // outside it and opens the confirm dialog.
        val globalConfigCache = appKodein.direct.instance<GlobleConfigCache>()
        val now = System.currentTimeMillis()
        val startTime = info.startTime
        when (LessonTypeDef.parse2LessonTypeDef(info.lessonType)) {
            2 -> when {
                // Lessons that have already started are refused with a toast, whatever their type.
                startTime < now -> fg.showToast("已经上过的课程不用请假啦~")
                startTime < now + globalConfigCache.getLastSyncTime() -> showTipDialog()
                else -> showDeleteDialog(info.teacherId, info.key)
            }
            else -> when {
                startTime < now -> fg.showToast("已经上过的课程不用请假啦~")
                else -> showFreeCancelDialog()
            }
        }

    }

    private fun showFreeCancelDialog() {
        // Has no button of its own, and shows "null" in the text if followInfo was never loaded.
        fg.showDialogV2 {
            setDialogTitle("请假提示")
            setContent("试听课请假，请联系您的学习顾问${followInfo?.phone}")
        }.display()
    }

    private fun showTipDialog() {
        fg.showDialogV2 {
            setDialogTitle("请假提示")
            setContent("距离课程上课时间已经很近了，无法请假")
            okButton {
            }
        }.display()
    }

    // teacherId and key are passed unchanged to deletBlock. Only the negative button does this;
    // the positive button just closes the dialog.
    private fun showDeleteDialog(teacherId: String, key: String) {
        fg.showDialogV1 {
            setContent("确认要请假取消该课程吗?")
            setDialogTitle("请假提示")
            negativeButton {
                deletBlock(teacherId, key)
            }
            positiveButton {
            }
        }.display()
    }

}
