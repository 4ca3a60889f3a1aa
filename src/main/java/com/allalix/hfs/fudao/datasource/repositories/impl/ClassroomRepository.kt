/*
 * Wraps ClassroomService calls that fetch classroom tokens, leave a lesson and notify the other
 * side, and picks the endpoint by channel where a channel is given. Token requests return the
 * service stream unchanged, while the exit and notification calls pass through filterMap(false)
 * with an empty block. When no service is passed in, the constructor resolves one from the Kodein
 * container.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SoftwareCheckStudentCheckReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudentCheckReq
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TeacherCheckReq
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassroomRepository(private val service: ClassroomService = kodeinConfig().direct.instance())
    : ClassroomDataSource {


    /**
     * The student id and uid go straight to the student token request with no channel choice.
     */
    override fun getClassroomToken(studentId: String, uid: Long)
            : Flowable<HfsResult<ClassroomToken>> {
        return service.getStudentToken(studentId, uid)
    }

    /**
     * Channel 4 selects the staff token; every other value, including unknown ones, selects the
     * teacher token.
     */
    override fun getClassroomTokenWithType(teacherId: String, uid: Long, channel: Int)
            : Flowable<HfsResult<ClassroomToken>> {
        return if (channel == 4) {
            service.getStaffToken(teacherId, uid)
        } else {
            service.getTeacherToken(teacherId, uid)
        }
    }


    override fun exitClassroom(lessonToken: String): Flowable<HfsResult<Any>> {
        return service.deleteToken(lessonToken).filterMap(false) { }
    }

    /**
     * Sends a TeacherCheckReq built from the student id and uid, the student-side counterpart of
     * notifyClassroomWithType.
     */
    override fun notifyClassroom(studentId: String, uid: Long): Flowable<HfsResult<Any>> {
        return service.checkTeacher(TeacherCheckReq(studentId, uid))
                .filterMap(false) { }
    }

    override fun notifyClassroomWithType(teacherId: String, uid: Long, channel: Int): Flowable<HfsResult<Any>> {
        // Channel 4 uses the software student check, the same channel rule as
        // getClassroomTokenWithType.
        return (if (channel == 4) {
            service.checkSoftwareStudent(SoftwareCheckStudentCheckReq(teacherId, uid))
        } else {
            service.checkStudent(StudentCheckReq(teacherId, uid))
        })
                .filterMap(false) { }
    }
}
