/*
 * Fetches weak knowledge points by passing the keyword to the service as includeSubject. The reply
 * then goes through filterMap, whose block replaces a null data list with an empty one, so callers
 * get a list they can iterate without a null check.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.KbpService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.WeakKnowledgeParam
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.KbpDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The service defaults to the instance that the Kodein container resolves by type, and a caller
 * may pass another one instead.
 */
class KbpRepository(private val kbpService: KbpService = kodeinConfig().direct.instance()) : KbpDataSource {
    override fun getWeakKnowledgeList(keyword: String?): Flowable<HfsResult<List<WeakKnowledgePoint>>> {
        return kbpService
                .getWeakKnowledgePoints(WeakKnowledgeParam(includeSubject = keyword))
                .filterMap(false) {
                    it.data = it.data?: emptyList()
                }
    }
}
