/*
 * Binds a list of past lessons to rows that show the lesson's time, subject initial,
 * classification, title, teacher and order, each with a nested list of detail entries that folds
 * open and shut. expandedStates keeps a 0/1 flag per adapter position and expandedPosition tracks
 * the one open row. Opening a row closes the previous one through a partial notifyItemChanged
 * carrying PAYLOAD_VISIBILITY, which convertPayloads handles without a full rebind. Every convert
 * builds a fresh inner adapter fed by buildDetailItems, and other string payloads refresh one
 * download-progress entry in that inner list.
 */
package com.allalix.fudao.lesson.detail.review_list

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.detail.adapter.DetailPlaybackInfo
import com.allalix.fudao.lesson.detail.adapter.DetailPlaybackInfoExt
import com.allalix.fudao.lesson.detail.adapter.DetailReviewInfoNew
import com.allalix.fudao.lesson.detail.adapter.LessonDetailInfoMultiEntry
import com.allalix.fudao.lesson.detail.adapter.LessonDetailItemDecorationNew
import com.allalix.fudao.lesson.detail.adapter.NewDownloadHelper
import com.allalix.fudao.lesson.detail.adapter.ReviewDeatilInfoExt
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfoExt
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class StudyRecordListAdapter(var disposables: CompositeDisposable) : BaseQuickAdapter<StudentHistoryLessonNew, BaseViewHolder>(R.layout.item_review_study_record) {
    /**
     * Position of the row currently open, or -1 when every row is closed.
     */
    private var expandedPosition = -1
    /**
     * Flag per adapter position where 1 means expanded and 0 collapsed; convert, the click
     * listener and setNewData all index it by the position found in mData.
     */
    var expandedStates: MutableList<Int> = mutableListOf()

    companion object {
        // Payload that tells convertPayloads to only collapse a row, leaving its text and inner
        // adapter as they are.
        private const val PAYLOAD_VISIBILITY = "visi_key"
    }

    /**
     * Appended rows start collapsed; their flags are added after the existing ones, so each new
     * row's position lands on a 0 entry.
     */
    override fun addData(newData: MutableCollection<StudentHistoryLessonNew>) {
        super.addData(newData)
        val n = newData.size
        for (i in 0..n) {
            expandedStates.add(0)
        }
    }

    override fun setNewData(data: MutableList<StudentHistoryLessonNew>?) {
        super.setNewData(data)
        // A null list returns before the clear, so the previous flags and expandedPosition stay as
        // they were.
        data ?: return
        expandedStates.clear()
        val n = data.size
        for (i in 0..n) {
            // Only the first row starts expanded, and expandedPosition points at it so the first
            // tap on another row closes it.
            if (i == 0) {
                expandedStates.add(1)
                expandedPosition = 0
            } else {
                expandedStates.add(0)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StudentHistoryLessonNew) {
        // The position comes from searching mData for the first element equal to item, not from
        // the holder; it keys expandedStates and is handed to the inner adapter.
        val indexOf = mData.indexOf(item)
        // A new inner adapter is made on every bind, so any state held by the previous inner
        // adapter of this recycled view is dropped.
        val adapter = LessonInfoDetail4ReviewAdapter(mutableListOf(), disposables, indexOf)
        // The empty view is inflated with the item view as parent for layout params but not
        // attached to it.
        adapter.emptyView = LayoutInflater.from(helper.itemView.context).inflate(R.layout.item_empty_in_list_loading, helper.itemView as ViewGroup, false)
        val data = buildDetailItems(item)
        val time = item.startTime
        // startTime is read as epoch milliseconds and shown as month, day and hour:minute with the
        // 月 and 日 markers.
        val timeStr = formatDate(Date(time), "MM月dd日HH:mm")
        helper.getView<TextView>(R.id.timeTv).text = timeStr
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        setListHidden(recyclerView, data.isEmpty())
        // Lesson-type codes 1, 2 and 4 each get their own label; any other code falls through to
        // the 答疑课 label.
        val lessonTypeDef = LessonTypeDef.parse2LessonTypeDef(item.lessonType)
        val lessonClass = when (lessonTypeDef) {
            1 -> {
                "测评课"
            }

            2 -> {
                "正式课"
            }

            4 -> {
                "软测课"
            }

            else -> {
                "答疑课"
            }
        }
        val parser2TypeDef = SubjectTypeDef.parser2TypeDef(item.subject)
        val subject = SubjectTypeDef.parseMsg(parser2TypeDef)
        // Only the first character of the subject name is shown; TextUtils.isEmpty covers both
        // null and "" and yields an empty label.
        val subjectStr = if (TextUtils.isEmpty(subject)) "" else subject.substring(0, 1)
        helper.getView<TextView>(R.id.subjectTv).text = subjectStr

        // The 精准同步课 classification is shown under the shorter 同步课 label; any other value is shown
        // unchanged.
        helper.getView<TextView>(R.id.lessonType).text = if (item.courceClassfiy == "精准同步课") {
            "同步课"
        } else {
            item.courceClassfiy
        }

        helper.getView<TextView>(R.id.tvTitle).text = item.name
        helper.getView<TextView>(R.id.teacherTv).text = "· ${item.teacherInfo.familyName}老师"
        helper.getView<TextView>(R.id.classNmTv).text = "· 第${item.order}节课"
        helper.getView<TextView>(R.id.typeTv).text = "· $lessonClass"
        val imgControl = helper.getView<ImageView>(R.id.imgControl)
        // A collapsed row always hides the inner list; an expanded row shows it only when
        // buildDetailItems returned entries.
        if (expandedStates[indexOf] == 0) {
            imgControl.setImageResource(R.drawable.schedule_icon_open)
            setListHidden(recyclerView, true)
        } else {
            imgControl.setImageResource(R.drawable.schedule_icon_close)
            if (data.isEmpty()){
                setListHidden(recyclerView, true)
            } else {
                setListHidden(recyclerView, false)
            }
        }
        // The listener keeps this bind's position, data and views. Example: row 0 open, tap row 2:
        // flag 2 becomes 1, flag 0 becomes 0, row 0 gets the collapse payload and expandedPosition
        // becomes 2. Tapping an open row closes it and sets expandedPosition to -1.
        helper.getView<View>(R.id.zfClick).setOnClickListener {
            val expand = expandedStates[indexOf]
            if (expand == 0) {
                imgControl.setImageResource(R.drawable.schedule_icon_close)
                if (data.isEmpty()){
                    setListHidden(recyclerView, true)
                } else {
                    setListHidden(recyclerView, false)
                }
                expandedStates[indexOf] = 1
                if (expandedPosition != -1) {
                    expandedStates[expandedPosition] = 0
                    notifyItemChanged(expandedPosition, PAYLOAD_VISIBILITY)
                }
                expandedPosition = indexOf
            } else {
                recyclerView.visibility = View.GONE
                imgControl.setImageResource(R.drawable.schedule_icon_open)
                expandedStates[indexOf] = 0
                expandedPosition = -1
            }
        }
        // Recycled views keep their decorations, so checking the count keeps rebinds from stacking
        // another spacing decoration; none is added while the entry list is empty.
        if (recyclerView.itemDecorationCount == 0 && !data.isEmpty()) {
            recyclerView.addItemDecoration(LessonDetailItemDecorationNew(recyclerView.context, 24))
        }
        // The adapter is attached before its data is set, so the empty view stays up until
        // setNewData fills it.
        recyclerView.adapter = adapter
        adapter.setNewData(data)
    }

    /**
     * Hidden uses GONE, so the collapsed list takes no space in the row; the default argument
     * shows the view.
     */
    private fun setListHidden(view: View, isHidden: Boolean = false) {
        if (isHidden) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Entries are appended in a fixed order of type codes 2, 3, 5, 4, 6. Example: a 精准同步课 lesson
     * of type 2 with courseware gives [2, 3, 5, 4, 6]; the same lesson with type 4 and no
     * courseware gives [3, 6].
     */
    private fun buildDetailItems(shln: StudentHistoryLessonNew): List<LessonDetailInfoMultiEntry> {
        // This writes to the item itself, so every later lessonState check in this method passes.
        shln.lessonState = true
        val list = mutableListOf<LessonDetailInfoMultiEntry>()
        // The courseware entry is added only when the courseware string is neither null nor empty.
        val isIntelligentWorksShow = !TextUtils.isEmpty(shln.courseware)
        // Any previewState other than 1 is passed as true.
        val previewState = shln.previewState != 1
        if (isIntelligentWorksShow) {
            list.add(
                LessonDetailInfoMultiEntry(
                    2,
                    TimeTableInfoExt(
                        TimeTableDetail(
                            shln.timetable,
                            courseware = shln.courseware,
                            lessonId = shln.lessonId,
                            courseClassify = shln.courceClassfiy
                        ),
                        previewState
                    )
                )
            )
        }
        if (shln.lessonState) {
            list.add(
                LessonDetailInfoMultiEntry(
                    3,
                    DetailPlaybackInfoExt(
                        shln.name,
                        shln.lessonType,
                        shln.subject,
                        shln.teacherInfo.familyName,
                        shln.order,
                        shln.startTime,
                        shln.sessionsInfo,
                        DetailPlaybackInfo(
                            shln.lessonId,
                            shln.lessonType,
                            shln.isPlaybackReady,
                            state = shln.state
                        )
                    )
                )
            )
        }
        // Requires both a lesson type other than 4 and the 精准同步课 classification.
        if (shln.lessonState && shln.lessonType != 4 && shln.courceClassfiy == "精准同步课") {
            list.add(
                LessonDetailInfoMultiEntry(
                    5,
                    ReviewDeatilInfoExt(
                        shln.courceClassfiy,
                        shln.timetable,
                        DetailReviewInfoNew(
                            shln.lessonId,
                            shln.lessonType,
                            shln.isFdReportReady,
                            reviewsCards = shln.reviewCards,
                            reviewVideos = shln.reviewVideos,
                            threeColorNotes = shln.threeColorNotes,
                            homework = shln.homework,
                            timetable = shln.timetable
                        )
                    )
                )
            )
        }
        if (shln.lessonState && (shln.lessonType != 4)) {
            //课后检测
            list.add(
                LessonDetailInfoMultiEntry(
                    4,
                    ReviewDeatilInfoExt(
                        shln.courceClassfiy,
                        shln.timetable,
                        DetailReviewInfoNew(
                            shln.lessonId,
                            shln.lessonType,
                            shln.isFdReportReady,
                            reviewsCards = shln.reviewCards,
                            reviewVideos = shln.reviewVideos,
                            threeColorNotes = shln.threeColorNotes,
                            homework = shln.homework,
                            timetable = shln.timetable
                        )
                    )
                )
            )
        }
        // The timetable entry is added only for the 精准同步课 classification.
        if (shln.courceClassfiy == "精准同步课" && shln.lessonState) {
            list.add(
                LessonDetailInfoMultiEntry(
                    6,
                    TimeTableDetail(shln.timetable)
                )
            )
        }

        return list
    }

    /**
     * Only the first payload is read, and payloads that are not strings are ignored.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: StudentHistoryLessonNew, payloads: List<Any>) {
        when (val payload = payloads[0]) {
            is String -> {
                if (payload == PAYLOAD_VISIBILITY) {
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView.apply {
                        visibility = View.GONE
                    }
                    val imgControl = helper.getView<ImageView>(R.id.imgControl)
                    imgControl.setImageResource(R.drawable.schedule_icon_open)
                } else {
                    // Any other string payload asks the inner list to redraw one entry; the inner
                    // position is looked up from the lesson id, and the "progress" payload limits
                    // the redraw on the inner adapter.
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val adapter = recyclerView.adapter
                    // The change is posted so it runs after the current layout pass; if the inner
                    // list has no adapter the safe call does nothing.
                    recyclerView.post {
                        adapter?.notifyItemChanged(NewDownloadHelper.getInnerPosition(item.lessonId), "progress")
                    }
                }
            }
        }
    }
}
