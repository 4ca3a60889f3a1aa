/*
 * Declares Retrofit endpoints for simulated application filling: loading filter options, level
 * options, province information and limits, fetching the current simulation and recommended
 * colleges, and posting operations on it. Each returns an RxJava Flowable of a YxHttpResult and
 * sends nothing until subscribed.
 */
package com.allalix.yxrequest.career.simulationfill;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.cwb.LevelOptions;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillLimit;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillProvinceInfo;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;
import com.allalix.yxrequest.career.simulationfill.request.RefreshVolunteerReq;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CommonQueryOptions;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 模拟填报
 */

@BaseUrl(baseUrl = "https://career-api.example")
public interface SimulationFillService {

    /**
     * 院校库 - 获取筛选项
     *
     * @param orderBy 传给 func 参数的值
     */

    @GET("/api/bd/v1/scoreline/college/options")
    @NotNull
    Flowable<YxHttpResult<CommonQueryOptions>> getCollegeOptions(
            @Query("func") int orderBy);

    /**
     * Parameter names differ from the wire keys: subjectType is sent as category and orderNo as
     * rank.
     */
    @GET("/api/bd/v1/scoreline/zy/province")
    @NotNull
    Flowable<YxHttpResult<SimulationFillProvinceInfo>> getProvinceInfo(
            @Query("category") @NotNull String subjectType,
            @Query("score") @NotNull String score,
            @Query("rank") @NotNull String orderNo);

    @GET("/api/bd/v1/scoreline/zy")
    @NotNull
    Flowable<YxHttpResult<SimulationFillResult>> getSimulationFillResult();

    /**
     * batchId is sent under the key batchs and subjectList under subjects, and every string here
     * is annotated not-null. Note that pageSize precedes pageNum in this signature, unlike
     * LevelService.queryLevel.
     */
    @GET("/api/bd/v1/scoreline/zy/college")
    @NotNull
    Flowable<YxHttpResult<RecommendCollege>> getRecommendColleges(
            @Query("batchs") @NotNull String batchId,
            @Query("category") @NotNull String subjectType,
            @Query("subjects") @NotNull String subjectList,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int pageNum,
            @Query("college_name") @NotNull String collegeName);

    /**
     * Uses the same path as LevelService.getLevelOptions but parses the data into the LevelOptions
     * type from the cwb package, not the one in the level package.
     */
    @GET("/api/bd/v1/scoreline/level/options")
    @NotNull
    Flowable<YxHttpResult<LevelOptions>> getSimulationLevelOptions();

    @POST("/api/bd/v1/scoreline/zy/operate")
    @NotNull
    Flowable<YxHttpResult<Object>> operateSimulation(
            @Body @NotNull OperateSimulationReq body);

    @GET("/api/bd/v1/scoreline/zy/limit")
    @NotNull
    Flowable<YxHttpResult<SimulationFillLimit>> getSimulationFillLimit();

    /**
     * Same method and path as operateSimulation; the two differ only in the body object sent, here
     * a RefreshVolunteerReq.
     */
    @POST("/api/bd/v1/scoreline/zy/operate")
    @NotNull
    Flowable<YxHttpResult<Object>> refreshVolunteer(
            @Body @NotNull RefreshVolunteerReq body);
}
