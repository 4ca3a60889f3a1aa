/*
 * Declares the Retrofit endpoints for the cwb score-line query: posting a QprResultReq body to get
 * a CwbResultEntity, reading the use count, and loading query and college-level options. Each
 * method yields a Flowable of com.allalix.network's YxHttpResult, and the request is made on
 * subscription.
 */
package com.allalix.yxrequest.career.cwb;

import com.allalix.network.BaseUrl;
import com.allalix.network.YxHttpResult;
import com.allalix.yxrequest.career.UseCounts;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getCwbLevelOptions shares its endpoint with IntelligenceFillService.getScorelineCollegeOptions
 * but maps the reply to LevelOptions.
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface CwbService {

    /**
     * 提交查询条件，获取结果
     */
    @POST("/api/bd/v1/scoreline/lqpr/cwb")
    @NotNull
    Flowable<YxHttpResult<CwbResultEntity>> postCwbResult(@Body @NotNull QprResultReq request);

    /**
     * 查询使用次数
     */
    @GET("/api/bd/v1/scoreline/lqpr/cwb/count")
    @NotNull
    Flowable<YxHttpResult<UseCounts>> getCwbCount();

    /**
     * 获取查询选项
     */
    @GET("api/bd/v1/scoreline/lqpr/options")
    @NotNull
    Flowable<YxHttpResult<QueryOptions>> getQueryOptions(@Query("category") @NotNull String category);

    /**
     * 获取院校层次选项
     */
    @GET("api/bd/v1/scoreline/college/options")
    @NotNull
    Flowable<YxHttpResult<LevelOptions>> getCwbLevelOptions(@Query("func") int func);

}
