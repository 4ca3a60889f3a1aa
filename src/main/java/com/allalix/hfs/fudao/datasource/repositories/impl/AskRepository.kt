/*
 * Supplies teacher lists and grade configurations for the ask feature by wrapping TeacherService
 * and ConfigService calls. Teacher lists are returned as Pagination objects whose fetchPage makes
 * one request per page. Each page passes through filterLoadMore, and its data is unwrapped, with
 * null data becoming an empty list. Grade configurations pass through filterMap with false as its
 * flag, and null data is replaced by an empty list before emission.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TeacherService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.repositories.AskDataSource
import io.reactivex.Flowable

class AskRepository(private val teacherService: TeacherService,
                    private val configService: ConfigService) : AskDataSource {
    /**
     * Declared inner so fetchPage can reach the enclosing repository's teacherService.
     */
    inner class TeachersPagination(
            val grade: Int, val subject: Subject,
            private val teacherType: Int
    ) : Pagination<TeacherInfo>() {
        override fun fetchPage(page: Int, pageSize: Int): Flowable<List<TeacherInfo>> {
            // teacherType picks the endpoint. A value of 1, or any value other than 2 and 3,
            // queries by grade and subject sid. 3 sends only the subject sid.
            return when (teacherType) {
                1 ->
                    teacherService.getTeachersByGradeAndSubject(grade, subject.sid, page, false, pageSize)
                            .filterLoadMore().map { it.data ?: emptyList() }
                // Neither grade nor subject is sent here, so every grade and subject gets the same
                // pages.
                2 ->
                    teacherService.getTiyanTeachers(page, pageSize, false)
                            .filterLoadMore().map { it.data ?: emptyList() }
                3 ->
                    teacherService.getHuixueTeachers(subject.sid, page, pageSize, false)
                            .filterLoadMore().map { it.data ?: emptyList() }
                else -> teacherService.getTeachersByGradeAndSubject(grade, subject.sid, page, false, pageSize)
                        .filterLoadMore().map { it.data ?: emptyList() }
            }
        }
    }

    override fun getTeacherList(grade: Int, subject: Subject, teacherType: Int): Pagination<TeacherInfo> {
        return TeachersPagination(grade, subject, teacherType)
    }

    override fun getGradeConfigs(): Flowable<HfsResult<List<GradeConfig>>> {
        return configService.getSubjectClassification()
                .filterMap(false) { it.data = it.data ?: emptyList() }
    }

    /**
     * The anonymous Pagination captures name, so every page repeats the same search.
     */
    override fun getTeacherListByKey(name: String): Pagination<TeacherInfo> {
        return object : Pagination<TeacherInfo>() {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<TeacherInfo>> {
                return teacherService.searchTeachers(name, page, pageSize)
                        .filterLoadMore().map { it.data ?: emptyList() }
            }

        }
    }

    /**
     * Null data is handled as in getGradeConfigs, but the configurations come from a different
     * ConfigService endpoint.
     */
    override fun getAllGradeConfigs(): Flowable<HfsResult<List<GradeConfig>>> {
        return configService.getHxkjSubjectClassification()
                .filterMap(false) { it.data = it.data ?: emptyList() }
    }
}
