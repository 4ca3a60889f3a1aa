package com.allalix.hfs.fudao.datasource.channel.api_v2

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackListData
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 回放V2相关的网络请求接口
 */
@BaseUrl(baseUrl = "https://api.tutoring.example/v2/playbacks/")
interface PlaybackV2Service {
    /**
     * 获取回放列表
     *
     * @param types 查询的课程类型
     */
    @GET("list")
    fun getPlaybackList(
        @Query("types") types: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<HfsResult<PlaybackListData>>

    /**
     * 获取拓展信息
     */
    @GET("get-extend-info/{sessionId}")
    fun getExtendInfo(
        @Path("sessionId") sessionId: String
    ): Flowable<HfsResult<CourseExtensionInfo>>
}
