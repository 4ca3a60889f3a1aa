/*
 * Declares v3 counterparts of four FamousService calls (catalogue options, pack detail, paged
 * search and section video) under a different host. The entity types are shared with
 * FamousService, so results are read the same way from either service. In the search call, version
 * is typed as String instead of Integer, and it is still dropped from the query when null.
 */
package com.allalix.yxrequest.career.famous;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail;
import com.allalix.yxrequest.career.famous.entity.PackOptions;
import com.allalix.yxrequest.career.famous.entity.VideoUrl;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Unlike every other service in this set, this one names a separate host, so its v3 paths resolve
 * there rather than against the career host.
 */
@BaseUrl(baseUrl = "https://course-api.example")
public interface FamousService1 {

    /**
     * 获取目录信息
     */
    @GET("/api/v3/micro-course/pack/options")
    @NotNull
    Flowable<YxHttpResult<List<PackOptions>>> getPackOptionsV3();

    /**
     * 课程包详情
     */
    @GET("/api/v3/micro-course/pack")
    @NotNull
    Flowable<YxHttpResult<CoursePackDetail>> getPackDetailV3(@Query("pack_id") @NotNull String packId);


    /**
     * 微课搜索
     */
    @GET("/api/v3/micro-course/search")
    @NotNull
    Flowable<YxHttpResult<List<CoursePackDetail>>> searchCoursePacksV3(
            @Query("t") @NotNull String t,
            @Query("keyword") @Nullable String keyword,
            @Query("grade") @Nullable Integer grade,
            @Query("subject") @Nullable Integer subject,
            @Query("type") @Nullable Integer type,
            @Query("version") @Nullable String version,
            @Query("target") int target,
            @Query("pageindex") int pageIndex,
            @Query("pagesize") int pageSize
    );

    /**
     * Uses the same query names as FamousService.getSectionVideo; only the path version and the
     * host differ, and platformSource is again omitted when null.
     */
    @GET("/api/v3/micro-course/section/video")
    @NotNull
    Flowable<YxHttpResult<VideoUrl>> getSectionVideoV3(
            @Query("section_id") @NotNull String sectionId,
            @Query("domain") @NotNull String domain,
            @Query("isApp") int isApp,
            @Query("platformSource") @Nullable Integer platformSource);

}
