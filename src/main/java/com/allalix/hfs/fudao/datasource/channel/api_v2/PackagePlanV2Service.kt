package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanResult
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * 学习计划相关的接口
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/package-plans/")
interface PackagePlanV2Service {
    /**
     * 获取当前学生的学习计划
     */
    @GET("list")
    @Headers("env:v3")
    fun getPackagePlans(): Flowable<Response<HfsResult<PackagePlanResult>>>
}
