package com.allalix.yxrequest.action;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Collects the user actions that concern the Xiaoduo app, apart from ActionService's.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface XdActionService {
    String xdActionPath = "/v3/xd-action";

    @POST(xdActionPath)
    Flowable<YxHttpResult<Object>> postXdAction(@Body ActionReq body);
}
