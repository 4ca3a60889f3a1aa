/*
 * Wraps the v2 and v3 lesson services behind PracticeDataSource. Practice reports come back as a
 * Pagination whose fetchPage asks the v2 service for one page and unwraps its list. Practice
 * detail and both submissions are forwarded to the v3 service as they are. Both services default
 * to instances resolved from kodeinConfig, and callers may pass in their own.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeacticeReportInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v3.LessonsV3Service
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PracticeDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PracticeRepositiory(private val stLessonsV2Service: LessonsV2Service = kodeinConfig.direct.instance(),
                          private val stLessonsV3Service: LessonsV3Service = kodeinConfig.direct.instance()
) : PracticeDataSource {
    override fun getPracticeReports(id: String, type: String, groupId: Int): Pagination<PeacticeReportInfo> {
        // 10 is handed to the Pagination constructor, while the page and pageSize that fetchPage
        // receives are supplied by Pagination.
        return object : Pagination<PeacticeReportInfo>(10) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<PeacticeReportInfo>> {
                return stLessonsV2Service.getReportList(id, type, groupId, page, pageSize)
                        .map { result ->
                            if (result.data?.list?.isEmpty() == true) {
                                emptyList<PeacticeReportInfo>()
                            } else {
                                result.data?.list ?: emptyList<PeacticeReportInfo>()
                            }
                        }
            }

        }
    }

    /**
     * 获取练习详情
     * @param id 题目id
     */
    override fun getPractise(id: String): Flowable<HfsResult<PractiseInfo>> {
        // The two trailing arguments are always 1 here, so callers can only choose the id.
        return stLessonsV3Service.getPractiseInfo(id, 1, 1)
    }

    /**
     * Passes the answer straight to the v3 service; success and error results reach the caller
     * unchanged.
     */
    override fun submitUserAnswer(id: String, question: CommitUserAnswer): Flowable<HfsResult<Any>> {
        return stLessonsV3Service.commitUserAnswer(id, question)
    }

    /**
     * Same direct forwarding as submitUserAnswer, aimed at the self-valuation endpoint.
     */
    override fun submitSelfValuation(id: String, question: CommitSelfValuation): Flowable<HfsResult<Any>> {
        return stLessonsV3Service.commitSelfValuation(id, question)
    }

}
