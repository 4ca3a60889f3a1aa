/*
 * Supplies session values to ClassAdapter users for a supervised lesson, built from constructor
 * data plus course extension info fetched in the background. Construction starts a request through
 * the Kodein-provided SoftwareCheckDataSource, keyed by token. Its result is cached here and also
 * written to FudaoParamStore, and the subscription joins the activity's disposables. Until the
 * result arrives, courseExtensionInfo returns null and starts a new request on each read. Other
 * properties are derived from lessonState, the start time and ClassSystem's current state.
 */
package com.allalix.fudaoagora.corev3.supervise.adapter

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.ClassSystem
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassRealAdapter(
  private var time: Long,
  lessonKey: String,
  private val classBasicInfo: ClassBasicInfo?,
  private val teacherInfo: TeacherInfo?,
  private val lessonState: Int,
  override val sessionId: String,
  private val activity: BaseActivity
) : ClassAdapter {

  /**
   * Null until a fetch callback runs; each later callback overwrites it.
   */
  private var extensionInfo: CourseExtensionInfo? = null

  /**
   * Set from the constructor's lessonKey; this is the key sent to getCourseExtensionInfo.
   */
  override var token: String = lessonKey

  init {
    fetchExtendInfo()
  }

  /**
   * Every call issues a new request, so several reads before the first reply can start several
   * requests; adding the subscription to activity.disposables ties it to the activity's
   * disposables.
   */
  private fun fetchExtendInfo() {
    kodeinConfig.direct.instance<SoftwareCheckDataSource>()
        .getCourseExtensionInfo(token).fdUiSubscribeBy {
          extensionInfo = it
          FudaoParamStore.courseExtensionInfo = it
        }.addTo(activity.disposables)
  }

  /**
   * Maps mode 1 to 2, mode 2 to 1, and anything else, including 0, to 3.
   */
  override fun getLessonState(mode: Int): Int {
    return when (mode) {
      1 -> 2
      2 -> 1
      else -> 3
    }
  }

  override var startTime: Long
    get() = time
    set(value) {
      time = value
    }
  override val lessonKey: String
    get() = ""

  override val endTime: Long
    get() = if (startTime == 0L) 0 else {
      System.currentTimeMillis() - startTime
    }

  override val isLive: Boolean
    get() = ClassSystem.currentState() != 900003

  override var isDebug: Boolean = false

  override val isConnected: Boolean
    get() = lessonState == 3
  override val isFinished: Boolean = true

  override val courseExtensionInfo: CourseExtensionInfo?
    get() = extensionInfo ?: run {
      fetchExtendInfo()
      null
    }

  override val roomName: String
    get() = if (isFinished) "" else when {
      classBasicInfo != null && classBasicInfo.teacherId.isNotEmpty() -> classBasicInfo.teacherId
      teacherInfo != null -> teacherInfo.id
      else -> ""
    }

  override val userId: String
    get() = when (lessonState) {
      1 -> "试听"
      2 -> "正式"
      3 -> "答疑"
      4 -> "软测"
      else -> "未知"
    }

}
