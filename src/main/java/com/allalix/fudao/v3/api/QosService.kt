/*
 * Uploads a list of QosMessage records to an address the caller supplies, authorised by a token
 * instead of the RT-ClientInfo header the other services send.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.QosMessage
import com.allalix.fudao.v3.api.entity.RtcTokenResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface QosService {

    @Headers("Content-Encoding:gzip")
    @POST
    fun uploadQos(@Url url: String,
                  @Body messages: List<QosMessage>,
                  @Header("Authorization") authorizatio: String = YxFudao.config.token): Flowable<YxHttpResult<RtcTokenResp>>

}
