/*
 * Launches and sets up a class session screen for either role. The two companion launchers pack a
 * lesson type, the JoinRoomResp, and either a TeacherInfo or a ClassBasicInfo into the Intent
 * under fixed keys. initValues reads the same keys back into the inherited session fields. The
 * teacher flag is read from userInfoCache.isRoleOne once, when the activity is constructed, and
 * isTeacher returns that value. After the base onCreate, a teacher looks up the student named in
 * the room info and stores that student's id in FudaoParamStore.classCode.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.fudao.tools.ResourceFileTool
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoClassActivity : FudaoActivity() {

    private val teacher = userInfoCache.isRoleOne

    companion object {

        fun startWithTeacher(context: Context,
                             roomInfo: JoinRoomResp,
                             teacherInfo: TeacherInfo? = null) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            // Type 3 is fixed for this launcher; initValues compares classType with 3 to decide
            // whether to read teacherInfo instead of classInfo.
            intent.putExtra("type", 3)
            intent.putExtra("roomInfo", roomInfo)
            // With a null teacherInfo no extra is written, so the later as? cast in initValues
            // yields null.
            teacherInfo?.also {
                intent.putExtra("teacherInfo", it)
            }
            context.startActivity(intent)
        }

        fun startWithClassInfo(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            // If classInfo.lessonType is 3, initValues skips reading back the classInfo extra
            // written just above.
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }

    }

    override val resourceTool: BaseResourceTool
        get() = ResourceFileTool(this, classSession, classAdapter)

    override fun initValues() {
        // lessonType.
        val type = intent.getIntExtra("type", -1)
        if (type != -1) {
            classType = LessonTypeDef.parse2LessonTypeDef(type)
        }
        joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        if(classType != 3) {
            basicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
        }else if(!isTeacher()) {
            teacherInfo = intent.getSerializableExtra("teacherInfo") as? TeacherInfo
        }

    }

    override fun isTeacher(): Boolean {
        return teacher
    }

    private fun getStudentInfo(studentId: String) {
        fudaoKodein().direct.instance<StudentDataSource>().getStudentInfo(studentId).fdUiSubscribeBy(onNext = {
            FudaoParamStore.classCode = it.id
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTeacher()) {
            getStudentInfo(classSession.roomInfo.studentUserName)
        }
    }


}
