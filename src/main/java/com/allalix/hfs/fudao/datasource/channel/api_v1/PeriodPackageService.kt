/*
 * Declares the Retrofit endpoints for standard class packages: available plans, a pending order,
 * bought teaching packages and their info, and subject ids. It also declares one call that creates
 * a mini class. Every call returns a Flowable over an HfsResult, and only createMiniClass sends a
 * body.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MiniClass
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackageDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PendingOrder
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingPackageBought
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MiniClassParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/standard-class-package/")
interface PeriodPackageService {

    /**
     * A null type leaves the parameter out of the query entirely.
     */
    @GET("avail-class-package-plan")
    fun getAvailPackagePlans(@Query("type") type: Int?): Flowable<HfsResult<PeriodPackageData>>

    @GET("pending-order")
    fun getPendingOrder(@Query("pendingOrderId") pendingOrderId: String): Flowable<HfsResult<PendingOrder>>

    /**
     * subject is always sent, while a null progress is omitted from the query.
     */
    @GET("teaching-package/list")
    fun listTeachingPackages(@Query("subject") subject: Int, @Query("progress") progress: Int?): Flowable<HfsResult<TeachingPackageBought>>

    /**
     * Both ids are required query values, so the package is looked up by plan id and
     * teaching-package id together.
     */
    @GET("teaching-package/info")
    fun getTeachingPackageInfo(@Query("packagePlanId") packagePlanId: String, @Query("teachingPackageId") teachingPackageId: String): Flowable<HfsResult<PackageDetail>>

    @POST("teaching-package/mini-class")
    fun createMiniClass(@Body miniClassParam: MiniClassParam): Flowable<HfsResult<MiniClass>>

    @GET("teaching-package-subjects")
    fun listTeachingPackageSubjects(): Flowable<HfsResult<List<Int>>>
}
