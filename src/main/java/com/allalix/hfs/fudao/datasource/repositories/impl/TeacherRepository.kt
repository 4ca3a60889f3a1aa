/*
 * Gathers teacher data and appointment actions, using TeacherService for profiles, reviews,
 * periods, bindings and timetables, and AppointmentService for bookings and order info. The
 * constructor's teacherId drives the review pager and getTeacherDetail, while other lookups take
 * an id argument. Some calls return the service's Flowable as it is, and others fill null lists
 * with empty ones or supply a blank TeacherBasicInfo.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.AppointmentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TeacherService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AvaliablePeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreeTimeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentJudgement
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherDetailInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherTimeTableClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Appointment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.OrderFreeParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.TeacherDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.Date

/**
 * teacherId defaults to an empty string, which is then used unchanged, and both services default
 * to instances from the Kodein container.
 */
class TeacherRepository(
        private val teacherId: String = "",
        private val teacherService: TeacherService = kodeinConfig().direct.instance(),
        private val appointmentService: AppointmentService = kodeinConfig().direct.instance()
) : TeacherDataSource {

    /**
     * A single Pagination object is built per repository and returned by every
     * getStudentJudgements call.
     */
    private val studentJudgement: Pagination<StudentJudgement> = object : Pagination<StudentJudgement>() {
        override fun fetchPage(page: Int, pageSize: Int): Flowable<List<StudentJudgement>> {
            // Each page goes through filterLoadMore, and a null data list becomes an empty one, so
            // the pager always receives a list.
            return teacherService.getStudentJudgements(teacherId, page, pageSize).filterLoadMore().map { it.data ?: emptyList() }
        }
    }

    override fun getStudentJudgements(): Pagination<StudentJudgement> {
        return studentJudgement
    }


    /**
     * Only the first entry of the returned list is kept. An empty list yields a blank
     * TeacherBasicInfo, which is also the default given to filterMapWithDefault.
     */
    override fun getBaseInfoById(teacherId: String): Flowable<HfsResult<TeacherBasicInfo>> {
        return teacherService.getBasicInfoList(teacherId)
                .filterMapWithDefault(TeacherBasicInfo(), mapper = {
                    it.data!!.firstOrNull() ?: TeacherBasicInfo()
                })
    }

    override fun getTeacherBasicInfo(username: String): Flowable<HfsResult<TeacherBasicInfo>> {
        // The username is sent as a one-entry map under the key "username", and no filter is
        // applied.
        return teacherService.convertUsername(mapOf("username" to username))
    }

    override fun getTeacherDetail(): Flowable<HfsResult<TeacherDetailInfo>> {
        // This call uses the constructor's teacherId, not an argument.
        return teacherService.getTeacherDetail(teacherId)
    }

    override fun getFreeTimeInfos(teacherId: String): Flowable<HfsResult<Map<String, List<FreeTimeInfo>>>> {
        return teacherService.getExactFreePeriods(teacherId = teacherId)
    }

    override fun subscribeOne2one(studentName: String, phoneNum: String): Flowable<HfsResult<Any>> {
        // The name and phone are packed into an Appointment, and the mapper block is empty.
        return appointmentService.createAppointment(Appointment(name = studentName, phone = phoneNum))
                .filterMap(false) { }
    }

    override fun getAvaliablePeriod(teacherId: String): Flowable<HfsResult<List<AvaliablePeriod>>> {
        // The mapper replaces a null data list with an empty one in place.
        return teacherService.getAvailablePeriods(teacherId)
                .filterMap(false, mapper = { mapperResult ->
                    mapperResult.data = mapperResult.data ?: emptyList()
                })
    }

    override fun getBindTeachers(type: Int): Flowable<HfsResult<List<BindTeacherInfo>>> {
        // This does the same null-to-empty replacement, but filterMap runs with its default first
        // argument.
        return teacherService.getBindRelationships(type)
                .filterMap(mapper = { mapperResult ->
                    mapperResult.data = mapperResult.data ?: emptyList()
                })
    }

    override fun getTeacherTimeTable(teacherId: String, start: Date, end: Date): Flowable<HfsResult<List<TeacherTimeTableClass>>> {
        // Both dates are sent as epoch milliseconds.
        return teacherService.getTeacherTimetable(teacherId, start.time, end.time)
    }

    override fun orderFreeOrder(param: OrderFreeParam): Flowable<HfsResult<Any>> {
        return appointmentService.createFreeOrder(param).filterMap(false) { }
    }

    override fun getOrderInfo(): Flowable<HfsResult<OrderInfo>> {
        return appointmentService.getInfo()
    }
}
