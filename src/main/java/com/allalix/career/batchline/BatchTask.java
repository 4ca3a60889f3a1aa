package com.allalix.career.batchline;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.batch.BatchInfo;
import com.allalix.yxrequest.career.batch.BatchOptions;
import com.allalix.yxrequest.career.batch.BatchService;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps the BatchService calls and applies the shared YxSchedulers transformer to each stream.
 */
public final class BatchTask {
    public final BatchService service;

    public BatchTask() {
        // The service is created once per task instance.
        this.service = ServiceCreator.create(BatchService.class);
    }

    @NotNull
    public final Flowable<YxHttpResult<BatchInfo>> fetchBatchInfo(@NotNull String str, @NotNull String str2, @NotNull String str3) {
        str.getClass();
        str2.getClass();
        str3.getClass();
        Flowable compose = this.service.getBatchInfo(str, str2, str3).compose(YxSchedulers.applySchedulers());
        // This null-checks the composed stream before it is returned.
        compose.getClass();
        return compose;
    }

    @NotNull
    public final Flowable<YxHttpResult<BatchOptions>> fetchBatchOptions(@NotNull String str) {
        str.getClass();
        Flowable compose = this.service.getBatchOptions(str).compose(YxSchedulers.applySchedulers());
        compose.getClass();
        return compose;
    }
}
