/*
 * Declares two student calls wrapped in HfsResult. The identifiers differ: info is looked up by
 * username, and free periods by student id.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentFreePeriods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentInfo
import io.reactivex.Flowable

/** The StudentDataSource calls, as StudentRepository serves them. */
interface StudentDataSource {
    fun getStudentInfo(username: String): Flowable<HfsResult<StudentInfo>>
    fun getStudentFreePeriods(studentId: String): Flowable<HfsResult<StudentFreePeriods>>
}
