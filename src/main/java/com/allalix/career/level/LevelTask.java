/*
 * Wraps the LevelService calls and applies the shared YxSchedulers transformer, so callers get
 * Flowables ready to subscribe to. The service is its only state, so the presenter's new instance
 * per request shares nothing between calls.
 */
package com.allalix.career.level;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.level.LevelOptions;
import com.allalix.yxrequest.career.level.LevelQueryResult;
import com.allalix.yxrequest.career.level.LevelService;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LevelTask {
    /**
     * Built once per LevelTask instance through ServiceCreator from the LevelService interface.
     */
    public final LevelService service = ServiceCreator.create(LevelService.class);

    @NotNull
    public final Flowable<YxHttpResult<LevelOptions>> fetchOptions() {
        Flowable<YxHttpResult<LevelOptions>> compose = this.service.getLevelOptions().compose(YxSchedulers.applySchedulers());
        return compose;
    }

    @NotNull
    public final Flowable<YxHttpResult<LevelQueryResult>> fetchResults(@NotNull String subjectType, @NotNull String provinceId, @Nullable String filter, @Nullable String extraFilter, int page, int pageSize) {
        Flowable<YxHttpResult<LevelQueryResult>> compose = this.service.queryLevel(subjectType, provinceId, filter, extraFilter, page, pageSize).compose(YxSchedulers.applySchedulers());
        return compose;
    }
}
