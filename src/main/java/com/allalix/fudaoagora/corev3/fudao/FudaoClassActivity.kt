/*
 * Starts and configures a classroom activity from intent extras. The two starters pack room info,
 * a type code, and either teacher or class info. initValues unpacks these extras, and onCreate
 * fetches student info to set FudaoParamStore.classCode, for teachers only.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.fudao.tools.ResourceFileTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import org.kodein.di.TT
import org.kodein.di.direct

class FudaoClassActivity : FudaoActivity() {

  /**
   * Read once when the instance is constructed, so isTeacher does not change for the life of this
   * activity.
   */
  private val teacherRole: Boolean = userInfoCache.isRoleOne

  override val isTeacher get() = teacherRole

  companion object {
    fun startWithTeacher(
        context: Context,
        roomInfo: JoinRoomResp,
        info: TeacherInfo? = null
    ) {
      context.startActivity(Intent(context, FudaoClassActivity::class.java).apply {
        putExtra("type", 3)
        putExtra("roomInfo", roomInfo)
        // When info is not given, the extra is absent, so a student's teacherInfo is set to null
        // in initValues.
        info?.let {
          putExtra("teacherInfo", info)
        }
      })
    }

    fun startWithClassInfo(
        context: Context,
        roomInfo: JoinRoomResp,
        classInfo: ClassBasicInfo
    ) {
      Intent(context, FudaoClassActivity::class.java).apply {
        putExtra("classInfo", classInfo)
        putExtra("roomInfo", roomInfo)
        // The lesson type decides the branch in initValues; a value of 3 here would skip reading
        // this classInfo.
        putExtra("type", classInfo.lessonType)
      }.also {
        context.startActivity(it)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (isTeacher) {
      getStudentInfo(classSession.roomInfo.getTeacherUsername())
    }
  }

  private fun getStudentInfo(studentId: String) {
    kodeinConfig.direct.dkodein.Instance(TT(StudentDataSourceTypeRef()), null)
        .getStudentInfo(studentId)
        .fdUiSubscribeBy {
          FudaoParamStore.classCode = it.id
        }
  }

  override val resourceTool: BaseResourceTool
    get() = ResourceFileTool(this, classSession, classAdapter)

  override fun initValues() {
    // A value of -1 marks a missing extra and leaves roomType at its current value.
    intent.getIntExtra("type", -1)
        .let {
          if (it != -1) {
            roomType = LessonTypeDef.parse2LessonTypeDef(it)
          }
        }
    intent.getSerializableExtra("roomInfo")
        .let {
          // The safe cast leaves joinRoomResp null when the extra is missing or is of another
          // type.
          joinRoomResp = it as? JoinRoomResp
        }
    roomType
        .let {
          // Type 3 reads teacherInfo, and only for non-teachers; any other type reads classInfo
          // instead.
          if (it != 3) {
            classBasicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
          } else {
            if (!isTeacher) {
              intent.getSerializableExtra("teacherInfo")
                  .let { info ->
                    teacherInfo = info as? TeacherInfo
                  }
            }
          }
        }
  }

}
