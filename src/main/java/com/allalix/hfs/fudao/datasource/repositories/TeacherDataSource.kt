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

// 优知老师
interface TeacherDataSource {
    // 订单信息
    fun getOrderInfo(): Flowable<HfsResult<OrderInfo?>>

    // 一对一老师
    fun getBindTeachers(subjectId: Int): Flowable<HfsResult<List<BindTeacherInfo>?>>

    //优知老师---老师介绍
    fun getTeacherProfile(teacherCode: String): Flowable<HfsResult<TeacherBasicInfo?>>

    // 立即下单
    fun submitOrderFree(param: OrderFreeParam): Flowable<HfsResult<Any?>>

    /**
     * Returns the same TeacherBasicInfo type as getTeacherProfile and takes the same teacherCode
     * argument.
     */
    fun getTeacherBasicInfo(teacherCode: String): Flowable<HfsResult<TeacherBasicInfo?>>

    // 优知老师，绑定老师，输入验证码
    fun bindTeacher(teacherCode: String, verifyCode: String): Flowable<HfsResult<Any?>>

    // 获取老师课表
    fun getTeacherTimeTable(
        teacherCode: String,
        beginDate: Date,
        endDate: Date,
    ): Flowable<HfsResult<List<TeacherTimeTableClass>?>>

    /**
     * Takes no teacherCode, unlike the other teacher lookups here.
     */
    fun getTeacherDetail(): Flowable<HfsResult<TeacherDetailInfo?>>

    // 获取老师可约时间
    fun getAvailablePeriods(subject: String): Flowable<HfsResult<List<AvaliablePeriod>?>>

    // 获取学生评价信息
    fun getStudentJudgements(): Pagination<StudentJudgement>

    // 获取老师的空闲时间
    fun getFreeTimeInfos(teacherCode: String): Flowable<HfsResult<Map<String, List<FreeTimeInfo>>?>>
}
