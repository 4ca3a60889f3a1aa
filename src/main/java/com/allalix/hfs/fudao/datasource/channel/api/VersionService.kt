/*
 * Declares Retrofit endpoints for version info, upgrade info and posting to a given url, each as
 * an RxJava Flowable. Every call except fetchUrl wraps its body in HfsResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api

import com.allalix.hfs.fudao.datasource.channel.api.entities.UpgradeInfo
import com.allalix.hfs.fudao.datasource.channel.api.entities.VersionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

@BaseUrl(baseUrl = "https://appvm.example/")
interface VersionService {

    /**
     * appVersionId fills the path segment, and the three Int values go out as query parameters.
     */
    @GET("/version/{appVersionId}")
    fun getVersionInfo(@Path("appVersionId") appVersionId: String,
                       @Query("appVersion") appVersion: Int,
                       @Query("systemVersion") systemVersion: Int,
                       @Query("pageType") pageType: Int): Flowable<HfsResult<VersionInfo>>

    /**
     * The call's target comes entirely from the url argument, and clientInfo travels in the
     * RT-ClientInfo header. The result type is Any because the payload is not read.
     */
    @POST
    fun postUrl(@Url url: String, @Header("RT-ClientInfo") clientInfo: String): Flowable<HfsResult<Any>>

    @GET
    fun fetchUpgradeInfo(@Url url: String, @Header("RT-ClientInfo") clientInfo: String): Flowable<HfsResult<UpgradeInfo>>

    /**
     * 使用url获取response body
     */
    @GET
    fun fetchUrl(@Url url: String): Flowable<ResponseBody>
}
