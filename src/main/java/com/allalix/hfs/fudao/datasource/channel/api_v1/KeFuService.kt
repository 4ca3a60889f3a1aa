/*
 * Declares a single POST that submits a KefuOrder and returns KeFuResult directly, with no
 * HfsResult around it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KeFuResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KefuOrder
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://apis.7moor.com/")
interface KeFuService {

    /**
     * The path has no placeholder, so every call hits one fixed endpoint. Only the sig query, the
     * Authorization header and the body vary.
     */
    @POST("v20170704/business/handleBusiness/ACCOUNT_ID")
    fun submitKefuOrder(
        @Query("sig") sig: String,
        @Header("Authorization") auth: String,
        @Body order: KefuOrder
    ): Flowable<KeFuResult>
}
