/*
 * Wraps each SimulationFillService request in a Flowable passed through YxSchedulers.ioToMain,
 * giving callers a stream for each call that is ready to subscribe to. The only state is the
 * service created once through ServiceCreator. Every method passes its arguments through unchanged
 * and does not inspect the response, so validation and result handling belong to the subscriber.
 */
package com.allalix.career.simulationfill;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.cwb.LevelOptions;
import com.allalix.yxrequest.career.simulationfill.SimulationFillService;
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillLimit;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillProvinceInfo;
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult;
import com.allalix.yxrequest.career.simulationfill.request.OperateSimulationReq;
import com.allalix.yxrequest.career.simulationfill.request.RefreshVolunteerReq;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CommonQueryOptions;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class SimulationFillTask {
    /**
     * Created when the task is constructed and shared by every method, so all requests go through
     * one service instance.
     */
    public final SimulationFillService service = ServiceCreator.create(SimulationFillService.class);

    @NotNull
    public final Flowable<YxHttpResult<SimulationFillLimit>> getSimulationFillLimit() {
        // The composed stream is held as a raw Flowable and then returned, so its element type is
        // asserted by the declared return type instead of being checked by the compiler.
        Flowable flowable = this.service.getSimulationFillLimit().compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<LevelOptions>> getLevelOptions() {
        Flowable flowable = this.service.getSimulationLevelOptions().compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<SimulationFillProvinceInfo>> getProvinceInfo(@NotNull String level, @NotNull String subject, @NotNull String province) {
        // Level, subject and province go to the service in the same order they arrive, with no
        // checks for empty values.
        Flowable flowable = this.service.getProvinceInfo(level, subject, province).compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<CommonQueryOptions>> getCommonQueryOptions(int queryMode) {
        // The query mode is forwarded as is to the college-options request.
        Flowable flowable = this.service.getCollegeOptions(queryMode).compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<RecommendCollege>> getRecommendCollege(@NotNull String level, @NotNull String subject, @NotNull String province, int score, int batch, @NotNull String key) {
        // Score and batch are passed as plain ints alongside the key, with no range checks, so
        // invalid values reach the service unchanged.
        Flowable flowable = this.service.getRecommendColleges(level, subject, province, score, batch, key).compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<SimulationFillResult>> getSimulationFillResult() {
        Flowable flowable = this.service.getSimulationFillResult().compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<Object>> operateSimulation(@NotNull OperateSimulationReq body) {
        // The response body is typed Object, so only the YxHttpResult wrapper, such as its code,
        // carries typed fields for the caller.
        Flowable flowable = this.service.operateSimulation(body).compose(YxSchedulers.ioToMain());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<Object>> refreshVolunteer(@NotNull RefreshVolunteerReq req) {
        Flowable flowable = this.service.refreshVolunteer(req).compose(YxSchedulers.ioToMain());
        return flowable;
    }
}
