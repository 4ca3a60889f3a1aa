package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMMessageRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMSessionItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.IMUserInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.IMMessageStatusReq
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * IM数据服务接口
 */
@BaseUrl(baseUrl = "https://teacher.example/")
interface IMDataService{

    /**
     * 获取消息联系人列表
     *
     * @param size 获取条数
     * @param startTime 开始时间
     */
    @GET("v1/messages/contacts-rpc")
    fun getMessageContacts(
        @Query("startTime")
        startTime: Long,
        @Query("size")
        size: Int)
            : Flowable<HfsResult<List<IMSessionItem>>>

    /**
     * 获取消息列表
     */
    @POST("v1/messages/records-rpc")
    fun getMessageRecords(
        @Body request: IMMessageStatusReq
    ): Flowable<HfsResult<List<IMMessageRecord>>>

    /**
     * 获取学生用户信息
     */
    @GET("v1/students/{username}/user-info")
    fun getStudentUserInfo(
        @Path("username")
        username: String
    ): Flowable<HfsResult<IMUserInfo>>


    /**
     * 获取与某个联系人的聊天记录
     *
     * @param username 联系人user Id
     * @param startTime 开始时间
     * @param limit 获取条数
     * @param order 排序方式
     *
     */
    @GET("v1/messages/records-rpc/{username}")
    fun getMessageRecordsByUser(
        @Path("username")
        username: String,
        @Query("startTime")
        startTime: Long,
        @Query("limit")
        limit: Int,
        @Query("order")
        order: String
    ): Flowable<HfsResult<List<IMMessageRecord>>>

    /**
     * 获取老师用户信息
     */
    @GET("v1/teachers/{username}/user-info")
    fun getTeacherUserInfo(
        @Path("username")
        username: String
    ): Flowable<HfsResult<IMUserInfo>>
}
