/*
 * Declares the lesson queries for two kinds of courses, online and software check. For a start and
 * end time it gives per-day course counts and paged timetables, plus one call for the class
 * configuration. Counts and config come as a Flowable of HfsResult, and timetables come as
 * Pagination objects.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.DailyCourseCount
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLessonContainer
import io.reactivex.Flowable

interface LessonDataSource {
    fun getOnlineCourseCounts(startTime: Long, endTime: Long): Flowable<HfsResult<List<DailyCourseCount>>>
    fun getSoftwareCheckCourseCounts(startTime: Long, endTime: Long): Flowable<HfsResult<List<DailyCourseCount>>>
    /**
     * The same startTime and endTime are fixed into the returned Pagination and used for every
     * page it fetches.
     */
    fun createSoftwareCheckTimetablePagination(startTime: Long, endTime: Long): Pagination<TimeTableLessonContainer>
    fun createOnlineTimeTablePagination(startTime: Long, endTime: Long): Pagination<TimeTableLessonContainer>
    fun getClassConfig(): Flowable<HfsResult<ClassConfig>>
}
