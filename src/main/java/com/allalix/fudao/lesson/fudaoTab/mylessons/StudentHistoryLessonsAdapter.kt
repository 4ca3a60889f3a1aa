/*
 * Binds each past-lesson record to one list row and keeps that row in step with download and
 * delete events. During binding, convert fills in the subject, the title and the teacher/type/date
 * line, then sets up the class-report button, the homework button and the download status area. It
 * works out a homework state and stores it on the item, and the homework click handler reads it
 * back from there later. Every navigation from a row first calls navigateListener. update and
 * delete change fields on matching items and then redraw the whole list on the UI thread, so
 * convert shows the new state on the next bind.
 */
package com.allalix.fudao.lesson.fudaoTab.mylessons

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.homework.HomeworkApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.download.DownloadEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.offlinelesson.DeleteEvent
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.ProgressBarView
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkState
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import org.jetbrains.anko.runOnUiThread
import java.util.Date

/**
 * navigateListener defaults to a no-op, so callers that don't need a pre-navigation hook can omit
 * it.
 */
class StudentHistoryLessonsAdapter(
        private val navigateListener: () -> Unit = {})
    : BaseQuickAdapter<StudentHistoryLessonNew, BaseViewHolder>(R.layout.item_history_lesson_new) {
    // Resolved once per adapter through ARouter's service lookup; the result can be null, which is
    // why every use below goes through a safe call.
    private val homeworkApi = ARouter.getInstance().navigation<HomeworkApi>(HomeworkApi::class.java)
    // Normalises a numeric string by parsing and re-printing it, e.g. "007" becomes "7";
    // non-numeric input makes toInt throw NumberFormatException.
    private fun String.toPlainNumber(): String {
        return this.toInt().toString()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StudentHistoryLessonNew) {
        // Maps the raw subject code to a type definition and then to a display name; only its
        // first character is shown in the badge.
        val subjectType = SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(item.subject))
        val lessonType = LessonTypeDef.parse2LessonTypeDef(item.lessonType)

        // When the display name is empty the badge falls back to a fixed single character instead
        // of staying blank.
        helper.getView<TextView>(R.id.subjectTv).text = if (subjectType.isEmpty()) "语" else subjectType.first().toString()

        helper.getView<TextView>(R.id.lessonNameTv).text = item.name

        // startTime is turned into a Date as epoch milliseconds and shown at day precision only.
        val dateStr = formatDate(Date(item.startTime), "yyyy-MM-dd")
        // Only types 1, 2 and 4 get a label; for type 2 with order 3 the label embeds the number
        // 3, and any other type yields an empty segment between the separators.
        val typeInfo = when (lessonType) {
            1 -> "测评课"
            2 -> "第${item.order}节课"
            4 -> "软测课"
            else -> ""
        }
        helper.getView<TextView>(R.id.teacher_nameTv).text = item.teacherInfo.familyName + "老师" + "  |  " + "$typeInfo" + "  |  " + dateStr

        // The play icon always opens the playback list without checking isPlaybackReady, unlike
        // the whole-row click further down.
        helper.getView<ImageView>(R.id.playIv).setOnClick {
            navigateListener()
            ARouter.getInstance().build("/fd_replay/lessonPlaybackListActivity")
                    .withInt("lessonType", LessonTypeDef.parse2LessonTypeDef(item.lessonType))
                    .withString("lessonId", item.lessonId).navigation()
        }

        // Clicks on this child view go to the adapter's item-child click callback registered by
        // the owner, not to a handler defined here.
        helper.addOnClickListener(R.id.playbackRl)

        // Report text, enabled flag and colour all follow isFdReportReady, so a ready report shows
        // in r12 and a missing one in c27.
        helper.getView<TextView>(R.id.lessonReportTv).text = if (item.isFdReportReady) "上课报告" else "暂无报告"
        helper.getView<TextView>(R.id.lessonReportTv).isEnabled = item.isFdReportReady
        helper.getView<TextView>(R.id.lessonReportTv).setTextColor(
                if (item.isFdReportReady)
                    ContextCompat.getColor(mContext, R.color.r12)
                else
                    ContextCompat.getColor(mContext, R.color.c27))
        // The tracking event fires before the readiness check, so taps on a missing report are
        // counted too.
        helper.getView<TextView>(R.id.lessonReportTv).setOnClick {
            EventCollector.instance.trackEvent("tab_fudao_shangkebaogao")
            if (item.isFdReportReady) {
                val lessonId = item.lessonId
                navigateListener()
                // The report page is loaded from the global base URL with the lesson id and the
                // parsed lesson type passed as query parameters.
                mContext.startActivity(WebViewLauncher.createIntent(mContext, GlobalConfig.instance.baseUrl, "上课报告",
                        "/classReport.html?lessonId=$lessonId&lessonType=$lessonType&mobile=true"))
            } else {
                Toast.makeText(mContext, "本节课没有上课报告", Toast.LENGTH_SHORT).show()
            }
        }

        //作业报告
        val homeworTv = helper.getView<TextView>(R.id.homeworkReportTv)
        val redTip = helper.getView<View>(R.id.homeworkTip)
        // An empty homework id means nothing was assigned; the button is disabled and the state is
        // set so the click handler shows a toast.
        if (item.homework.id.isEmpty()) {
            homeworTv.text = "暂无作业"
            item.homework.homeworkState = HomeworkState.NO_HOMEWORK
            homeworTv.isEnabled = false
            redTip.visibility = View.GONE
        } else {
            homeworTv.isEnabled = true
            // A judgeTime of zero means not yet graded, and an answerTime of zero means not yet
            // submitted; only the unsubmitted case shows the red dot as a prompt.
            if (item.homework.judgeTime == 0L) { //未批改
                if (item.homework.answerTime == 0L) { //未做作业
                    homeworTv.text = "提交作业"
                    item.homework.homeworkState = HomeworkState.DO_HOMEWORK
                    redTip.visibility = View.VISIBLE
                } else {
                    homeworTv.text = "作业未批改"
                    item.homework.homeworkState = HomeworkState.PER_REVIEW
                    redTip.visibility = View.GONE
                }
            } else {
                homeworTv.text = "作业报告"
                item.homework.homeworkState = HomeworkState.SHOW_REPORT
                // Once graded, the red dot stays until checkedHomeworkClickTime records that the
                // report has been opened.
                if (item.homework.checkedHomeworkClickTime == 0L) {
                    redTip.visibility = View.VISIBLE
                } else {
                    redTip.visibility = View.GONE
                }
            }
        }
        // Colour follows the enabled flag set in the branches above, so only the no-homework case
        // gets c27.
        helper.getView<TextView>(R.id.homeworkReportTv).setTextColor(
                if (homeworTv.isEnabled)
                    ContextCompat.getColor(mContext, R.color.r12)
                else
                    ContextCompat.getColor(mContext, R.color.c27))
        // The listener is on the enclosing homeworkReportRv view and dispatches on the state
        // stored on the item during convert, so it acts on whatever the last bind computed.
        helper.getView<View>(R.id.homeworkReportRv).setOnClick {
            when (item.homework.homeworkState) {
                HomeworkState.NO_HOMEWORK -> Toast.makeText(mContext, "老师尚未布置作业", Toast.LENGTH_SHORT).show()
                HomeworkState.DO_HOMEWORK -> {
                    EventCollector.instance.trackEvent("tab_fudao_zuozuoye")
                    navigateListener()
                    homeworkApi?.startHomeworkActivity(mContext, item.homework.id, item.homework.name)
                }
                HomeworkState.PER_REVIEW -> {
                    navigateListener()
                    homeworkApi?.openPractiseDetail(item.homework.id, item.homework.name, mContext)
                }
                HomeworkState.SHOW_REPORT -> {
                    EventCollector.instance.trackEvent("tab_fudao_zuoyebaogao")
                    navigateListener()
                    // The homework entry is removed through the API before the detail page opens
                    // for the same id and name.
                    homeworkApi?.removeHomework(item.homework.id)
                    homeworkApi?.openPractiseDetail(item.homework.id, item.homework.name, mContext)
                }
                else -> {
                }
            }
        }

        // Tapping anywhere else on the row opens playback only when isPlaybackReady; otherwise it
        // shows a toast using the clicked view's context.
        helper.itemView.setOnClick {
            if (item.isPlaybackReady) {
                EventCollector.instance.trackEvent("tab_fudao_dingjibofang")
                navigateListener()
                ARouter.getInstance().build("/fd_replay/lessonPlaybackListActivity")
                        .withInt("lessonType", LessonTypeDef.parse2LessonTypeDef(item.lessonType))
                        .withString("lessonId", item.lessonId).navigation()
            } else {
                Toast.makeText(it.context, "本节课没有回放", Toast.LENGTH_SHORT).show()
            }
        }
        // Download states 1 to 6 each set the status text, progress bar visibility and icon; any
        // other value leaves these views as they were from the row's previous binding.
        when (item.state) {
            1 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "下载回放"
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, 0)
                val downloadPbv = helper.getView<ProgressBarView>(R.id.playbackPbv)
                downloadPbv.visibility = View.GONE
            }
            // Only the downloading state shows the progress bar and feeds currentProgress into it.
            2 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "下载中"
                helper.getView<ProgressBarView>(R.id.playbackPbv).visibility = View.VISIBLE
                val iconResId = R.drawable.tutor_icon_zt
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, iconResId)
                helper.getView<ProgressBarView>(R.id.playbackPbv)
                        .setProgress(item.currentProgress)//下载进度
            }
            3 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "已暂停"
                helper.getView<ProgressBarView>(R.id.playbackPbv).visibility = View.GONE
                val iconResId = R.drawable.tutor_icon_xz
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, iconResId)
            }
            4 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "等待下载"
                helper.getView<ProgressBarView>(R.id.playbackPbv).visibility = View.GONE
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, 0)
            }
            5 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "查看回放"
                helper.getView<ProgressBarView>(R.id.playbackPbv).visibility = View.GONE
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, 0)
            }
            6 -> {
                helper.getView<TextView>(R.id.playbackTv).text = "下载失败"
                helper.getView<ProgressBarView>(R.id.playbackPbv).visibility = View.GONE
                val downloadIv = helper.getView<ImageView>(R.id.downloadIv)
                setDownloadIcon(downloadIv, 0)
            }
        }
    }


    // Passing 0 hides the icon; any other value is treated as a drawable id and shown.
    private fun setDownloadIcon(targetIv: ImageView, iconResId: Int) {
        if (iconResId != 0) {
            targetIv.visibility = View.VISIBLE
            targetIv.setImageResource(iconResId)
        } else {
            targetIv.visibility = View.GONE
        }
    }

    // Finds the first item whose lessonId matches the event and copies its state and progress; if
    // nothing matches, no item changes but the list is still redrawn.
    fun update(downloadEvent: DownloadEvent) {
        var shln: StudentHistoryLessonNew? = null
        for (data in data) {
            if (data.lessonId == downloadEvent.lessonId) {
                shln = data
                break
            }
        }
        if (shln != null) {
            shln?.state = downloadEvent.state
            shln?.currentProgress = downloadEvent.progress
        }

        // The redraw is posted to the UI thread, so this method can be called from any thread.
        mContext.runOnUiThread { notifyDataSetChanged() }
    }

    // For each deleted lesson id, the first matching item is reset to state 1, the same as a
    // lesson that was never downloaded.
    fun delete(deleteEvent: DeleteEvent) {
        for (lessonId in deleteEvent.lessonIds) {

            for (shln in data) {
                if (shln.lessonId == lessonId) {
                    shln.state = 1

                    break
                }

            }
        }

        // One full redraw after all ids are processed, not one per id.
        mContext.runOnUiThread { notifyDataSetChanged() }

    }
}
