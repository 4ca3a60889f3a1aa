/*
 * Retrofit interface for lottery draws on the main API host; its two GET methods return RxJava
 * Flowables wrapping YxHttpResult, and the remaining constants only compose per-draw paths.
 */
package com.allalix.yxrequest.lottery;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://main-api.example")
public interface LotteryService {

    String drawListPath = "/v2/mapi/draws/";
    /**
     * start is passed as a String while limit is an int; both become query parameters next to
     * type.
     */
    @GET(drawListPath)
    Flowable<YxHttpResult<DrawsList>> listDraws(@Query("type") int type,
                                                @Query("start") String pageStart,
                                                @Query("limit") int pageSize);

    String basicInfoPath = "/v2/mapi/draws/basic/info";
    @GET(basicInfoPath)
    Flowable<YxHttpResult<DrawBasicInfo>> getDrawBasicInfo();

    String drawsPath = "/v2/mapi/draws/";
    /**
     * Each path below appends to drawsPath, so drawDetailPath is "/v2/mapi/draws/${drawId}"; no
     * method here uses them, and the ${drawId} and ${taskId} parts stay as literal text in these
     * strings.
     */
    String drawDetailPath = drawsPath + "${drawId}";
    String joinRecordPath = drawsPath + "${drawId}/joinrecord";
    String drawRecordPath = drawsPath + "${drawId}/drawrecord";
    String taskRecordPath = drawsPath + "${drawId}/task/${taskId}/record";
    String drawCodePath = drawsPath + "${drawId}/drawcode";

}
