/*
 * Implements the lesson module's service interface, which ARouter finds by path so other modules
 * can open lesson screens without constructing these classes. Most methods are thin forwards: they
 * pack arguments into a Bundle or intent extras, build a curriculum fragment, or call the download
 * helpers. The one branching path is opening a timetable entry. It picks a class-entry call by
 * device type, first-launch flag and login state, and may first ask the user to confirm a lesson
 * that ends late at night. Three lazily resolved dependencies (app info, the class API and the
 * user cache) are shared by that path and its dialogs.
 */
package com.allalix.fudao.lesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.base.YxBaseActivity
import com.allalix.calendar.YearMonthDay
import com.allalix.fudao.LessonVideoListActivity
import com.allalix.fudao.LessonVideoListFragment
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.api.lesson.ChatNavigator
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.common.download.DownloadApkUtils
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.download.DownloadManager
import com.allalix.fudao.download.DownloadUtil
import com.allalix.fudao.fudao.gcenter.GrowthCenterActivity
import com.allalix.fudao.lesson.curriculum.CurriculumAction
import com.allalix.fudao.lesson.curriculum.student.CurriculumFragment
import com.allalix.fudao.lesson.curriculum.teacher.TeacherCurriculumFragment
import com.allalix.fudao.lesson.fudaoTab.helper.CurriculumHelper
import com.allalix.fudao.lessonplan.classpackage.PackageListAdapter
import com.allalix.fudao.lessonvideo.LibVideoPlayActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog2a
import org.jetbrains.anko.startActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * Callers obtain this through ARouter navigation on the annotated path, and init does no setup.
 */
@Route(path = "/fd_lesson/default")
class LessonApiImpl : LessonApi {
    override fun init(context: Context?) {
    }

    /**
     * These argument keys are the same strings that startLibVideoListActivity passes as intent
     * extras, so both screens receive identically named values.
     */
    override fun getLibVideoListFragment(context: Context, ids: ArrayList<String>, subject: Int, videoTitle: String, pageTitle: String, videos: ArrayList<RecordVideo>): BaseFragment {
        val fg = LessonVideoListFragment()
        val bundle = Bundle()
        bundle.putStringArrayList("lesson_video_ids", ids)
        bundle.putParcelableArrayList("lesson_video_videos", videos)
        bundle.putInt("lesson_video_subject", subject)
        bundle.putString("lesson_video_title", videoTitle)
        bundle.putString("lesson_page_title", pageTitle)
        fg.arguments = bundle
        return fg
    }

    /**
     * Anko's startActivity turns each pair into an extra on an intent for LessonVideoListActivity.
     */
    override fun startLibVideoListActivity(context: Context, ids: List<String>, subject: Int, videoTitle: String, pageTitle: String, videos: ArrayList<RecordVideo>) {
        context.startActivity<LessonVideoListActivity>(
                "lesson_video_title" to videoTitle,
                "lesson_video_ids" to ids,
                "lesson_video_videos" to videos,
                "lesson_video_subject" to subject,
                "lesson_page_title" to pageTitle
        )
    }


    override fun startLibVideoPlayActivity(context: Context, url: String, id: String, subject: Int, title: String) {
        LibVideoPlayActivity.start(context, url, id, subject, title)
    }

    /**
     * Passes both values straight to CurriculumHelper; nothing is stored here.
     */
    override fun setLessonMode(enabled: Boolean, calendarCountName: String) {
        CurriculumHelper.setCalendarConfig(enabled, calendarCountName)
    }

    /**
     * The safe cast yields null for any fragment that is not a CurriculumAction, and the elvis
     * branch then throws IllegalArgumentException instead of silently doing nothing.
     */
    override fun setLessonStartTime(fragment: Fragment, startTime: Long) {
        (fragment as? CurriculumAction)?.changeDate(startTime)
                ?: throw IllegalArgumentException("fragment must be CurriculumAction")
    }

