/*
 * Keeps appointment state in memory only, for the life of this instance: the bound teacher,
 * timetable parts, available periods, added appointment classes, a status, class config and an
 * update time. Save methods replace whole references, and getters hand back those same objects.
 * getAppointmentClass exposes the live backing list, so changes made through it alter the cache
 * directly. clear restores the starting defaults.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.calendar.YearMonthDay
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AvaliablePeriod
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BindTeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClOrAlConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.EcrConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FreeTimeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherTimeTableClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AppointmentClassInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.AppointmentClassCache

class AppointmentClassCacheImpl : AppointmentClassCache {
    /**
     * Calling getBindTeacher before saveBindTeacher or clear throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentTeacherInfo: BindTeacherInfo
    private var studentTimetable: Map<YearMonthDay, List<TimeTableInfo>> = emptyMap()
    private var teacherTimetableClasses: List<TeacherTimeTableClass> = emptyList()
    private var freeTimeInfos: Map<String, List<FreeTimeInfo>> = emptyMap()
    private var avaliablePeriods: List<AvaliablePeriod> = emptyList()
    private val appointmentClasses = ArrayList<AppointmentClassInfo>()
    /**
     * Starts at 1, and clear sets it back to 1.
     */
    private var status: Int = 1
    /**
     * These default numbers are repeated in clear, so changing one place without the other makes a
     * fresh cache and a cleared cache differ.
     */
    private var classConfig: ClassConfig = ClassConfig(EcrConfig(120, 120), ClOrAlConfig(360), ClOrAlConfig(1440))
    /**
     * Starts at construction time rather than zero, so a new cache reports its creation time until
     * saveLastUpdateTime is called.
     */
    private var timestamp = System.currentTimeMillis()
    override fun saveAppointmentStatus(status: Int) {
        this.status = status
    }

    override fun getLastUpdateTime(): Long {
        return timestamp
    }

    override fun getAvailablePeriods(): List<AvaliablePeriod> {
        return avaliablePeriods
    }

    override fun getAppointmentClass(): MutableList<AppointmentClassInfo> {
        // Returns the backing list itself, not a copy.
        return appointmentClasses
    }

    override fun getCachedTimetable(): Triple<List<TeacherTimeTableClass>, Map<YearMonthDay, List<TimeTableInfo>>, Map<String, List<FreeTimeInfo>>> {
        // Bundles three of the timetable parts; available periods come from getAvailablePeriods
        // instead.
        return Triple(teacherTimetableClasses, studentTimetable, freeTimeInfos)
    }

    override fun getBindTeacher(): BindTeacherInfo {
        return currentTeacherInfo
    }

    override fun getAppointmentStatus(): Int {
        return status
    }

    override fun getClassConfig(): ClassConfig {
        return classConfig
    }

    override fun saveLastUpdateTime(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun removeAppointmentClass(info: AppointmentClassInfo) {
        // Removes only the first element equal to info by equals; it does nothing if no element
        // matches.
        appointmentClasses.remove(info)
    }

    override fun saveClassConfig(config: ClassConfig) {
        this.classConfig = config
    }

    override fun saveBindTeacher(teacherInfo: BindTeacherInfo) {
        this.currentTeacherInfo = teacherInfo
    }

    /**
     * All four references are replaced together, and the collections are stored as passed.
     */
    override fun saveTimetableData(teacherTimetableClasses: List<TeacherTimeTableClass>,
                                   studentTimetable: Map<YearMonthDay, List<TimeTableInfo>>,
                                   freeTimeInfos: Map<String, List<FreeTimeInfo>>,
                                   avaliablePeriod: List<AvaliablePeriod>) {
        this.studentTimetable = studentTimetable
        this.freeTimeInfos = freeTimeInfos
        this.teacherTimetableClasses = teacherTimetableClasses
        this.avaliablePeriods = avaliablePeriod
    }

    override fun addAppointmentClass(info: AppointmentClassInfo) {
        appointmentClasses.add(info)
    }

    /**
     * The teacher becomes a default BindTeacherInfo, so getBindTeacher stops throwing after a
     * clear.
     */
    override fun clear() {
        this.currentTeacherInfo = BindTeacherInfo()
        this.studentTimetable = emptyMap()
        this.teacherTimetableClasses = emptyList()
        this.freeTimeInfos = emptyMap()
        this.status = 1
        this.classConfig = ClassConfig(EcrConfig(120, 120), ClOrAlConfig(360), ClOrAlConfig(1440))
        timestamp = System.currentTimeMillis()
        // Clears in place, so any list reference obtained earlier from getAppointmentClass also
        // becomes empty.
        this.appointmentClasses.clear()
    }


}
