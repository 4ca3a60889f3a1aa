/*
 * Reads mistake-book data. Follower, subject navigation and report results pass straight through
 * from MistakesService and PracticesService, while the error-question list is paged. Each page
 * records the server total, goes through filterLoadMore and keeps only question sources 1, 2 and
 * 3. convertList then sorts the page and sets each entry's date header flag and its position
 * within that date, resuming from an optional last entity.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.channel.api_v1.MistakesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionListEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ErrorQuestionReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Follower
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectNavigation
import com.allalix.hfs.fudao.datasource.repositories.ErrorQuestionListDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

class ErrorQuestionListRepository(private val mistakesService: MistakesService = appKodein().direct.instance(),
                                  private val practicesService: PracticesService = appKodein().direct.instance()) : ErrorQuestionListDataSource {
    override fun getFollower(): Flowable<HfsResult<Follower>> {
        return mistakesService.getFollower()
    }

    override fun getSubjectNavigation(status: String): Flowable<HfsResult<List<SubjectNavigation>>> {
        return mistakesService.getNavigation(status)
    }

    override fun createErrorListPagination(subjectId: Int?, status: String?, tags: String?, effectType: String?, lastEntity: ErrorQuestionListEntity?): Pagination<ErrorQuestionListEntity> {
        return object : Pagination<ErrorQuestionListEntity>() {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<ErrorQuestionListEntity>> =
                    mistakesService.listMistakes(subjectId, status, tags, effectType, page, pageSize)
                            .map {
                                // totalCount is taken from the server total before the source
                                // filter below, so it can exceed the number of entries shown;
                                // missing data gives 0.
                                totalCount = it.data?.total ?: 0
                                // Rewraps only the inner list, keeping code and message, so
                                // filterLoadMore works on a list-typed result.
                                HfsResult(it.code, it.msg, it.data?.list)
                            }.filterLoadMore()
                            .map { hfsResult ->
                                val entityList = hfsResult.data?.filter {
                                    (it.questionSource == 1 || it.questionSource == 3 || it.questionSource == 2)
                                } ?: emptyList()
                                // The same lastEntity, captured when the pagination was created,
                                // seeds the numbering for every page fetched.
                                convertList(lastEntity, entityList)
                            }
        }
    }

    // Sorts newest first and groups by date: the first entry of each date shows the time header,
    // titlePos numbers the entries within their date group.
    private fun convertList(lastEntity: ErrorQuestionListEntity?, entityList: List<ErrorQuestionListEntity>): List<ErrorQuestionListEntity> {
        // Only the keys are consulted, as the set of dates already seen, including the date of
        // lastEntity.
        val map = mutableMapOf<Any?, MutableList<ErrorQuestionListEntity>>()
        // With a lastEntity, numbering resumes from its titlePos within its date; without one,
        // count starts at 1.
        var count = lastEntity?.let {
            map.put(it.getDate(), mutableListOf(it))
            it.titlePos
        } ?: 1
        val sortedList = entityList.sortedByDescending { item -> item.createTime }
        sortedList.forEach {
            if (!map.containsKey(it.getDate())) {
                it.isShowTime = true
                it.titlePos = 1
                map.put(it.getDate(), mutableListOf(it))
                count = 1
            } else {
                it.isShowTime = false
                // Example: lastEntity on date D with titlePos 3, then a page with two entries on D
                // and one on E, gives the D entries positions 4 and 5 with no header, and the E
                // entry position 1 with a header.
                it.titlePos = ++count
                map[it.getDate()]!!.add(it)
            }
        }
        return sortedList
    }

    override fun getErrorQuestionReport(): Flowable<HfsResult<ErrorQuestionReport>> {
        return practicesService.getReport()
    }
}
