/*
 * Declares one call that submits a KefuOrder together with a sig and an auth string, answered as a
 * KeFuResult rather than an HfsResult.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KeFuResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KefuOrder
import io.reactivex.Flowable

/** The KeFuDataSource calls, as KeFuRespository serves them. */
interface KeFuDataSource {
    fun submitKefuOrder(sig: String, auth: String, orderDetail: KefuOrder): Flowable<KeFuResult>
}
