/*
 * Wraps three CareerVipService calls as Flowables with the shared YxSchedulers transformer
 * applied, so presenters can subscribe to them directly. Each method passes its argument straight
 * through and adds no mapping, retry or error handling of its own.
 */
package com.allalix.career.vip;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.vip.CareerVipService;
import com.allalix.yxrequest.career.vip.entity.CodeVerificationRole;
import com.allalix.yxrequest.career.vip.entity.Provinces;
import com.allalix.yxrequest.career.vip.entity.VipEndTime;
import com.allalix.yxrequest.career.vip.request.PayCareerVipByCodeVerificationReq;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class CareerVipTask {

    /**
     * Created once per task instance, so presenters that build a new CareerVipTask per request
     * also get a new service from ServiceCreator.
     */
    public final CareerVipService careerVipService =
            ServiceCreator.create(CareerVipService.class);

    @NotNull
    public final Flowable<YxHttpResult<CodeVerificationRole>> verifyVipCode(final @NotNull String code) {
        Flowable<YxHttpResult<CodeVerificationRole>> flowable = careerVipService
                .getCodeVerificationRole(code)
                .compose(YxSchedulers.applySchedulers());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<Provinces>> getProvinces() {
        Flowable<YxHttpResult<Provinces>> flowable = careerVipService
                .getProvinces()
                .compose(YxSchedulers.applySchedulers());
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<VipEndTime>> payByCodeVerification(final @NotNull PayCareerVipByCodeVerificationReq req) {
        Flowable<YxHttpResult<VipEndTime>> flowable = careerVipService
                .payVipByCode(req)
                .compose(YxSchedulers.applySchedulers());
        return flowable;
    }
}
