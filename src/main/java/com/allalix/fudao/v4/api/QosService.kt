/*
 * Uploads a batch of QosMessage records to a URL the caller supplies and parses the reply as an
 * RtcTokenResp. It authenticates with YxFudao.config.token in the Authorization header.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.QosMessage
import com.allalix.fudao.v4.api.entity.RtcTokenResp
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
    fun uploadQos(
            @Url url: String,
            @Body messages: List<QosMessage>,
            @Header("Authorization") authorization: String = YxFudao.config.token
    ): Flowable<YxHttpResult<RtcTokenResp>>
}
