/*
 * Adapts one lesson to the ClassAdapter interface. Construction starts an asynchronous fetch of
 * course extension info, and the result is cached both in this instance and in FudaoParamStore.
 * The data source is chosen by lesson type and teacher role. Most other methods return constructor
 * or setter values or map small integer codes. The fetch's subscription is added to the activity's
 * disposables, so its lifetime follows theirs.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

internal class ClassRealAdapter(private var debug: Boolean,
                                private var startTime: Long,
                                private var lessonKey: String,
                                private val classInfo: ClassBasicInfo?,
                                private val teacherInfo: TeacherInfo?,
                                private val lessonType: Int,
                                private val sessionId: String,
                                private val activity: FudaoActivity) : ClassAdapter {
    /**
     * Stays null until the fetch's subscriber runs.
     */
    private var courseExtensionInfo: CourseExtensionInfo? = null

    init {
        // Runs before the `teacher` initializer below, because Kotlin initializes members in
        // declaration order. That is why fetchExtendInfo calls activity.isTeacher() directly
        // instead of reading `teacher`.
        fetchExtendInfo()
    }

    private fun fetchExtendInfo() {
        when {
            // Must precede the plain teacher branch; otherwise type-4 teacher lessons would never
            // reach SoftwareCheckDataSource.
            lessonType == 4 && activity.isTeacher() -> {
                // 教师端软测
                kodeinConfig().direct.dkodein.instance<SoftwareCheckDataSource>()
                        .getCourseExtensionInfo(getLessonToken())
            }
            activity.isTeacher() -> {
                // 教师端
                kodeinConfig().direct.dkodein.instance<AfdDataSource>()
                        .getCourseExtensionV1(getLessonToken())
            }
            else -> {
                // Non-teachers always use the V2 call, whatever the lesson type.
                kodeinConfig().direct.dkodein.instance<AfdDataSource>().getCourseExtensionV2(getLessonToken())
            }
        }.fdUiSubscribeBy {
            courseExtensionInfo = it
            FudaoParamStore.courseExtensionInfo = it
        }.addTo(activity.disposables)
    }

    private val teacher = activity.isTeacher()

    override fun getCourseExtensionInfo(): CourseExtensionInfo? {
        // On a cache miss this starts another fetch and returns null now. Every call made while
        // the result is pending subscribes again.
        return courseExtensionInfo ?: run {
            fetchExtendInfo()
            null
        }
    }

    override fun getDuration(): Long {
        // Zero means no start time is set, so the result is 0 rather than time since the epoch.
        // Example: startTime 1000 and now 61000 gives 60000 ms.
        if (startTime == 0L) {
            return 0
        }
        return System.currentTimeMillis() - startTime
    }

    override fun isDebug() = FudaoApiImpl.isDebug()

    override fun isConnected() = teacher

    override fun getRoomId() = classInfo?.courseware ?: ""

    override fun getLessonId(): Long = startTime

    override fun getSessionId(): String = sessionId

    override fun isReady() = lessonType == 3

    override fun isClosed() = debug

    override fun getLessonKey(): String {
        // For non-teachers, a non-empty classInfo.teacherId wins, then teacherInfo.id, then an
        // empty string. Teachers always get an empty string.
        return if (!isConnected()) {
            when {
                classInfo != null && classInfo.teacherId.isNotEmpty() -> classInfo.teacherId
                teacherInfo != null -> teacherInfo.id
                else -> ""
            }
        } else {
            ""
        }
    }

    override fun getUserName(): String {
        // Lesson types 1 to 4 map to fixed labels; any other value gets the fallback label.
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

    override fun getLessonToken() = lessonKey

    override fun setToken(token: String) {
        this.lessonKey = token
    }

    /**
     * Codes 1 and 2 swap places, and every other input becomes 3. For example, 0 maps to 3.
     */
    override fun getStateCode(i: Int): Int {
        return when (i) {
            1 -> 2
            2 -> 1
            else -> 3
        }
    }
}
