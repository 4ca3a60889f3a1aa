/*
 * Implements LessonDataSource by passing calls to LessonService. Timetable calls are wrapped in
 * Pagination subclasses whose fetchPage maps each page of raw items into TimeTableLessonContainer
 * objects. getClassConfig also writes the lesson configuration into GlobleConfigCache as a side
 * effect, so the cache is updated only when that Flowable is subscribed and emits a successful
 * result.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.toolapi.LessonService
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.DailyCourseCount
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLessonContainer
import com.allalix.hfs.fudao.datasource.repositories.toolre.LessonDataSource
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Each default argument calls kodeinConfig() and resolves its own instance there. Passing both
 * services explicitly avoids the DI lookup, for example in tests.
 */
class LessonRepository(
    private val lessonService: LessonService = kodeinConfig().direct.instance(),
    private val globleConfigCache: GlobleConfigCache = kodeinConfig().direct.instance(),
) : LessonDataSource {

    override fun getOnlineCourseCounts(startTime: Long, endTime: Long): Flowable<HfsResult<List<DailyCourseCount>>> {
        return lessonService.getObserverList(startTime, endTime)
    }

    override fun getSoftwareCheckCourseCounts(
        startTime: Long,
        endTime: Long
    ): Flowable<HfsResult<List<DailyCourseCount>>> {
        return lessonService.getSoftwareCheckList(startTime, endTime)
    }

    override fun createSoftwareCheckTimetablePagination(
        startTime: Long,
        endTime: Long
    ): Pagination<TimeTableLessonContainer> {
        // Passes 20 to the Pagination constructor. Each page call forwards pageNum and pageSize to
        // the service together with the captured time range.
        return object : Pagination<TimeTableLessonContainer>(20) {
            override fun fetchPage(pageNum: Int, pageSize: Int): Flowable<List<TimeTableLessonContainer>> {
                return lessonService.getSoftwareCheckTimetable(startTime, endTime, pageNum, pageSize)
                    .filterLoadMore()
                    .map {
                        // A response with null data maps to an empty list rather than an error.
                        // Software check items go in the container's second slot, with null in the
                        // first.
                        ArrayList<TimeTableLessonContainer>().apply {
                            it.data?.forEach {
                                add(TimeTableLessonContainer(null, it))
                            }
                        }
                    }
            }
        }
    }

    override fun createOnlineTimeTablePagination(startTime: Long, endTime: Long): Pagination<TimeTableLessonContainer> {
        return object : Pagination<TimeTableLessonContainer>(20) {
            override fun fetchPage(pageNum: Int, pageSize: Int): Flowable<List<TimeTableLessonContainer>> {
                return lessonService.getOnlineTimetable(startTime, endTime, pageNum, pageSize)
                    .filterLoadMore()
                    .map {
                        ArrayList<TimeTableLessonContainer>().apply {
                            it.data?.forEach {
                                // Online items fill the first slot, the reverse of the software
                                // check pagination, so consumers can tell the two kinds apart by
                                // which slot is non-null.
                                add(TimeTableLessonContainer(it, null))
                            }
                        }
                    }
            }
        }
    }

    override fun getClassConfig(): Flowable<HfsResult<ClassConfig>> {
        // The HfsResult is always passed on unchanged. A failed result, or a successful one with
        // null data, skips the cache write.
        return lessonService.getLessonConfig().map {
            if (it.success) {
                it.data?.let {
                    // Minutes are turned into milliseconds. For example, before = 5 gives 300000
                    // and after = 10 gives 600000. The after value is passed for both the second
                    // and third arguments, and the last three arguments are fixed at 0.
                    globleConfigCache.saveConfig(
                        it.ecrConfig.before * 60 * 1000L,
                        it.ecrConfig.after * 60 * 1000L,
                        it.ecrConfig.after * 60 * 1000L,
                        0,
                        0,
                        0
                    )
                }
            }
            it
        }
    }
}
