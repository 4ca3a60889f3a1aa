/*
 * Declares teacher-related lookups and booking calls. Most return Flowable<HfsResult<...>>, while
 * student judgements are paged through a Pagination. Both basic info, schedule and free-time
 * lookups are keyed by a teacherId or username String.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AvaliablePeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreeTimeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentJudgement
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherDetailInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherTimeTableClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OrderFreeParam
import io.reactivex.Flowable
import java.util.Date

interface TeacherDataSource {
    fun getStudentJudgements(): Pagination<StudentJudgement>
    /**
     * This returns the same TeacherBasicInfo as getTeacherBasicInfo, but looks it up by teacherId
     * instead of username.
     */
    fun getBaseInfoById(teacherId: String): Flowable<HfsResult<TeacherBasicInfo>>
    fun getTeacherBasicInfo(username: String): Flowable<HfsResult<TeacherBasicInfo>>
    fun getTeacherDetail(): Flowable<HfsResult<TeacherDetailInfo>>
    /**
     * The free-time entries are grouped under String keys in the returned map.
     */
    fun getFreeTimeInfos(teacherId: String): Flowable<HfsResult<Map<String, List<FreeTimeInfo>>>>
    fun subscribeOne2one(studentName: String, phoneNum: String): Flowable<HfsResult<Any>>
    fun getAvaliablePeriod(teacherId: String): Flowable<HfsResult<List<AvaliablePeriod>>>
    fun getBindTeachers(type: Int): Flowable<HfsResult<List<BindTeacherInfo>>>
    /**
     * The start and end Dates bound the requested timetable.
     */
    fun getTeacherTimeTable(teacherId: String, start: Date, end: Date): Flowable<HfsResult<List<TeacherTimeTableClass>>>
    /**
     * This submits an OrderFreeParam and emits only an untyped Any result.
     */
    fun orderFreeOrder(param: OrderFreeParam): Flowable<HfsResult<Any>>
    fun getOrderInfo(): Flowable<HfsResult<OrderInfo>>
}
