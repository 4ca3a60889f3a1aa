/*
 * Retrofit endpoints for score-level lookup, each returning an RxJava Flowable of a YxHttpResult:
 * one fetches the selectable options and the other queries one page of level results.
 */
package com.allalix.yxrequest.career.level;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 透视等级
 */
@BaseUrl(
        baseUrl = "https://career-api.example"
)
public interface LevelService {
    @GET("/api/bd/v1/scoreline/level/options")
    @NotNull
    Flowable<YxHttpResult<LevelOptions>> getLevelOptions();

    /**
     * A null schoolLineContent or score drops that query pair. Note that schoolLineContent is sent
     * as "score" and score is sent as "score.center".
     */
    @GET("/api/bd/v1/scoreline/level")
    @NotNull
    Flowable<YxHttpResult<LevelQueryResult>> queryLevel(
            @Query("year") @NotNull String year,
            @Query("category") @NotNull String category,
            @Query("score") @Nullable String schoolLineContent,
            @Query("score.center") @Nullable String score,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );
}
