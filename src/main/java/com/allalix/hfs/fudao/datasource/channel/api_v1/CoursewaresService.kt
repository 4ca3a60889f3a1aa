/*
 * Declares the online courseware endpoints: image info for one courseware, a paged list, favorite
 * and topping updates sent with PUT, and deletion by id.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursewareInfoV3
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursewareListData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CourseTopParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.FavoriteParam
import com.allalix.network.BaseUrl
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.tutoring.example/v1/online-coursewares/")
interface CoursewaresService {
    /**
     * Adds a fixed header named env with value v3 to this request only. deviceType defaults to
     * mobile.
     */
    @GET("{coursewareId}")
    @Headers("env:v3")
    fun getMyCoursewareImageInfo(@Path("coursewareId") coursewareId: String, @Query("deviceType") deviceType: String = "mobile"): Flowable<HfsResult<CoursewareInfoV3>>

    /**
     * start defaults to 0 and limit to 15, so a Kotlin call that omits both asks for the first 15
     * items. Any nullable filter passed as null is left out of the query.
     */
    @GET("list")
    fun getMyCoursewareList(
            @Query("studentId") studentId: String?,
            @Query("studentUsername") studentUsername: String?,
            @Query("start")
            start: Int = 0,
            @Query("limit")
            limit: Int = 15,
            @Query("timetableId")
            timetableId: String?,
            @Query("coursewareName")
            coursewareName: String?): Flowable<HfsResult<CoursewareListData>>


    /**
     * Both updates put the id in the path and send the new state in the body.
     */
    @PUT("{id}/favorite")
    fun updateFavorite(@Path("id") id: String, @Body param: FavoriteParam): Flowable<HfsResult<Any>>

    @PUT("{id}/topping")
    fun updateTopping(@Path("id") id: String, @Body param: CourseTopParam): Flowable<HfsResult<Any>>

    /**
     * 删除课件
     */
    @DELETE("{coursewareId}")
    fun deleteCourseware(@Path("coursewareId") coursewareId: String): Flowable<HfsResult<Any>>
}
