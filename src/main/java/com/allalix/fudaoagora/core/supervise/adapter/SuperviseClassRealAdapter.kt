/*
 * Supplies lesson details through the ClassAdapter interface for a supervised class. The details
 * come from the constructor values plus course extension info that is loaded in the background.
 * Building the object starts that load at once. The result is cached in courseExtensionInfo and
 * also passed to FudaoParamStore.next. The lesson id serves as the start time, the session id as
 * the lesson name, and a recording flag set from outside backs isActive.
 */
package com.allalix.fudaoagora.core.supervise.adapter

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.subscribeFlowable
import com.allalix.hfs.fudao.mvp.BaseActivity
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassRealAdapter(private var lessonId: Long,
                                private var lessonKey: String,
                                private val classBasicInfo: ClassBasicInfo?,
                                private val teacherInfo: TeacherInfo?,
                                private val classType: Int,
                                private val sessionId: String,
                                private val activity: BaseActivity) : ClassAdapter {

    /**
     * Null until the background fetch delivers a value.
     */
    private var courseExtensionInfo: CourseExtensionInfo? = null

    /**
     * Runs after the constructor properties are assigned, so the fetch uses the lessonKey passed
     * in; a later setLessonToken does not start a new fetch.
     */
    init {
        fetchExtendInfo()
    }

    private val loaded = true
    private var recording = false

    override fun setStartTime(startTime: Long) {
        lessonId = startTime
    }

    override fun getStartTime(): Long {
        return lessonId
    }

    override fun setLessonToken(lessonToken: String) {
        lessonKey = lessonToken
    }

    override fun getLessonKey(): String {
        return lessonKey
    }

    override fun getLessonName(): String {
        return sessionId
    }

    override fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    override fun isActive(): Boolean {
        return recording
    }

    /**
     * Returns the milliseconds elapsed since the stored start value: a start of 1000 read at time
     * 5000 gives 4000, and a start of 0 gives 0.
     */
    override fun getEndTime(): Long {
        return if(getStartTime() == 0L) 0L else System.currentTimeMillis() - getStartTime()
    }

    override fun isFinished(): Boolean {
        return loaded
    }

    override fun isLive(): Boolean {
        return FudaoApiImpl.isLive()
    }

    /**
     * The lookup applies only when isFinished is false. It uses the class info's teacher id when
     * that is non-empty, otherwise the teacher info's id, otherwise an empty string.
     */
    override fun getTeacherName(): String {
        return if (!isFinished()) {
            if (classBasicInfo != null && classBasicInfo.teacherId.isNotEmpty()) classBasicInfo.teacherId else if (teacherInfo != null) teacherInfo.id else ""
        } else ""
    }

    override fun getStudentName(): String {
        // Each classType from 1 to 4 has its own fixed label; any other value gets the fallback
        // label.
        return when (classType) {
            1 -> "\u8bd5\u542c"
            2 -> "\u6b63\u5f0f"
            3 -> "\u7b54\u7591"
            4 -> "\u8f6f\u6d4b"
            else -> "\u672a\u77e5"
        }
    }

    override fun isExtended(): Boolean = classType == 3

    override fun getRoomId(): String {
        return ""
    }

    /**
     * Returns the cached value once it has loaded; while the value is still null, each call starts
     * another fetch and returns null, so callers see the value only on a later call.
     */
    override fun getExtensionInfo(): CourseExtensionInfo? {
        if (courseExtensionInfo != null) {
            return courseExtensionInfo
        } else {
            fetchExtendInfo()
        }
        return null
    }

    /**
     * Adding the subscription to the activity's composite disposable ties its disposal to the
     * activity's other subscriptions.
     */
    private fun fetchExtendInfo() {
        appKodein().direct.instance<SoftwareCheckDataSource>().getCourseExtensionInfo(lessonKey).subscribeFlowable {
            courseExtensionInfo = it
            FudaoParamStore.next(it)
        }.addTo(activity.compositeDisposable())
    }

    /**
     * Swaps codes 1 and 2 (1 gives 2, 2 gives 1) and maps every other code, such as 0 or 5, to 3.
     */
    override fun mapCodeToLevel(code: Int): Int {
        return when (code) {
            1 -> 2
            2 -> 1
            else -> 3
        }
    }

}
