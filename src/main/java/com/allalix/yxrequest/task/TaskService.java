package com.allalix.yxrequest.task;

import com.allalix.network.BaseUrl;
import com.allalix.network.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Uses YxHttpResult from com.allalix.network, a different type from the networkmodule.request one
 * the other services return.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface TaskService {
    String taskPath = "/v3/grow/task";
    String taskStatusPath = "/v3/grow/task-status";

    @POST(taskPath)
    Flowable<YxHttpResult> submitTask(@Body TaskReq task);

    @GET(taskStatusPath)
    Flowable<YxHttpResult<TaskStatus>> getTaskStatus(@Query("taskId") int taskId);

}
