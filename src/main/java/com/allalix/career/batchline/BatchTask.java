/*
 * Builds the batch requests. Each task creates its BatchService once and returns each call as a
 * Flowable with the YxSchedulers threading applied, leaving subscription to the caller.
 */
package com.allalix.career.batchline;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.batch.BatchInfo;
import com.allalix.yxrequest.career.batch.BatchOptions;
import com.allalix.yxrequest.career.batch.BatchService;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class BatchTask {
    public final BatchService service;

    public BatchTask() {
        this.service = ServiceCreator.create(BatchService.class);
    }

    @NotNull
    public final Flowable<YxHttpResult<BatchInfo>> fetchBatchInfo(@NotNull String mark, @NotNull String provinceId, @NotNull String category) {
        // Null arguments throw NullPointerException here, before the request is built.
        mark.getClass();
        provinceId.getClass();
        category.getClass();
        // The same scheduler transformer is applied to both requests, so both share one threading
        // setup.
        Flowable compose = this.service.getBatchInfo(mark, provinceId, category).compose(YxSchedulers.applySchedulers());
        compose.getClass();
        return compose;
    }

    @NotNull
    public final Flowable<YxHttpResult<BatchOptions>> fetchBatchOptions(@NotNull String mark) {
        mark.getClass();
        Flowable compose = this.service.getBatchOptions(mark).compose(YxSchedulers.applySchedulers());
        compose.getClass();
        return compose;
    }
}
