/*
 * Thin request layer for the intelligent-fill screens. Each request method calls one
 * IntelligenceFillService endpoint and composes YxSchedulers.switchSchedulers, so every request
 * Flowable it returns shares that threading. The presenters create it and subscribe to what it
 * returns; its only state is the service proxy.
 */
package com.allalix.career.intelligentfill;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.Intelligence.IntelligenceCollegeOptions;
import com.allalix.yxrequest.career.Intelligence.IntelligenceFillOptions;
import com.allalix.yxrequest.career.Intelligence.IntelligenceFillService;
import com.allalix.yxrequest.career.Intelligence.MajorCategoryEntity;
import com.allalix.yxrequest.career.Intelligence.MyVolunteerFormEntity;
import com.allalix.yxrequest.career.Intelligence.ZntbFormReq;
import com.allalix.yxrequest.career.UseCounts;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class IntelligenceFillTask {
    /**
     * Created with each task; getService returns this same instance.
     */
    public final IntelligenceFillService service = ServiceCreator.create(IntelligenceFillService.class);

    @NotNull
    public final Flowable<YxHttpResult<IntelligenceCollegeOptions>> getCollegeOptions() {
        return service
                .getCollegeOptions()
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<UseCounts>> getUseCounts() {
        return service
                .getZntbCount()
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<MajorCategoryEntity>> getMajorCategories() {
        return service
                .getMajorCategories()
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<MyVolunteerFormEntity>> getVolunteerForm(@NotNull ZntbFormReq formParam) {
        // Unpacks nine ZntbFormReq fields into the paged form endpoint by position, so reordering
        // them would send values under the wrong parameters without any error.
        return service
                .getZntbVolunteerFormPage(formParam.getCollegeProvince(), formParam.getCollegeType(),
                        formParam.getMajorFirstClass(), formParam.getCategory(), formParam.getSubjects(),
                        formParam.getScore(), formParam.getRank(), formParam.getPageSize(), formParam.getPageNum())
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<IntelligenceFillOptions>> getFillOptions(int type) {
        // The type argument passes through unchanged; IntelligentFillPresenter calls this method
        // with 1.
        return service
                .getScorelineCollegeOptions(type)
                .compose(YxSchedulers.switchSchedulers());
    }

    public final IntelligenceFillService getService() {
        return this.service;
    }

    @NotNull
    public final Flowable<YxHttpResult<MyVolunteerFormEntity>> getVolunteerFormWithCount(@NotNull ZntbFormReq formParam) {
        // Sends the same nine fields as getVolunteerForm plus funcCount, to getZntbVolunteerForm
        // instead of the paged endpoint.
        return service
                .getZntbVolunteerForm(formParam.getCollegeProvince(), formParam.getCollegeType(),
                        formParam.getMajorFirstClass(), formParam.getCategory(), formParam.getSubjects(),
                        formParam.getScore(), formParam.getRank(), formParam.getPageSize(),
                        formParam.getPageNum(), formParam.getFuncCount())
                .compose(YxSchedulers.switchSchedulers());
    }
}
