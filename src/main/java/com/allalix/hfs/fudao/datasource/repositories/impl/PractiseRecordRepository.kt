/*
 * Exposes a practice's records as a Pagination built with 20. Each fetchPage call ignores page and
 * pageSize and requests the whole record list for the id. The response is passed through
 * filterLoadMore, and its list is then copied into a new mutable list.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseRecordInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.repositories.PractiseRecordDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PractiseRecordRepository(private val practiseService: PracticesService = kodeinConfig.direct.instance()) : PractiseRecordDataSource {

    override fun getPractiseRecords(id: String): Pagination<PractiseRecordInfo> {
        return object : Pagination<PractiseRecordInfo>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<PractiseRecordInfo>> {
                return practiseService.getPracticeRecords(id)
                        .filterLoadMore()
                        .map { temp ->
                            val result = mutableListOf<PractiseRecordInfo>()
                            // When data is null nothing is added, so the page is an empty list
                            // rather than an error at this step.
                            temp.data?.let {
                                result.addAll(it.list)
                            }
                            result
                        }
            }

        }
    }
}
