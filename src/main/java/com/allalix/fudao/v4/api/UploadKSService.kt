/*
 * Gets upload authorization from the server and sends files with it. One pair of calls returns
 * authorized URLs for a set of keys, another returns a post policy, and a third posts a multipart
 * form straight to a storage URL. Each operation comes in a Flowable form for reactive use and a
 * Call form for execute() or enqueue. None of these methods sends an RT-ClientInfo header.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.api.entity.KSConfigData
import com.allalix.fudao.v4.api.entity.KSKeysParam
import com.allalix.fudao.v4.api.entity.KSUrlsData
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface UploadKSService {

    @POST("ks3/authorization/urls")
    fun getKSUrls(@Body data: KSKeysParam): Flowable<YxHttpResult<KSUrlsData>>

    @POST("ks3/authorization/urls")
    fun getKSUrlsWithSync(@Body data: KSKeysParam): Call<YxHttpResult<KSUrlsData>>

    /**
     * When keyPrefix is null, Retrofit leaves the query parameter out of the request entirely.
     */
    @GET("ks3/authorization/post-policy")
    fun getKSPostConfig(@Query("keyPrefix") keyPrefix: String? = null): Flowable<YxHttpResult<KSConfigData>>

    @GET("ks3/authorization/post-policy")
    fun getKSPostConfigWithSync(@Query("keyPrefix") keyPrefix: String? = null):
            Call<YxHttpResult<KSConfigData>>

    @Multipart
    @POST
    fun uploadToKS(
            @Url ksUrl: String,
            @Part("key") key: RequestBody,
            @Part("KSSAccessKeyId") accessId: RequestBody,
            @Part("signature") signature: RequestBody,
            @Part("policy") policy: RequestBody,
            @Part file: MultipartBody.Part): Flowable<ResponseBody>

    @Multipart
    @POST
    fun uploadToKSWithSync(
            @Url ksUrl: String,
            @Part("key") key: RequestBody,
            @Part("KSSAccessKeyId") accessId: RequestBody,
            @Part("signature") signature: RequestBody,
            @Part("policy") policy: RequestBody,
            @Part file: MultipartBody.Part): Call<ResponseBody>
}
