/*
 * Adapts one class session to ClassAdapter. It holds a mutable enabled flag, start timestamp and
 * lesson key, and derives the room, class-type label and courseware id from the constructor's
 * basic info and teacher info. On construction it requests course extension info from a data
 * source chosen by class type and the activity's role. Each delivered value is cached in a field
 * and also stored in FudaoParamStore. getExtensionInfo returns the cached value, or starts another
 * request and returns null, so callers have to ask again later.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fudaoSubscribe
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource

import io.reactivex.rxkotlin.addTo

import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassRealAdapter(private var enabled: Boolean,
                       private var startTime: Long,
                       private var lessonKey: String,
                       private val classBasicInfo: ClassBasicInfo?,
                       private val teacherInfo: TeacherInfo?,
                       private val classType: Int,
                       private val sessionId: String,
                       private val activity: FudaoActivity
) : ClassAdapter {

    /**
     * Read once from the activity at construction; isLive returns it, so later role changes are
     * not seen.
     */
    private val teacher: Boolean

    /**
     * Stays null until the asynchronous fetch delivers a value.
     */
    private var courseExtensionInfo: CourseExtensionInfo? = null

    init {
        // Runs before teacher is assigned, which is fine because the fetch reads
        // activity.isTeacher() directly; it uses the constructor's lessonKey, and setToken does
        // not trigger a new fetch.
        fetchExtendInfo()
        teacher = activity.isTeacher()
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isReady(): Boolean {
        return enabled
    }

    override fun setTimestamp(timestamp: Long) {
        this.startTime = timestamp
    }

    override fun getStartTime(): Long {
        return startTime
    }

    override fun setToken(token: String) {
        this.lessonKey = token
    }

    override fun getLessonToken(): String {
        return lessonKey
    }

    override fun getTitle(): String {
        return sessionId
    }

    override fun getEndTime(): Long {
        // A start time of 0 means none has been set; otherwise this returns elapsed milliseconds,
        // e.g. start 1000 and now 61000 gives 60000.
        if (startTime == 0L) {
            return 0L
        }
        return System.currentTimeMillis() - startTime
    }

    override fun isLive(): Boolean {
        return teacher
    }

    override fun isRecording(): Boolean {
        return FudaoApiImpl.isRecording()
    }

    override fun getRoomId(): String {
        // A room id is looked up only when isLive is false; otherwise the result is an empty
        // string.
        if (!isLive()) {
            //这里优先用 classBasicInfo，无值则再用 teacherInfo
            if (classBasicInfo != null && classBasicInfo.teacherId.isNotEmpty()) {
                return classBasicInfo.teacherId
            }

            // Used as is, even when the id is empty.
            if (teacherInfo != null) {
                return teacherInfo.id
            }
        }

        return ""
    }

    override fun getUserId(): String {
        // Returns a label for the class type, using the same codes listed above convertCode.
        return when (classType) {
            1 -> "试听"
            2 -> "正式"
            3 -> "答疑"
            4 -> "软测"
            else -> "未知"
        }
    }

    override fun isTeacher(): Boolean {
        return classType == 3
    }


    override fun getExtensionInfo(): CourseExtensionInfo? {
        // Each call made while the value is null issues a new request, so repeated polling can
        // start several requests.
        if (courseExtensionInfo != null) {
            return courseExtensionInfo
        } else {
            fetchExtendInfo()
            return null
        }
    }

    override fun getClassId(): String {
        return classBasicInfo?.courseware ?: ""
    }


    private fun fetchExtendInfo() {
        // A teacher in a type 4 class uses SoftwareCheckDataSource; other teachers get teacher
        // extension info and students get student extension info.
        val instance = if (classType == 4 && activity.isTeacher()) {/*软测课老师*/
            val softwareCheckDataSource = appKodein().direct.instance<SoftwareCheckDataSource>()
            softwareCheckDataSource.getCourseExtensionInfo(getLessonToken())
        } else {
            if (activity.isTeacher()) {
                val teacherCourseClassDataSource = appKodein().direct.instance<AfdDataSource>()
                teacherCourseClassDataSource.getTeacherCourseExtensionInfo(getLessonToken())
            } else {
                val teacherCourseClassDataSource = appKodein().direct.instance<AfdDataSource>()
                teacherCourseClassDataSource.getStudentCourseExtensionInfo(getLessonToken())
            }
        }


        // The subscription is added to the activity's composite disposable, so disposing it ends
        // the request.
        instance.fudaoSubscribe {
            courseExtensionInfo = it
            FudaoParamStore.setCourseExtensionInfo(it)
        }.addTo(activity.compositeDisposable())
    }

    /**
    classType 分类：
    1 试听课
    2 正式课
    3 答疑课
    4 软测课
     */
    override fun convertCode(code: Int): Int {
        // Swaps codes 1 and 2; every other code becomes 3, e.g. 4 gives 3.
        return when (code) {
            1 -> 2
            2 -> 1
            else -> 3
        }
    }
}
