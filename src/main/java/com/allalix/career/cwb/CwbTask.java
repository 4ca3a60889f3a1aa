/*
 * Wraps a CwbService that the constructor creates once through ServiceCreator, and exposes one
 * fetch method per endpoint. Every fetch composes its service call with
 * YxSchedulers.switchSchedulers() before returning, so all four share the same transformer and
 * callers only subscribe.
 */
package com.allalix.career.cwb;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.UseCounts;
import com.allalix.yxrequest.career.cwb.CwbResultEntity;
import com.allalix.yxrequest.career.cwb.CwbService;
import com.allalix.yxrequest.career.cwb.LevelOptions;
import com.allalix.yxrequest.career.cwb.QprResultReq;
import com.allalix.yxrequest.career.cwb.QueryOptions;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class CwbTask {
    public final CwbService service;

    @NotNull
    public final Flowable<YxHttpResult<UseCounts>> fetchUseCounts() {
        Flowable flowable = this.service.getCwbCount().compose(YxSchedulers.switchSchedulers());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<QueryOptions>> fetchQueryOptions(@NotNull String train) {
        Flowable flowable = this.service.getQueryOptions(train).compose(YxSchedulers.switchSchedulers());
        return flowable;
    }

    public final CwbService getService() {
        return this.service;
    }

    @NotNull
    public final Flowable<YxHttpResult<CwbResultEntity>> fetchCwbResult(@NotNull QprResultReq req) {
        Flowable flowable = this.service.postCwbResult(req).compose(YxSchedulers.switchSchedulers());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<LevelOptions>> fetchLevelOptions(int version) {
        // The version is passed through unchanged; CwbQueryPresenter is the caller that supplies
        // it.
        Flowable flowable = this.service.getCwbLevelOptions(version).compose(YxSchedulers.switchSchedulers());
        return flowable;
    }

    public CwbTask() {
        super();
        // The service field is final and assigned only here, so a CwbTask cannot be pointed at
        // another service after construction.
        this.service = ServiceCreator.create(CwbService.class);
    }
}
