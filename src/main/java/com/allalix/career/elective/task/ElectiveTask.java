/*
 * Wraps the elective-subject endpoints of ElectiveService so screens can request chances, results,
 * recommendations, subject searches, test reports and university matches as Flowables of
 * YxHttpResult. Each method forwards its arguments to one service call. getElectiveResults,
 * confirmElective, getTestReport and getElectiveStatus also compose YxSchedulers.switchSchedulers;
 * the other methods return the service Flowable as it is, so thread choice is left to whoever
 * subscribes. The only state shared between methods is the service proxy created with the
 * instance.
 */
package com.allalix.career.elective.task;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.career.elective.ElectiveService;
import com.allalix.yxrequest.career.elective.entity.Chance;
import com.allalix.yxrequest.career.elective.entity.CpResults;
import com.allalix.yxrequest.career.elective.entity.ElectiveResultEntity;
import com.allalix.yxrequest.career.elective.entity.FinishCount;
import com.allalix.yxrequest.career.elective.entity.RecommendResult;
import com.allalix.yxrequest.career.elective.entity.SearchUniversityEntity;
import com.allalix.yxrequest.career.elective.entity.SubjectSearchQueryEntity;
import com.allalix.yxrequest.career.elective.entity.TestReportEntity;
import com.allalix.yxrequest.career.elective.request.ElectiveConfirmReq;
import com.allalix.yxrequest.career.elective.request.SearchUniversityReq;

import io.reactivex.Flowable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ElectiveTask {
    /**
     * Built by ServiceCreator when the ElectiveTask is constructed, so every method below sends
     * its request through this same proxy.
     */
    public final ElectiveService electiveService = ServiceCreator.create(ElectiveService.class);

    @NotNull
    public final Flowable<YxHttpResult<Chance>> getChance() {
        // No scheduler switch is composed here, so the subscriber decides where the request runs
        // and where results arrive.
        return electiveService.getChance();
    }

    @NotNull
    public final Flowable<YxHttpResult<List<ElectiveResultEntity>>> getElectiveResults() {
        return electiveService.getSubjectResults()
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<String>> confirmElective(@NotNull ElectiveConfirmReq electiveReq) {
        return electiveService.confirmElective(electiveReq)
                .compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<RecommendResult>> getRecommendResult(int subjectType) {
        return electiveService.getRecommendResult(subjectType);
    }

    @NotNull
    public final Flowable<YxHttpResult<SubjectSearchQueryEntity>> searchSubjects(@NotNull String subjects, int grade,
                                                                                 int type, int pageNum) {
        return electiveService.searchSubjects(subjects, grade, type, pageNum);
    }

    @NotNull
    public final Flowable<YxHttpResult<FinishCount>> getFinishCount() {
        return electiveService.getFinishCount();
    }

    @NotNull
    public final Flowable<YxHttpResult<CpResults>> getCpResults(@Nullable String productId) {
        // Falls back to the unfiltered results when no product id is given or the service returns none
        Flowable<YxHttpResult<CpResults>> flowable;
        // A null productId skips the product-specific call, so for example getCpResults(null) goes
        // straight to getUnlimitedResults.
        flowable = productId != null ? electiveService.getUnlimitedResult(productId) : null;
        if (flowable == null) {
            flowable = electiveService.getUnlimitedResults();
        }
        return flowable;
    }

    @NotNull
    public final Flowable<YxHttpResult<TestReportEntity>> getTestReport() {
        return electiveService.startElectiveTest().compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<Object>> getElectiveStatus(@NotNull String subjectType) {

        // The request actually sent is removeResult for the given subject type, observed through
        // the shared scheduler switch.
        return electiveService.removeResult(subjectType).compose(YxSchedulers.switchSchedulers());
    }

    @NotNull
    public final Flowable<YxHttpResult<SearchUniversityEntity>> searchUniversity(@NotNull String subjects, @NotNull String major, int pageNum) {
        // Level and score are read from HfsCommonPref on every call, so each search uses the
        // values stored at that moment.
        SearchUniversityReq req = new SearchUniversityReq(HfsCommonPref.getUserLevel(), HfsCommonPref.getUserScore(),
                subjects, major, null, null, null, null, null, null, null, null, null, null, null, null, 10, pageNum,
                true);
        // These setters assign subjects, major, page, province and year after construction, so
        // these are the values the request carries, whatever positions the constructor gave its
        // arguments.
        req.setSubjects(subjects);
        req.setMajor(major);
        req.setPageNum(pageNum);
        req.setProvince(HfsCommonPref.getUserLevel());
        req.setYear(HfsCommonPref.getUserScore());
        return electiveService.searchUniversity(req);
    }

}
