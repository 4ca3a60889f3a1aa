/*
 * Holds appointment-booking state: the bound teacher, the class configuration, a list of pending
 * appointments, a status code, a last-update time and a timetable snapshot, and clear() wipes it
 * all.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.calendar.YearMonthDay
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AvaliablePeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreeTimeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherTimeTableClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AppointmentClassInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo

interface AppointmentClassCache {
    fun saveBindTeacher(bindTeacherInfo: BindTeacherInfo)
    fun getBindTeacher(): BindTeacherInfo
    fun saveClassConfig(classConfig: ClassConfig)
    fun getClassConfig(): ClassConfig
    /**
     * Appointments are added and removed one object at a time, and getAppointmentClass returns the
     * current list.
     */
    fun addAppointmentClass(appointmentClassInfo: AppointmentClassInfo)
    fun getAppointmentClass(): List<AppointmentClassInfo>
    fun removeAppointmentClass(appointmentClassInfo: AppointmentClassInfo)
    fun saveLastUpdateTime(time: Long)
    fun getLastUpdateTime(): Long
    fun saveAppointmentStatus(status: Int)
    fun getAppointmentStatus(): Int
    /**
     * Saves four collections together. getCachedTimetable returns only the first three, as a
     * Triple in the same order, and availablePeriods is read back through getAvailablePeriods.
     */
    fun saveTimetableData(
        arrangeClasses: List<TeacherTimeTableClass>,
        timeTables: Map<YearMonthDay, List<TimeTableInfo>>,
        freeTimes: Map<String, List<FreeTimeInfo>>,
        availablePeriods: List<AvaliablePeriod>
    )
    fun getCachedTimetable(): Triple<List<TeacherTimeTableClass>, Map<YearMonthDay, List<TimeTableInfo>>, Map<String, List<FreeTimeInfo>>>
    fun getAvailablePeriods(): List<AvaliablePeriod>
    fun clear()
}
