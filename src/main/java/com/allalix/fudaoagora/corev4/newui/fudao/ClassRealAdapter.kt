/*
 * Provides classroom data for a live lesson from constructor values and the hosting activity, and
 * starts loading the course extension info as soon as it is built. The fetch result is stored in
 * extensionInfo and in FudaoParamStore, so getCourseExtensionInfo returns null until that request
 * completes. The setters replace the start time, debug flag and token that the getters later read,
 * and the token given at construction decides which lesson the first fetch targets.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Desc: 直播课程需要的adapter
 *
 */
class ClassRealAdapter(
    private var debug: Boolean,
    private var startTime: Long,
    private var lessonKey: String,
    private val classInfo: ClassBasicInfo?,
    private val teacherInfo: TeacherInfo?,
    private val lessonType: Int,
    private val sessionId: String,
    private val activity: NewUIFudaoActivity
) : ClassAdapter {

    /**
     * Written only from the subscription callback, and null until the first fetch succeeds.
     */
    private var extensionInfo: CourseExtensionInfo? = null

    /**
     * This runs before isTeacher below is assigned, so fetchExtendInfo must call
     * activity.isTeacher itself rather than read that property.
     */
    init {
        fetchExtendInfo()
    }

    /**
     * Read once at construction, so isConnected keeps this value even if activity.isTeacher
     * changes later.
     */
    private val isTeacher = activity.isTeacher

    /**
     * Picks a source by role: a teacher in a lessonType 4 lesson uses SoftwareCheckDataSource, any
     * other teacher uses the V1 call, and everyone else uses the V2 call, all keyed by the current
     * lesson token. The subscription is added to the activity's composite disposable.
     */
    private fun fetchExtendInfo() {
        // 软测课老师、普通课老师和学生分别从不同的数据源获取课程扩展信息
        val infoFlowable = if (lessonType == 4 && activity.isTeacher) {
            kodeinConfig.direct.instance<SoftwareCheckDataSource>()
                .getCourseExtensionInfo(getLessonToken())
        } else if (activity.isTeacher) {
            kodeinConfig.direct.instance<AfdDataSource>()
                .getCourseExtensionV1(getLessonToken())
        } else {
            kodeinConfig.direct.instance<AfdDataSource>()
                .getCourseExtensionV2(getLessonToken())
        }
        infoFlowable
            .fdUiSubscribeBy {
                extensionInfo = it
                FudaoParamStore.courseExtensionInfo = it
            }.addTo(activity.compositeDisposable())
    }

    /**
     * While the value is still missing, each call starts a new request and returns null, so
     * callers must ask again after the result arrives.
     */
    override fun getCourseExtensionInfo(): CourseExtensionInfo? {
        val info = extensionInfo
        if (info != null) {
            return info
        }
        fetchExtendInfo()
        return null
    }

    /**
     * Milliseconds since the start time, or 0 when no start time is set; for example, a start time
     * 5000 ms ago gives 5000.
     */
    override fun getDuration(): Long {
        return if (getLessonId() == 0L) 0L else System.currentTimeMillis() - getLessonId()
    }

    override fun isDebug(): Boolean {
        return FudaoApiImpl.isDebug()
    }

    override fun isConnected(): Boolean {
        return isTeacher
    }

    override fun getRoomId(): String {
        return classInfo?.courseware ?: ""
    }

    override fun getLessonId(): Long {
        return startTime
    }

    override fun getSessionId(): String {
        return sessionId
    }

    override fun isReady(): Boolean {
        return lessonType == 3
    }

    override fun isClosed(): Boolean {
        return debug
    }

    /**
     * Only a non-teacher gets a value: the class's teacherId when it is non-empty, otherwise
     * teacherInfo's id, otherwise an empty string.
     */
    override fun getLessonKey(): String {
        if (!isConnected()) {
            classInfo?.apply {
                if (teacherId.isNotEmpty()) {
                    return teacherId
                }
            }

            teacherInfo?.apply { return this.id }
        }
        return ""
    }

    override fun getUserName(): String {
        return when (lessonType) {
            1 -> "试听"
            2 -> "正式"
            3 -> "答疑"
            4 -> "软测"
            else -> "未知"
        }
    }

    override fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    override fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    /**
     * Later fetches, including the retry from getCourseExtensionInfo, use this token.
     */
    override fun setToken(token: String) {
        lessonKey = token
    }

    /**
     * Maps 1 to 2 and 2 to 1; every other type, including 3 and 4, gives 3.
     */
    override fun getStateCode(type: Int): Int {
        return when (type) {
            1 -> 2 // 试听
            2 -> 1 // 正式
            else -> 3
        }
    }

    override fun getLessonToken(): String {
        return lessonKey
    }
}
