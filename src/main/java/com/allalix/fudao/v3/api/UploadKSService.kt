/*
 * Talks to the KS authorisation endpoints and to the storage upload address. Each operation comes
 * in two forms that hit the same path: a Flowable variant for reactive use, and a WithSync variant
 * that returns a Retrofit Call, whose execute() blocks the calling thread. The signing calls
 * return YxHttpResult-wrapped data, while the uploads return the raw ResponseBody. No method here
 * sends the RT-ClientInfo header.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.api.entity.KSConfigData
import com.allalix.fudao.v3.api.entity.KSKeysParam
import com.allalix.fudao.v3.api.entity.KSUrlsData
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

    /**
     * 批量获取KS签名后的url
     */
    @POST("ks3/authorization/urls")
    fun getKSAuthorizationUrls(@Body param: KSKeysParam): Flowable<YxHttpResult<KSUrlsData>>

    /**
     * 批量获取KS签名后的url(同步)
     */
    @POST("ks3/authorization/urls")
    fun getKSAuthorizationUrlsWithSync(@Body param: KSKeysParam): Call<YxHttpResult<KSUrlsData>>

    /**
     * 获取KS配置
     * keyPrefix：上传路径
     */
    @GET("ks3/authorization/post-policy")
    fun getKSPostConfig(@Query("keyPrefix") keyPrefix: String? = null): Flowable<YxHttpResult<KSConfigData>>

    /**
     * 获取KS配置(同步)
     * keyPrefix：上传路径
     */
    @GET("ks3/authorization/post-policy")
    fun getKSPostConfigWithSync(@Query("keyPrefix") keyPrefix: String? = null): Call<YxHttpResult<KSConfigData>>
    /**
     * 上传文件到KS
     */
    @Multipart
    @POST
    fun uploadToKS(@Url url: String,
                   @Part("key") key: RequestBody,
                   @Part("KSSAccessKeyId") accessKeyId: RequestBody,
                   @Part("signature") signature: RequestBody,
                   @Part("policy") policy: RequestBody,
                   @Part file: MultipartBody.Part): Flowable<ResponseBody>

    /**
     * 上传文件到KS(同步方式)
     */
    @Multipart
    @POST
    fun uploadToKSWithSync(@Url url: String,
                   @Part("key") key: RequestBody,
                   @Part("KSSAccessKeyId") accessKeyId: RequestBody,
                   @Part("signature") signature: RequestBody,
                   @Part("policy") policy: RequestBody,
                   @Part file: MultipartBody.Part): Call<ResponseBody>

}
