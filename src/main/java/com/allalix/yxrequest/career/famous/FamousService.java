/*
 * Declares the v2 micro-course endpoints: catalogue options, a keyword search summary and paged
 * search, pack detail, String-keyed recommendations, visit reporting and section video lookup.
 * Retrofit drops a query argument from the URL when its value is null, while int arguments are
 * always sent. FamousService1 repeats part of this set on v3 paths under another host.
 */
package com.allalix.yxrequest.career.famous;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.career.famous.entity.RecommendationEntity;
import com.allalix.yxrequest.career.famous.entity.SearchResult;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;
import com.allalix.yxrequest.career.famous.request.PlayReq;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path here begins with a slash, so it resolves from the host root regardless of any path in
 * the base URL. In searchCoursePacks, a null grade, subject, type or version removes that filter;
 * for example, grade null and subject 3 send subject=3 with no grade parameter.
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface FamousService {
    /**
     * 获取目录信息
     */
    @GET("/api/v2/micro-course/pack/options")
    @NotNull
    Flowable<YxHttpResult<List<PackOptions>>> getPackOptions();

    /**
     * 搜索汇总
     */
    @GET("/api/v2/micro-course/search/total")
    @NotNull
    Flowable<YxHttpResult<SearchResult>> searchTotal(@Query("keyword") @Nullable String keyword);
    /**
     * 课程包详情
     */
    @GET("/api/v2/micro-course/pack")
    @NotNull
    Flowable<YxHttpResult<CoursePackDetail>> getPackDetail(@Query("pack_id") @NotNull String packId);

    /**
     * 微课搜索
     */
    @GET("/api/v2/micro-course/search")
    @NotNull
    Flowable<YxHttpResult<List<CoursePackDetail>>> searchCoursePacks(
            @Query("t") @NotNull String t,
            @Query("keyword") @Nullable String keyword,
            @Query("grade") @Nullable Integer grade,
            @Query("subject") @Nullable Integer subject,
            @Query("type") @Nullable Integer type,
            @Query("version") @Nullable Integer version,
            @Query("target") int target,
            @Query("pageindex") int pageIndex,
            @Query("pagesize") int pageSize
    );

    /**
     * 获取课程包推荐信息
     */
    @GET("/api/v2/micro-course/pack/recommendation")
    @NotNull
    Flowable<YxHttpResult<Map<String, RecommendationEntity>>> getPackRecommendations();

    /**
     * 课程包访问上报
     */
    @POST("/api/v2/micro-course/pack/visit")
    @NotNull
    Flowable<YxHttpResult<Object>> recordPackVisit(@Body @NotNull PlayReq request);

    /**
     * isApp is a primitive and is always sent, while platformSource is omitted when null. A call
     * with isApp 1 and no platformSource therefore sends only section_id, domain and isApp.
     */
    @GET("/api/v2/micro-course/section/video")
    @NotNull
    Flowable<YxHttpResult<VideoUrl>> getSectionVideo(
            @Query("section_id") @NotNull String sectionId,
            @Query("domain") @NotNull String domain,
            @Query("isApp") int isApp,
            @Query("platformSource") @Nullable Integer platformSource);

}
