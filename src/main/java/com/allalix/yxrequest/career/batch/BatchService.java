package com.allalix.yxrequest.career.batch;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This interface uses the YxHttpResult from networkmodule.request, not the one from
 * com.allalix.network. Its results are a different type from those of IntelligenceFillService.
 */
@BaseUrl(baseUrl = "https://career-api.example")
public interface BatchService {
    /**
     * 查询所属批次
     */
    @GET("/api/bd/v1/scoreline/batch")
    @NotNull
    Flowable<YxHttpResult<BatchInfo>> getBatchInfo(@Query("mark") @NotNull String mark,
                                                   @Query("province_id") @NotNull String provinceId,
                                                   @Query("category") @NotNull String category);

    /**
     * 获取批次选项
     */
    @GET("/api/bd/v1/scoreline/batch/options")
    @NotNull
    Flowable<YxHttpResult<BatchOptions>> getBatchOptions(@Query("mark") @NotNull String mark);

}
