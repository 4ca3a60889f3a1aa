/*
 * Declares one Retrofit GET for a package plan's detail: the plan id goes in the path, packageId
 * is a query value and an "env: v3" header is added. The call returns a Response so the HTTP
 * status stays visible.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/package-plans/")
interface PackagePlanService {
    @GET("{id}")
    @Headers("env:v3")
    fun getPackagePlanDetail(@Path("id") id: String, @Query("packageId") packageId: String): Flowable<Response<HfsResult<PackagePlanDetail>>>
}
