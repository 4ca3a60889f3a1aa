package com.allalix.yxrequest.operate;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Reports actions on school operation content (which school and grade saw it).
 */
@BaseUrl(baseUrl = "https://api.example")
public interface SchoolOperateService {
    String actionLogPath = "/v3/school-operate/action-log";

    @POST(actionLogPath)
    Flowable<YxHttpResult<Object>> reportActionLog(@Body ActionLogReq actionLogReq);
}
