/*
 * Declares the config endpoints: subject classifications, gates, storage upload policies and
 * signed URLs, room tokens, direct uploads and assorted app settings. Several endpoints come in
 * pairs: one returns a Flowable for reactive use and the other returns a Call to run directly. The
 * upload methods and headUrl take a full URL that overrides the base.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api.entities.BpConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.MsmIpPort
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppIcons
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AppointmentConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Citys
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSConfigData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KSUrlsData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonResourceConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.UpMicConfigResp
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoRoomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KSKeysParam
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/config/")
interface ConfigService {
    @GET("subject-classification")
    fun getSubjectClassification(): Flowable<HfsResult<List<GradeConfig>>>

    @GET("HXKJ-subject-classification")
    fun getHxkjSubjectClassification(): Flowable<HfsResult<List<GradeConfig>>>

    @GET("gates")
    fun getGates(): Flowable<HfsResult<List<TCPGateInfo>>>

    /**
     * keyPrefix defaults to null, and a null query value is omitted, so a call with no argument
     * requests the policy without a prefix.
     */
    @GET("ks3/authorization/post-policy")
    fun getKSPostConfig(@Query("keyPrefix") keyPrefix: String? = null): Flowable<HfsResult<KSConfigData>>

    /**
     * Makes the same request as getKSPostConfig but returns a Call, which the caller runs with
     * execute on the current thread or with enqueue.
     */
    @GET("ks3/authorization/post-policy")
    fun getKSPostConfigWithSync(@Query("keyPrefix") keyPrefix: String? = null): Call<HfsResult<KSConfigData>>

    @POST("ks3/authorization/urls")
    fun getKsUrlsRx(@Body keysParam: KSKeysParam): Flowable<HfsResult<KSUrlsData>>

    /**
     * Call counterpart of getKsUrlsRx for the same urls endpoint.
     */
    @POST("ks3/authorization/urls")
    fun getKsUrls(@Body keysParam: KSKeysParam): Call<HfsResult<KSUrlsData>>

    @GET("room-token")
    fun getRoomToken(@Query("infoId") infoId: String, @Query("roomName") roomName: String): Flowable<HfsResult<VideoRoomToken>>

    @Multipart
    @POST
    fun uploadToKs(@Url url: String,
                   @Part("key") key: RequestBody,
                   @Part("KSSAccessKeyId") ksAccessKeyId: RequestBody,
                   @Part("signature") signature: RequestBody,
                   @Part("policy") policy: RequestBody,
                   @Part file: MultipartBody.Part): Flowable<ResponseBody>

    /**
     * Retrofit requires a HEAD method to return Void, so only the status and headers come back.
     * The value of ssl is sent as the Authorization header.
     */
    @HEAD
    fun headUrl(@Url url: String, @Header("Authorization") ssl: String): Call<Void?>

    /**
     * Same multipart upload as uploadToKs, returned as a Call instead of a Flowable.
     */
    @Multipart
    @POST
    fun uploadToKsCall(@Url url: String,
                       @Part("key") key: RequestBody,
                       @Part("KSSAccessKeyId") ksAccessKeyId: RequestBody,
                       @Part("signature") signature: RequestBody,
                       @Part("policy") policy: RequestBody,
                       @Part file: MultipartBody.Part): Call<ResponseBody>

    @GET("appointment-config")
    fun getAppointmentConfig(): Flowable<HfsResult<AppointmentConfig>>

    /**
     * Kotlin callers that pass no key read the chuanmai configuration.
     */
    @GET("configurations")
    fun getUpMicConfig(@Query("key") key: String = "chuanmai"): Flowable<HfsResult<UpMicConfigResp>>

    @GET("location-info")
    fun getLocationInfo(): Flowable<HfsResult<List<Citys>>>

    @GET("fp-server-info")
    fun getFpServerInfo(@Query("teacherInfoId") teacherInfoId: String = ""): Flowable<HfsResult<List<MsmIpPort>>>

    /**
     * Returns the same result type as getLocationInfo, from the v2 path.
     */
    @GET("location-info-v2")
    fun getLocationInfoV2(): Flowable<HfsResult<List<Citys>>>

    @GET("app-icons")
    fun getAppIcons(): Flowable<HfsResult<AppIcons>>

    /**
     * device defaults to android for Kotlin callers.
     */
    @GET("client")
    fun getBpConfig(@Query("device") device: String = "android"): Flowable<HfsResult<BpConfig>>

    @GET("lesson-resource")
    fun getLessonResourceConfig(): Flowable<HfsResult<LessonResourceConfig>>

    @GET("appointment-lesson")
    fun getAppointmentLessonConfig(): Flowable<HfsResult<ClassConfig>>
}
