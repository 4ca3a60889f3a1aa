/*
 * Retrofit calls to list, search, add and change resources. Listing pages by start and limit. The
 * status, topping and favorite updates are PUTs keyed by the id path segment, and each one takes
 * its own body type. Each Flowable sends its request when it is subscribed to.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.NewResources
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AddResourceParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.DeleteResourceParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.FavoriteParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ResourceTopParam
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://backend.example/v1/resources/")
interface ResourcesService {


    /**
     * A null type, searchContent or isFavorite is left out of the URL, so passing null skips that
     * filter; start and limit are always sent.
     */
    @GET("list")
    fun getResourceList(@Query("type")type: Int?, @Query("searchContent") searchContent:String?,
                        @Query("isFavorite")isFavorite: Boolean?,
                        @Query("start")start: Int,@Query("limit")limit:Int):Flowable<HfsResult<List<ResourceItem>>>

    /**
     * Uses the same path as getResourceList but adds the fixed header env: v2. Each type is sent
     * as a repeated query parameter, so [1, 3] becomes type=1&type=3.
     */
    @GET("list")
    @Headers("env:v2")
    fun getResourceListByTypes(@Query("type")type: List<@JvmSuppressWildcards Int>?, @Query("searchContent") searchContent:String?,
                        @Query("isFavorite")isFavorite: Boolean?,
                        @Query("start")start: Int,@Query("limit")limit:Int):Flowable<HfsResult<List<ResourceItem>>>

    @GET("search-list")
    fun searchResources(@Query("search")search: String?,@Query("start")start: Int,@Query("limit")limit:Int):Flowable<HfsResult<NewResources>>

    /**
     * A Kotlin caller that omits the body gets a new DeleteResourceParam() built and sent; a Java
     * caller has to pass one.
     */
    @PUT("{id}/status")
    fun deleteResource(@Path("id")id: String,
                             @Body param: DeleteResourceParam = DeleteResourceParam()):Flowable<HfsResult<Any>>

    @PUT("{id}/topping-status")
    fun updateToppingStatus(@Path("id")id: String,@Body param: ResourceTopParam):Flowable<HfsResult<Any>>
    @PUT("{id}/favorite-status")
    fun updateFavoriteStatus(@Path("id")id: String,@Body param: FavoriteParam):Flowable<HfsResult<Any>>

    @POST("resource")
    fun addResource(@Body param: AddResourceParam):Flowable<HfsResult<Any>>

}
