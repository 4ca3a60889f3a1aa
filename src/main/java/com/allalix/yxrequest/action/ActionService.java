/*
 * Declares Retrofit endpoints that report user actions to the server: general actions, key
 * actions, unpaid downgrade, page stays and behavior batches. Each method POSTs its argument as
 * the request body and returns a Flowable of YxHttpResult<Object>, so the request runs only when a
 * caller subscribes.
 */
package com.allalix.yxrequest.action;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

@BaseUrl(baseUrl = "https://api.example")
public interface ActionService {
    public final static String actionPath = "/v3/action";
    public final static String pageStayPath = "/v3/action/page-stay";
    public final static String keyPath = "/v3/action/key";
    public final static String behaviorsPath = "/v3/action/behaviors";
    public final static String unpayDegradePath = "/v3/action/unpay-degrade";

    /**
     * 行为收集
     */
    @POST(actionPath)
    Flowable<YxHttpResult<Object>> postAction(@Body ActionReq body);

    /**
     * 上报关键行为
     */
    @POST(keyPath)
    Flowable<YxHttpResult<Object>> postKey(@Body ActionKeyReq body);


    /**
     * 未支付降级
     */
    @POST(unpayDegradePath)
    Flowable<YxHttpResult<Object>> postUnpayDegrade(@Body ActionUnpayDegrade body);

    @POST(pageStayPath)
    Flowable<YxHttpResult<Object>> postPageStay(@Body ActionPageStayReq body);

    @POST(behaviorsPath)
    Flowable<YxHttpResult<Object>> postBehaviors(@Body BsReq body);
}
