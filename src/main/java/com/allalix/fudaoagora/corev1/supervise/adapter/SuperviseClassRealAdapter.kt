/*
 * Supplies a supervised class session's state to ClassAdapter callers. Start time, lesson token,
 * session id and class type come from constructor arguments, while an enabled flag, a live flag
 * and a cached course extension info are held inside. Construction immediately requests the
 * extension info for the lesson token, and the result lands both in the cache and in
 * FudaoParamStore, so getExtensionInfo returns null until that request has emitted. setToken
 * changes the token that later lookups use, and setEnabled drives isReady.
 */
package com.allalix.fudaoagora.corev1.supervise.adapter

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.hfs.fudao.datasource.subscribeNext
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.mvp.BaseActivity
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassRealAdapter(
    private var startTime: Long,
    private var lessonKey: String,
    private val classInfo: ClassBasicInfo?,
    private val teacherInfo: TeacherInfo?,
    private val classType: Int,
    private val sessionId: String,
    private val activity: BaseActivity
) : ClassAdapter {

    override fun setTimestamp(d: Long) {
        startTime = d
    }

    override fun getStartTime(): Long {
        return startTime
    }

    override fun setToken(token: String) {
        lessonKey = token
    }

    override fun getLessonToken(): String {
        return lessonKey
    }

    override fun getSessionId(): String {
        return sessionId
    }

    override fun setEnabled(b: Boolean) {
        active = b
    }

    override fun isReady(): Boolean = active

    // Time elapsed since the start time, or 0 when no start time is set.
    override fun getEndTime(): Long {
        // Example: a start time of 1000 ms read at 4000 ms gives 3000.
        return if (startTime == 0L) 0 else System.currentTimeMillis() - startTime
    }

    override fun isLive(): Boolean {
        return ready
    }

    override fun isRecording(): Boolean {
        return FudaoApiImpl.isRecording()
    }

    override fun getClassId(): String = ""

    override fun getRoomId(): String {
        // When not live, the room id falls back from a non-empty classInfo.teacherId to
        // teacherInfo.id and then to an empty string; when live it is empty.
        return if (!isLive()) {
            if (classInfo != null && classInfo.teacherId.isNotEmpty()) {
                classInfo.teacherId
            } else if (teacherInfo != null) {
                teacherInfo.id
            } else {
                ""
            }
        } else {
            ""
        }
    }

    // Display label for the class type code.
    override fun getUserId(): String {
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

    /**
     * A cache miss starts a background fetch and returns null right away, so callers must ask
     * again after the fetch emits.
     */
    override fun getExtensionInfo(): CourseExtensionInfo? {
        if (extendInfo != null) {
            return extendInfo!!
        } else {
            fetchExtendInfo()
        }
        return null
    }

    private fun fetchExtendInfo() {
        val dataSource = dataSourceKodein().direct.instance<SoftwareCheckDataSource>()
        dataSource
                .lessonExt(getLessonToken())
                .subscribeNext {
                    extendInfo = it
                    FudaoParamStore.updateExtensionInfo(it)
                }
                .addTo(activity.compositeDisposable())
    }

    // Swaps codes 1 and 2; any other code maps to 3.
    override fun convertCode(mode: Int): Int {
        return when (mode) {
            1 -> 2
            2 -> 1
            else -> 3
        }
    }

    private var active = false

    private val ready: Boolean

    private var extendInfo: CourseExtensionInfo? = null

    /**
     * The init block runs after the property initializers above it, so extendInfo is already null
     * before the fetch starts; moving the block earlier would let that initializer overwrite a
     * value set by a synchronous emission. ready is a val, so it can be assigned only here.
     */
    init {
        fetchExtendInfo()
        ready = true
    }
}
