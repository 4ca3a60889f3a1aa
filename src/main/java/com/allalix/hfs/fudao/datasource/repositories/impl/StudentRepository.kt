/*
 * Looks up student records through the student service, turning a username into student info and
 * fetching a student's free periods, each through filterMap with its default arguments.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentInfo
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import io.reactivex.Flowable

class StudentRepository(private val studentService: StudentService) : StudentDataSource {
    override fun getStudentInfo(username: String): Flowable<HfsResult<StudentInfo>> {
        // The username is wrapped in a one-entry map under the key "username" to form the request
        // for convertUsername.
        return studentService.convertUsername(mapOf("username" to username)).filterMap()
    }

    override fun getStudentFreePeriods(studentId: String): Flowable<HfsResult<StudentFreePeriods>> {
        // The student id is passed straight through, with no mapper or default given here.
        return studentService.getStudentFreePeriods(studentId).filterMap()
    }
}
