/*
 * Adapts the lesson values passed in, plus the hosting FudaoActivity, to the ClassAdapter
 * interface. Most members return constructor values or values derived from lessonType, classInfo
 * and teacherInfo. Construction starts an asynchronous fetch of course extension info. The result
 * is cached in extensionInfo and copied into FudaoParamStore. The subscription is added to the
 * activity's composite disposable, so disposing that container cancels a pending fetch.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.ClassSystem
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

class ClassRealAdapter(private var debugMode: Boolean,
                       private var startTimeValue: Long,
                       private var lessonKeyValue: String,
                       private val classInfo: ClassBasicInfo?,
                       private val teacherInfo: TeacherInfo?,
                       private val lessonType: Int,
                       private val sessionIdValue: String,
                       private val activity:FudaoActivity): ClassAdapter {

    private val teacherFlag:Boolean

    // 可能获取不到-需要异步请求
    private var extensionInfo: CourseExtensionInfo? = null

    init {
        // Reads activity.isTeacher itself, so it can run before teacherFlag is assigned.
        fetchExtendInfo()
        teacherFlag = activity.isTeacher
    }

    // 获取课程拓展信息
    private fun fetchExtendInfo() {
        // The data source is chosen from lessonType and role: a teacher with lessonType 4 uses
        // SoftwareCheckDataSource, other teachers use V1 and students use V2. The request sends
        // the token, which is lessonKeyValue at call time.
        val source = if (lessonType == 4 && activity.isTeacher) {
            kodeinConfig().direct.instance<SoftwareCheckDataSource>().getCourseExtensionInfo(token)
        } else {
            if (activity.isTeacher) {//老师
                kodeinConfig().direct.instance<AfdDataSource>().getCourseExtensionV1(token)
            } else { //学生
                kodeinConfig().direct.instance<AfdDataSource>().getCourseExtensionV2(token)
            }
        }
        source.fdUiSubscribeBy {
            extensionInfo = it
            FudaoParamStore.courseExtensionInfo = it
        }.addTo(activity.compositeDisposable())
    }

    /**
     * Returns null until the fetch delivers. Each read while it is still empty starts another
     * request, so callers must handle null.
     */
    override val courseExtensionInfo: CourseExtensionInfo?
        get() {
        extensionInfo?.let {
            return it
        }
        fetchExtendInfo()
        return null
    }

    override var startTime: Long
        get() {
       // endTime returns startTimeValue, so this is 0 while that value is 0. Otherwise it is the
       // milliseconds elapsed since it; for example, a value of 1000 read at 4000 gives 3000.
       return if (endTime == 0L) {
            0
        } else {
            System.currentTimeMillis() - endTime
        }
    }
        set(startTime) {
        this.startTimeValue = startTime
    }

    override val isLive: Boolean
        get() {
       return ClassSystem.currentState() != 900003
    }

    /**
     * The getter reads teacherFlag, which is fixed at construction. The setter writes debugMode,
     * which isFinished returns.
     */
    override var isDebug: Boolean
        get() {
       return teacherFlag
    }
        set(debug) {
        debugMode = debug
    }

    override val lessonKey: String
        get() {
        return classInfo?.courseware ?: ""
    }

    override val endTime: Long
        get() {
        return startTimeValue
    }

    override val sessionId: String
        get() {
        return sessionIdValue
    }

    override val isConnected: Boolean
        get() {
        // True only for lessonType 3.
        return lessonType == 3
    }

    override val isFinished: Boolean
        get() {
        return debugMode
    }

    /**
     * Returns empty when isDebug (teacherFlag) is true. Otherwise it prefers a non-empty
     * classInfo.teacherId, then teacherInfo.id, then empty.
     */
    override val roomName: String
        get() {
        if (!isDebug) {
            if(classInfo != null && classInfo.teacherId.isNotEmpty()) {
                return classInfo.teacherId
            } else if (teacherInfo != null) {
                return teacherInfo.id
            }
        }
        return ""
    }

    override val userId: String
        get() {
        // Labels lessonTypes 1 to 4, and every other value gets the fallback label.
        return  when(lessonType) {
            1 -> "试听"
            2 -> "正式"
            3 -> "答疑"
            4 -> "软测"
            else -> "未知"
        }
    }

    override var token: String
        get() {
        return lessonKeyValue
    }
        set(token) {
        lessonKeyValue = token
    }

    /**
     * Swaps 1 and 2, and maps every other input to 3.
     */
    override fun getLessonState(i: Int): Int {
        return when (i) {
            1 -> 2
            2 -> 1
            else -> 3
        }
    }
}
