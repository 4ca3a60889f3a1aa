/*
 * Submits a KefuOrder by handing sig, auth and the order body unchanged to the injected
 * KeFuService and returning its Flowable as it is, with no mapping or null handling in between.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.KeFuService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KeFuResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KefuOrder
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KeFuDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class KeFuRespository(private val keFuService: KeFuService = kodeinConfig().direct.instance()) : KeFuDataSource {

    override fun submitKefuOrder(sig: String, auth: String, orderDetail: KefuOrder): Flowable<KeFuResult> {
        return keFuService.submitKefuOrder(sig, auth, orderDetail)
    }
}
