/*
 * Supplies lesson data to the class screen through the ClassAdapter interface, mostly from
 * constructor values. The start time and the lesson token can be replaced later through
 * setStartTime and setToken. lessonType picks the name label and the ready flag. Construction
 * starts an asynchronous fetch of course extension info keyed by the token, and the result is
 * written to courseExtensionInfo and to FudaoParamStore.
 */
package com.allalix.fudaoagora.corev4.supervise.adapter

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinAware
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassRealAdapter(
    private var startTime: Long,
    private var lessonKey: String,
    private val classInfo: ClassBasicInfo?,
    private val teacherInfo: TeacherInfo?,
    private val lessonType: Int,
    private val sessionId: String,
    private val activity: BaseActivity
) : ClassAdapter {
    /**
     * Stays null until a fetch started in init or by a later getter call delivers a result.
     */
    private var courseExtensionInfo: CourseExtensionInfo? = null
    /**
     * Returns the cached info when present; otherwise it starts another fetch and returns null, so
     * a caller gets a value only on a later call after a response has arrived.
     */
    override fun getCourseExtensionInfo(): CourseExtensionInfo? {
        if (courseExtensionInfo != null) {
            return courseExtensionInfo
        }
        fetchExtendInfo()
        return null
    }

    override fun getDuration(): Long {
        // A start time of 0 yields 0; otherwise the result is elapsed milliseconds, e.g. a start
        // 1000 ms ago gives about 1000.
        return if (getLessonId() == 0L) 0L else System.currentTimeMillis() - getLessonId()
    }

    override fun isDebug(): Boolean {
        return FudaoApiImpl.isDebug()
    }

    override fun isConnected(): Boolean {
        // Set in init, so it is true for any fully constructed instance.
        return initialized
    }

    override fun getLessonId(): Long {
        return startTime
    }


    override fun getLessonKey(): String {
        // The teacher id is returned only while not connected: classInfo wins when its teacherId
        // is non-empty, then teacherInfo; otherwise the result is an empty string.
        if (!isConnected()) {
            classInfo?.let {
                if (it.teacherId.isNotEmpty()) {
                    return it.teacherId
                }
            }
            teacherInfo?.let {
                return it.id
            }
        }
        return ""
    }

    override fun getRoomId(): String {
        return ""
    }

    override fun getUserName(): String {
        // Maps lessonType 1 to 4 to fixed labels and every other value to a fallback label.
        return when (lessonType) {
            1 -> "试听"
            2 -> "正式"
            3 -> "答疑"
            4 -> "软测"
            else -> "未知"
        }
    }

    override fun isReady(): Boolean {
        // True only for lessonType 3.
        return lessonType == 3
    }


    override fun setStartTime(start: Long) {
        startTime = start
    }

    override fun getLessonToken(): String {
        return lessonKey
    }

    override fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    override fun isClosed(): Boolean {
        // Reports the flag stored by setDebug, which is false by default.
        return debug
    }


    override fun getSessionId(): String {
        return sessionId
    }

    override fun setToken(token: String) {
        // Replaces the token used by getLessonToken and by any later fetch; it does not start a
        // refetch itself.
        lessonKey = token
    }

    override fun getStateCode(state: Int): Int {
        // Swaps 1 and 2, and maps every other state, including 0 and negative values, to 3.
        return when (state) {
            1 -> {
                2
            }
            2 -> {
                1
            }
            else -> {
                3
            }
        }
    }

    private var debug = false;
    /**
     * Has no initializer; it is assigned once in init, after the first fetch has started.
     */
    private val initialized: Boolean


    private fun fetchExtendInfo() {
        // Requests extension info for the current token from the injected SoftwareCheckDataSource,
        // and writes the emitted value to both this cache and the shared FudaoParamStore.
        kodeinAware().direct.instance<SoftwareCheckDataSource>().getCourseExtensionInfo(getLessonToken())
            .fdUiSubscribeBy {
                courseExtensionInfo = it
                FudaoParamStore.courseExtensionInfo = it
            }
            .addTo(activity.disposables)
    }

    init {
        // Runs after the property initializers above, so courseExtensionInfo is already null and
        // lessonKey is already set when the request starts.
        fetchExtendInfo()
        initialized = true
    }
}
