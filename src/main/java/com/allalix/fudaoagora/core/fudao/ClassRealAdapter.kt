/*
 * Adapts a class session's fixed inputs (basic info, teacher info, session type and id, hosting
 * activity) to the ClassAdapter interface. Construction starts a fetch of course extension info
 * and caches the result. The data source for that fetch depends on the session type and on whether
 * the activity reports a teacher. Setters change the recording flag, start time and lesson key,
 * and each fetch reads lessonKey when it runs.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.hfs.fudao.datasource.subscribeOnNext
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassRealAdapter(
  private var online: Boolean,
  private var startTime: Long,
  private var lessonKey: String,
  private val basicInfo: ClassBasicInfo?,
  private val teacherInfo: TeacherInfo?,
  private val sessionType: Int,
  private val sessionId: String,
  private val activity: FudaoActivity
) :
  ClassAdapter {

  /**
   * Set only by the fetch callback, so it stays null until the first result arrives.
   */
  private var extensionInfo: CourseExtensionInfo? = null
  /**
   * A snapshot of activity.isTeacher() taken once in init, and later changes in the activity are
   * not reflected here.
   */
  private val teacher: Boolean

  override fun setRecording(value: Boolean) {
    this.online = value
  }

  override fun isActive(): Boolean = online
  override fun setStartTime(value: Long) {
    startTime = value
  }

  override fun getStartTime(): Long = startTime
  override fun setLessonToken(value: String) {
    lessonKey = value
  }

  override fun getLessonKey(): String = lessonKey

  override fun getLessonName(): String {
    return sessionId
  }

  override fun getEndTime(): Long {
    // Gives the milliseconds elapsed since startTime, or 0 when no start time is set; for example,
    // startTime 1000 and a current time of 5000 give 4000.
    return if (startTime == 0L) {
      0
    } else System.currentTimeMillis() - startTime
  }

  override fun isFinished(): Boolean {
    return teacher
  }

  override fun isLive(): Boolean {
    return FudaoApiImpl.isLive()
  }


  override fun getTeacherName(): String {
    return if (isFinished()) {
      ""
    } else {
      // A non-empty basicInfo.teacherId wins; otherwise the name falls back to the teacherInfo id,
      // then to "".
      if (basicInfo == null || basicInfo.teacherId.length <= 0) {
        teacherInfo?.id ?: ""
      } else {
        basicInfo.teacherId
      }
    }
  }

  override fun getStudentName(): String {
    return when (sessionType) {
      1 -> "试听"
      2 -> "正式"
      3 -> "答疑"
      4 -> "软测"
      else -> "未知"
    }
  }

  override fun isExtended(): Boolean = (sessionType == 3)

  override fun getExtensionInfo(): CourseExtensionInfo? {

    // While nothing is cached, each call starts another fetch and returns null, so callers must
    // ask again later.
    if (extensionInfo != null) {
      return extensionInfo
    } else {
      fetchExtendInfo()
      return null
    }
  }

  override fun getRoomId(): String {
    return basicInfo?.courseware ?: ""
  }

  /**
   * Runs after the extensionInfo initializer, so a result delivered during this fetch is not reset
   * to null.
   */
  init {
    fetchExtendInfo()
    teacher = activity.isTeacher()
  }

  private fun fetchExtendInfo() {
    (if (sessionType == 4 && activity.isTeacher()) {
      appKodein().direct.instance<SoftwareCheckDataSource>().getCourseExtensionInfo(lessonKey)
    } else if (activity.isTeacher()) {
      appKodein().direct.instance<AfdDataSource>().getTeacherCourseExtensionInfo(lessonKey)
    } else appKodein().direct.instance<AfdDataSource>().getStudentCourseExtensionInfo(lessonKey)).subscribeOnNext {
      extensionInfo = it
      FudaoParamStore.setExtensionInfo(it)
    }.addTo(activity.compositeDisposable())
  }

  override fun mapCodeToLevel(code: Int): Int {
    // Swaps codes 1 and 2, and every other code maps to 3.
    return when (code) {
      1 -> 2
      2 -> 1
      else -> 3
    }
  }

}
