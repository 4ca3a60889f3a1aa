/*
 * Retrofit calls that run task operations from a TaskParams body and return a list of TaskResult,
 * and that finish a class task by session and return a CreditItem.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.TaskParams
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl(baseUrl = "https://backend.example/v1/tasks/")
interface TaskService {
    @POST("task-operation")
    fun executeTaskOperation(@Body param:TaskParams):Flowable<HfsResult<List<TaskResult>>>

    /**
     * sessionId is sent as a URL-encoded form field, not in the path or the query.
     */
    @FormUrlEncoded
    @POST("class-task-operation")
    fun finishClassTask(@Field(value = "sessionId")sessionId:String):Flowable<HfsResult<CreditItem>>
}
