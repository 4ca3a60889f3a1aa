/*
 * Binds the playback row of a lesson detail list. convert draws the download label, icon and
 * progress bar from the row's numeric state. It also wires two buttons: one opens playback, and
 * the other starts, pauses, resumes or opens downloads. The state field on detailPlayBackInfo is
 * shared between binding and clicks: the click handlers write 2 or 3 into it so the next tap takes
 * the other branch, and convertPayloads writes 5 once progress reaches 100. Progress updates
 * arrive as partial rebinds carrying PAYLOAD_PROGRESS, and these read the percentage from
 * NewDownloadHelper rather than from the entry.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.PauseDownloadEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.offlinelesson.OfflineLessonActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.di.appKodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * fIndex is handed, together with the lesson id and the row position, to
 * NewDownloadHelper.putPosiRecords before each download is started; it defaults to 0.
 */
class PlayBackProvider(val fIndex: Int = 0) :
    BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {

    /**
     * Rows whose type is 3 are bound by this provider; convert and convertPayloads then cast their
     * entry to DetailPlaybackInfoExt, which throws ClassCastException for any other entry class.
     */
    override fun viewType(): Int = 3

    /**
     * Runs on every full bind, including when a recycled holder is reused, so both click listeners
     * are replaced here and capture this row's ext and position rather than those of an earlier
     * row.
     */
    override fun convert(
        helper: BaseViewHolder,
        entry: LessonDetailInfoMultiEntry?,
        position: Int
    ) {
        val tvDownLoad = helper.getView<TextView>(R.id.tvDownload)
        val tvPlay = helper.getView<TextView>(R.id.tvPlay)

        // The download button is shown only on phones; on other devices it is hidden, but its
        // click listener is still set below.
        if (appKodein().direct.instance<AppInfo>().isPhone) {
            tvDownLoad.visibility = View.VISIBLE
        } else {
            tvDownLoad.visibility = View.GONE
        }

        val progressView = helper.getView<ProgressBar>(R.id.downloadProgress)
        // entry must be non-null and hold a DetailPlaybackInfoExt; the !! and the cast throw
        // otherwise.
        val ext = entry!!.entry as DetailPlaybackInfoExt
        // Each state fixes the icon, label and bar: states 2 and 3 show the bar at
        // currentProgress, and the others hide it. A state outside 1 to 6 matches no branch and
        // leaves whatever a recycled holder showed before.
        when (ext.detailPlayBackInfo.state) {
            1 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.schedule_icon_xiazai,
                    0,
                    0,
                    0
                )
                tvDownLoad.text = "下载"
                progressView.visibility = View.GONE
            }
            2 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.schedule_icon_xiazaizhong,
                    0,
                    0,
                    0
                )
                tvDownLoad.text = "下载中"
                progressView.visibility = View.VISIBLE
                progressView.progress = ext.detailPlayBackInfo.currentProgress
            }
            3 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.schedule_icon_yizanting,
                    0,
                    0,
                    0
                )
                progressView.visibility = View.VISIBLE
                progressView.progress = ext.detailPlayBackInfo.currentProgress
                tvDownLoad.text = "已暂停"

            }
            // Passing 0 for every side clears all compound drawables, so this label shows with no
            // icon; state 6 below does the same.
            4 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                progressView.visibility = View.GONE
                tvDownLoad.text = "等待下载"
            }
            5 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.schedule_icon_huifang,
                    0,
                    0,
                    0
                )
                progressView.visibility = View.GONE
                tvDownLoad.text = "查看回放"

            }
            6 -> {
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                progressView.visibility = View.GONE
                tvDownLoad.text = "下载失败"
            }
        }

        // The play button first logs a click event tagged with the lesson id, whether or not
        // playback can then be opened.
        helper.getView<TextView>(R.id.tvPlay).setOnClickListener {
            BossLogCollector.logWithModule(
                "kcb_kchf_bf_click",
                "kcb",
                ext.detailPlayBackInfo.lessonId
            )

            // Phone and tablet open different routes that take the same two values under different
            // extra keys: lessonId and lessonType on phone, key_lesson_id and key_lesson_type
            // otherwise.
            if (ext.detailPlayBackInfo.isPlaybackReady) {
                if (appKodein().direct.instance<AppInfo>().isPhone) {
                    ARouter.getInstance()
                        .build("/fd_replay/lessonPlaybackListActivity")
                        .withString("lessonId", ext.detailPlayBackInfo.lessonId)
                        .withInt("lessonType", ext.detailPlayBackInfo.lessonType)
                        .navigation()
                } else {
                    ARouter.getInstance()
                        .build("/fd_replay/padPlaybackActivity")
                        .withInt("key_lesson_type", ext.detailPlayBackInfo.lessonType)
                        .withString("key_lesson_id", ext.detailPlayBackInfo.lessonId)
                        .navigation()
                }
            } else {
                // Without a ready playback nothing is opened; only a short toast is shown.
                val toast = Toast.makeText(mContext, "本节课没有回放", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        helper.getView<TextView>(R.id.tvDownload).setOnClickListener {
            // Download actions run only when playback is ready; otherwise the same toast as the
            // play button appears and the state is not read at all.
            if (ext.detailPlayBackInfo.isPlaybackReady) {
                when (ext.detailPlayBackInfo.state) {
                    //未下载、已暂停
                    1, 3 -> {
                        // If the context is not a BaseActivity, no permission check is made and
                        // the tap does nothing.
                        val activity = mContext as? BaseActivity
                        if (activity != null) {
                            // Both storage permissions are requested with no rationale shown; the
                            // position record and the download happen only inside the callback
                            // passed to checkPermissions.
                            GranterUtils.create(activity)
                                .withPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .withShowRationale(false)
                                .checkPermissions {
                                    // Stores the lesson id, fIndex and this row's position in
                                    // NewDownloadHelper before the download is started.
                                    NewDownloadHelper.putPosiRecords(
                                        ext.detailPlayBackInfo.lessonId,
                                        fIndex,
                                        position
                                    )
                                    // Builds a StudentHistoryLessonNew from the ext's own fields,
                                    // with only the family name set on the teacher info. Two
                                    // callbacks are passed: the first receives text to toast, and
                                    // the second switches the row to the downloading look.
                                    NewDownloadHelper.download(
                                        StudentHistoryLessonNew(
                                            LessonTeacherInfo(
                                                familyName = ext.teacherFamilyName
                                            ),
                                            lessonType = ext.lessonType,
                                            subject = ext.subject,
                                            lessonId = ext.detailPlayBackInfo.lessonId,
                                            startTime = ext.startTime,
                                            name = ext.name,
                                            order = ext.order,
                                            sessionsInfo = ext.sessionsInfo
                                        ),
                                        {
                                            // Hides the bar as INVISIBLE, so it keeps its space,
                                            // and shows the received text as a short toast.
                                            val progressView =
                                                helper.getView<ProgressBar>(R.id.downloadProgress)
                                            progressView.visibility = View.INVISIBLE
                                            val toast =
                                                Toast.makeText(
                                                    helper.itemView.context,
                                                    it,
                                                    Toast.LENGTH_SHORT
                                                )
                                            toast.show()

                                        }, {
                                            tvDownLoad.text = "下载中"
                                            tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                                                R.drawable.schedule_icon_xiazaizhong,
                                                0,
                                                0,
                                                0
                                            )
                                            // Writing 2 back into the model makes the next tap on
                                            // this row take the pause branch, and a later full
                                            // rebind draws the downloading look.
                                            ext.detailPlayBackInfo.state = 2
                                            val progressView =
                                                helper.getView<ProgressBar>(R.id.downloadProgress)
                                            progressView.visibility = View.VISIBLE
                                        })
                                }
                        }
                    }
                    //下载中
                    2 -> {
                        // An empty lesson id skips the stop call, but the row is still shown as
                        // paused and its state still becomes 3.
                        if (ext.detailPlayBackInfo.lessonId.isNotEmpty()) {
                            DownloadManager.stopDownloads(
                                listOf(
                                    ext.detailPlayBackInfo.lessonId
                                )
                            )
                        }
                        tvDownLoad.text = "已暂停"
                        tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.schedule_icon_yizanting,
                            0,
                            0,
                            0
                        )
                        // State 3 sends the next tap back to the 1, 3 branch, which starts the
                        // download again; the bar is left visible, as in the state 3 binding.
                        ext.detailPlayBackInfo.state = 3
                    }
                    //等待下载
                    4 -> {
                        // A waiting item only posts a PauseDownloadEvent on the bus; this handler
                        // changes neither the row's state nor its look.
                        RxBus.post(PauseDownloadEvent())
                    }
                    //已下载
                    5 -> {
                        // A finished download opens the offline lesson screen without passing the
                        // lesson id.
                        mContext.startActivity(
                            Intent(
                                mContext,
                                OfflineLessonActivity::class.java
                            )
                        )
                    }
                    //下载失败
                    6 -> {
                        // State 6 retries along the same path as states 1 and 3: the permission
                        // check, then the position record, then the download with the same two
                        // callbacks.
                        val activity = mContext as? BaseActivity
                        if (activity != null) {
                            GranterUtils.create(activity)
                                .withPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .withShowRationale(false)
                                .checkPermissions {
                                    NewDownloadHelper.putPosiRecords(
                                        ext.detailPlayBackInfo.lessonId,
                                        fIndex,
                                        position
                                    )

                                    NewDownloadHelper.download(
                                        StudentHistoryLessonNew(
                                            LessonTeacherInfo(
                                                familyName = ext.teacherFamilyName
                                            ),
                                            lessonType = ext.lessonType,
                                            subject = ext.subject,
                                            lessonId = ext.detailPlayBackInfo.lessonId,
                                            startTime = ext.startTime,
                                            name = ext.name,
                                            order = ext.order,
                                            sessionsInfo = ext.sessionsInfo
                                        ),
                                        {
                                            val progressView =
                                                helper.getView<ProgressBar>(R.id.downloadProgress)
                                            progressView.visibility = View.INVISIBLE
                                            val toast =
                                                Toast.makeText(
                                                    helper.itemView.context,
                                                    it,
                                                    Toast.LENGTH_SHORT
                                                )
                                            toast.show()
                                        }, {
                                            tvDownLoad.text = "下载中"
                                            tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                                                R.drawable.schedule_icon_xiazaizhong,
                                                0,
                                                0,
                                                0
                                            )
                                            ext.detailPlayBackInfo.state = 2
                                            val progressView =
                                                helper.getView<ProgressBar>(R.id.downloadProgress)
                                            progressView.visibility = View.VISIBLE
                                        })
                                }
                        }
                    }
                }
            } else {
                val toast = Toast.makeText(mContext, "本节课没有回放", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Partial rebind: only the first payload is read, and only a string equal to PAYLOAD_PROGRESS
     * has any effect; any other payload leaves the row unchanged. Progress comes from
     * NewDownloadHelper by lesson id, not from currentProgress.
     */
    override fun convertPayloads(
        helper: BaseViewHolder,
        data: LessonDetailInfoMultiEntry,
        position: Int,
        payloads: List<Any>
    ) {
        val payload = payloads[0] as? String
        val ext = data.entry as DetailPlaybackInfoExt
        if (payload != null && payload == PAYLOAD_PROGRESS) {
            val progress: Int =
                NewDownloadHelper.getPosition(ext.detailPlayBackInfo.lessonId)
            // At 100 or more the row takes the same look as state 5, and the model is set to 5, so
            // later full binds and taps treat it as downloaded. For example, a progress of 100
            // switches the label, while 99 only moves the bar.
            if (progress >= 100) {
                val outerIndex = NewDownloadHelper.getOuterIndex(
                    ext.detailPlayBackInfo.lessonId
                )
                val tvDownLoad = helper.getView<TextView>(R.id.tvDownload)
                val progressView = helper.getView<ProgressBar>(R.id.downloadProgress)
                tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.schedule_icon_huifang,
                    0,
                    0,
                    0
                )
                progressView.visibility = View.GONE
                tvDownLoad.text = "查看回放"

                ext.detailPlayBackInfo.state = 5
            } else {

                // Below 100 only the bar moves; the label, icon and state stay as they were, so a
                // progress of 42 sets the bar to 42 and nothing else.
                helper.setProgress(R.id.downloadProgress, progress)
            }
        }
    }

    override fun layout() = R.layout.provider_playback

    companion object {
        /**
         * Payload string that convertPayloads compares by value against the first payload to
         * decide whether to refresh download progress.
         */
        const val PAYLOAD_PROGRESS = "progress"
    }
}
