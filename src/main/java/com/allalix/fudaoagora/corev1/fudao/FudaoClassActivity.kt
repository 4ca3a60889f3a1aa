/*
 * Launches and sets up the tutoring classroom screen on top of FudaoActivity. The two start()
 * helpers pack the room, the lesson type and either teacher or class details into intent extras,
 * and initValues() unpacks them into inherited fields. For teachers, onCreate also looks up the
 * student and stores the student's id.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.fudao.tools.ResourceFileTool
import com.allalix.hfs.fudao.datasource.subscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoClassActivity : FudaoActivity() {

    /**
     * Set while the instance is constructed, before onCreate runs, so it decides both the student
     * lookup and which extras initValues() reads.
     */
    override val isTeacher: Boolean = getUserInfoCache().isTeacher()

    companion object {

        fun start(
            context: Context,
            roomInfo: JoinRoomResp,
            info: TeacherInfo? = null
        ) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("roomInfo", roomInfo)
            // The extra is added only when info is given; otherwise initValues() later gets null
            // from its cast.
            if (info != null) {
                intent.putExtra("teacherInfo", info)
            }
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            roomInfo: JoinRoomResp,
            classInfo: ClassBasicInfo
        ) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTeacher) {
            getStudentInfo(getClassSession().getRoomInfo().getStudentId())
        }
    }

    override fun initValues() {
        // -1 means the extra is missing, and classMode then keeps its prior value.
        val intExtra = intent.getIntExtra("type", -1)
        if (intExtra != -1) {
            classMode = LessonTypeDef.parse2LessonTypeDef(intExtra)
        }
        joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        // Type 3 launches carry teacher info instead of class info, so a teacher in that mode
        // reads neither extra.
        if (classMode != 3) {
            classBasicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
        } else if (!isTeacher) {
            //学生端才有老师关键信息
            teacherInfo = intent.getSerializableExtra("teacherInfo") as? TeacherInfo
        }
    }

    private fun getStudentInfo(studentId: String) {
        val studentDataSource: StudentDataSource = globalKodein().direct.instance()
        // Only a success handler is given, and it stores the returned id in FudaoParamStore.
        studentDataSource.getStudentInfo(studentId).subscribeBy {
            FudaoParamStore.setStudentId(it.id)
        }
    }

    override fun getResourceTool(): BaseResourceTool {
        return ResourceFileTool(this, getClassSession(), classAdapter)
    }

}