    override fun newChatFragment(chatNavigator: ChatNavigator): Fragment {
        // When the user cache reports isFirstLaunch the teacher fragment is built, otherwise the
        // student one; both get isPhone = false and the caller's navigator, so only the fragment
        // class differs.
        val fg= if (appKodein().direct.instance<UserInfoCache>().isFirstLaunch()) {
            TeacherCurriculumFragment().apply {
                this.isPhone = false
                this.chatNavigator = chatNavigator
            }
        } else {
            CurriculumFragment().apply {
                this.isPhone = false
                this.chatNavigator = chatNavigator
            }
        }
        return fg
    }

    /**
     * With any active downloads, all of them are stopped and a toast says playback downloads were
     * paused; with zero downloads nothing happens and no toast appears.
     */
    override fun startLessonPlan(context: Context) {
        if (com.allalix.fudao.download.DownloadManager.getDownloadCount() > 0) {
            com.allalix.fudao.download.DownloadManager.stopAllDownloads()
            Toast.makeText(context, "为了提升的上课的体验，回放视频已暂停！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The result comes only from DownloadUtil.isDownloaded for this lesson and session pair.
     */
    override fun isSameLesson(lessonId: String, sessionId: String): Boolean {
        return DownloadUtil.isDownloaded(lessonId, sessionId)
    }

    /**
     * These are lazy, so each is resolved from Kodein or ARouter on first use, not when the object
     * is created.
     */
    private val appInfo by lazy { appKodein().direct.instance<AppInfo>() }
    private val fdclassApi: FdClassApi by lazy { ARouter.getInstance().navigation(FdClassApi::class.java) }
    private val userInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }

    override fun newPackageAdapter(from: String): BaseQuickAdapter<LessonPackageMultipleEntity, BaseViewHolder> {
        // The adapter starts with an empty list, so rows appear only after data is set on it.
        return PackageListAdapter(emptyList(), from)
    }

    override fun startLessonReview(context: Context) {
        context.startActivity(Intent(context, GrowthCenterActivity::class.java))
    }

    override fun buildLessonTitle(lessonId: String, sessionId: String): String {
        // Builds playbackCacheDir/lessonId/sessionId.mp4 and returns its absolute path without
        // checking or creating the file. For example, lesson "a" and session "b" give
        // ".../a/b.mp4".
        val file = File(DownloadUtil.playbackCacheDir, "${lessonId}/${sessionId}.mp4")
        return file.absolutePath
    }
    /**
     * 打开课表中的课程
     */
    override fun openTimeTable(lesson: TimeTableInfo, activity: YxBaseActivity) {
        val lessonType = LessonTypeDef.parse2LessonTypeDef(lesson.lessonType)
        val deviceType = appInfo.deviceType
        when (deviceType) {
            // This device type starts the class with the teacher id and skips the login and
            // late-night checks.
            DeviceType.ANDROID_HFS_P_PHONE -> {
                val info = ClassBasicInfo("", lesson.teacherId, lesson.startTime, lesson.endTime, lessonType, lesson.id)
                fdclassApi.startClass(info, activity)
            }
            // This device type does not enter the class here. It logs the event and shows a dialog
            // pointing to the separate app.
            DeviceType.ANDROID_HFS_PHONE -> {
                EventCollector.trackEvent("tab_fudao_open")
                showShieldDialog(activity)
            }
            else -> {
                // On this branch the student id is filled, the teacher id is left empty, and the
                // courseware is copied before reentering the class.
                if (userInfoCache.isFirstLaunch()) {
                    val info = ClassBasicInfo(lesson.studentId, "", lesson.startTime, lesson.endTime, lessonType, lesson.id)
                    info.courseware = lesson.courseware
                    fdclassApi.reenterClass(info, activity)
                } else {
                    val info = ClassBasicInfo("", lesson.teacherId, lesson.startTime, lesson.endTime, lessonType, lesson.id)
                    // The class starts directly only when it is active and the user is logged in;
                    // otherwise it is joined, possibly after the late-night prompt.
                    if (fdclassApi.isClassActive() && userInfoCache.isLogin()) {
                        fdclassApi.startClass(info, activity)
                    } else {
                        // 21:00 today to 05:00 tomorrow counts as too late
                        val today = Calendar.getInstance()
                        today.add(Calendar.DAY_OF_YEAR, 0)
                        today.set(Calendar.HOUR_OF_DAY, 21)
                        today.set(Calendar.SECOND, 0)
                        today.set(Calendar.MINUTE, 0)
                        today.set(Calendar.MILLISECOND, 0)
                        // Because hour, minute, second and millisecond are all reset, start is
                        // 21:00:00.000 today in the device's default time zone.
                        val start = today.timeInMillis

                        today.add(java.util.Calendar.DAY_OF_YEAR, 1)
                        today.set(Calendar.HOUR_OF_DAY, 5)
                        today.set(Calendar.SECOND, 0)
                        today.set(Calendar.MINUTE, 0)
                        today.set(Calendar.MILLISECOND, 0)
                        // After one day is added and the time is set to 05:00:00.000, end falls on
                        // tomorrow morning, so the window spans eight hours across midnight.
                        val end = today.timeInMillis

                        // Only the lesson's end time is tested; exactly 21:00 is excluded and
                        // exactly 05:00 is included. For example, a lesson ending 22:30 tonight
                        // prompts, and one ending 05:00 tomorrow prompts. One ending 21:00 joins
                        // directly, as does one ending 01:00 this morning, which is before start.
                        if (start <= info.endTime && end >= info.endTime && info.endTime != start) {
                            // The end time appears as HH:mm in the prompt, and the class is joined
                            // only if the user confirms.
                            showLimitDialog(Date(info.endTime).formatDate("HH:mm"), info, activity)
                        } else {
                            fdclassApi.joinClass(info, activity)
                        }
                    }
                }

            }

        }
    }


    /**
     * 展示课程下载引导窗口
     */
    private fun showShieldDialog(activity: YxBaseActivity) {
        val clientType = DownloadApkUtils.HFSClientType.FUDAO
        // The mock-mode flag goes to every DownloadApkUtils call, so the install check, launch and
        // download all use the same mode.
        val debug = GlobalConfig.isMockMode
        // Install state is read once when the dialog is built, so the button label and its action
        // stay fixed while the dialog is open.
        val isFdInstall = DownloadApkUtils.isInstalled(activity, debug, clientType)
        activity.afdDialog2a {
            content = "请移步好分数辅导APP上课"
            positiveButton(if (isFdInstall) "打开" else "下载") {
                if (isFdInstall) {
                    activity.runOnUiThread { DownloadApkUtils.launchApp(activity, debug, clientType) }
                } else {
                    // Only the download path logs an event; opening an already installed app is
                    // not tracked.
                    EventCollector.trackEvent("tab_fudao_download")
                    activity.runOnUiThread { DownloadApkUtils.downloadAndInstall(activity, debug, clientType) }
                }
            }
        }.show()

    }

    /**
     * 展示不在上课时间段的窗口
     */
    private fun showLimitDialog(time: String, info: ClassBasicInfo, activity: YxBaseActivity) {
        activity.afdDialog1a {
            setDialogTitle("提示")
            setContent("本节课的下课时间${time}太晚了，您确认继续上课吗？")
            // Continuing calls the same joinClass used when no prompt is needed. The negative
            // button has no action, so the class is not joined.
            positiveButton("继续上课") {
                fdclassApi.joinClass(info, activity)
            }
            negativeButton("休息一下")
        }.display()
    }

    /**
     * The timetable map is ignored here.
     */
    override fun showTimeTableMap(it:Map<YearMonthDay,List<TimeTableInfo>>) {
    }

}
