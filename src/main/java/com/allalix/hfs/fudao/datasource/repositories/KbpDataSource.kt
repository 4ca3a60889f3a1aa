/*
 * Declares one call that lists weak knowledge points, wrapped in HfsResult; its keyword may be
 * null.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint
import io.reactivex.Flowable

/** The KbpDataSource calls, as KbpRepository serves them. */
interface KbpDataSource {
    fun getWeakKnowledgeList(keyword: String?): Flowable<HfsResult<List<WeakKnowledgePoint>>>
}
