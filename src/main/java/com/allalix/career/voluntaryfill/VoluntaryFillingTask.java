/*
 * Wraps the remote voluntary-filling service in one object and exposes each of its queries as an
 * RxJava Flowable of YxHttpResult. Every method forwards its arguments unchanged to the matching
 * service call. It then passes the resulting stream through YxSchedulers.applyFlowableSchedulers()
 * before returning it, so callers get streams with the shared scheduler transformer already
 * applied. The class holds no state besides the service instance, and its methods do not depend on
 * one another, so they can be called in any order.
 */
package com.allalix.career.voluntaryfill;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.voluntaryfilling.VoluntaryFillingService;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CollegeInfo;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorFirstClass;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorQuery;
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorSecondClass;
import com.allalix.yxrequest.career.voluntaryfilling.entity.QueryUniversityResult;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByRankReq;
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByScoreReq;

import io.reactivex.Flowable;

import org.jetbrains.annotations.NotNull;

public final class VoluntaryFillingTask {

    /**
     * Service implementation obtained once from ServiceCreator when the task is constructed, then
     * shared by every query method below.
     */
    public final VoluntaryFillingService voluntaryFillingService = ServiceCreator.create(VoluntaryFillingService.class);

    @NotNull
    public final Flowable<YxHttpResult<CollegeInfo>> queryUniversities(@NotNull String provinceId,
                                                                       @NotNull String year,
                                                                       @NotNull String batch,
                                                                       @NotNull String subject,
                                                                       @NotNull String category,
                                                                       @NotNull String keyword,
                                                                       int pageNo) {
        // The page size is fixed at 10 here, so callers choose only the page number; for example,
        // pageNo 3 asks for the third group of 10 colleges, with all filter strings passed through
        // as given.
        return voluntaryFillingService
                .queryColleges(provinceId, year, batch, subject, category, keyword, pageNo, 10)
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<MajorFirstClass>> getFirstClassMajors() {
        return voluntaryFillingService
                .getMajorFirstClasses()
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<MajorSecondClass>> getSecondClassMajors(@NotNull String parent) {
        // The parent value is forwarded unchanged; no page number or size is sent for this lookup.
        return voluntaryFillingService
                .getMajorSecondClasses(parent)
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<QueryUniversityResult>> queryUniversityByRank(@NotNull QueryUniversityByRankReq req) {
        // Rank-based and score-based lookups both yield QueryUniversityResult; they differ only in
        // the request object and the service method it is sent to.
        return voluntaryFillingService
                .queryUniversitiesByRank(req)
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<QueryUniversityResult>> queryUniversityByScore(@NotNull QueryUniversityByScoreReq req) {
        return voluntaryFillingService
                .queryUniversitiesByScore(req)
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<ScreenOption>> getScreenOptions() {
        return voluntaryFillingService
                .getScreenOptions()
                .compose(YxSchedulers.applyFlowableSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<MajorQuery>> queryMajors(@NotNull String key,
                                                                @NotNull String firstClass,
                                                                @NotNull String secondClass,
                                                                int pageNo) {
        // Unlike queryUniversities, no page size is passed here; only pageNo is sent, and the size
        // is left to the service.
        return voluntaryFillingService
                .queryMajors(key, firstClass, secondClass, pageNo)
                .compose(YxSchedulers.applyFlowableSchedulers());
    }
}
