/*
 * Screen for a live class that reads its lesson type, room and class or teacher data from the
 * launching Intent, whose extras are written by the two companion start methods. The role comes
 * from fudaoCacheService once, when the instance is built. In teacher mode, onCreate looks up the
 * student record for the room's teacherId, and StudentInfoHandler saves the returned id.
 */
package com.allalix.fudaoagora.core.fudao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.fudao.tools.ResourceFileTool
import com.allalix.hfs.fudao.datasource.subscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoClassActivity : FudaoActivity() {


    /**
     * Read once while the instance is built, so isTeacher never changes during this activity's
     * life.
     */
    private val teacherMode: Boolean = fudaoCacheService.isTeacherRole()

    override val isTeacher: Boolean
        get() = teacherMode

    /**
     * Builds a new tool on each call, bound to this activity's current classSession and
     * classAdapter.
     */
    override fun getResourceTool(): BaseResourceTool {
        return ResourceFileTool(this, classSession, classAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTeacher) {
            // Reads classSession.roomInfo, so the session must already be set up by the time
            // super.onCreate returns.
            getStudentInfo(classSession.roomInfo.teacherId)
        }
    }


    override fun initValues() {
        // -1 marks a missing extra, and then lessonType keeps whatever value it already had.
        val type = intent.getIntExtra("type", -1)
        if (type != -1) {
            this.lessonType = LessonTypeDef.parse2LessonTypeDef(type)
        }
        // as? yields null when an extra is absent or of another type, so a malformed Intent leaves
        // these fields null rather than throwing.
        this.joinRoomResp = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        // lesson type 3 carries teacher info instead of class info
        if (lessonType != 3) {
            this.classBasicInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo

        } else {
            if (!isTeacher) {
                this.teacherInfo = intent.getSerializableExtra("teacherInfo") as? TeacherInfo
            }
        }
    }

    companion object {

        fun startWithTeacher(context: Context, roomInfo: JoinRoomResp, teacherInfo: TeacherInfo? = null) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            // The type is fixed to 3, so initValues takes the teacherInfo branch; the extra is
            // left out entirely when teacherInfo is null.
            intent.putExtra("type", 3)
            intent.putExtra("roomInfo", roomInfo)
            teacherInfo?.let {
                intent.putExtra("teacherInfo", teacherInfo)
            }
            context.startActivity(intent)
        }

        fun startWithClass(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoClassActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            // The type comes from the class itself, so a class whose lessonType is 3 has its
            // classInfo skipped by initValues.
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }
    }

    // fetches the student info for the id and keeps its id in FudaoParamStore
    private fun getStudentInfo(id: String) {
        val studentDataSource = kodeinConfig()
            .direct
            .instance<StudentDataSource>()
        studentDataSource
            .getStudentInfo(id)
            .subscribeBy(onNext = StudentInfoHandler)
    }
}
