/*
 * Wraps TikuService for the exam paper screens. Each method forwards its arguments to one service
 * call and returns that call's Flowable unchanged, without subscribing or choosing schedulers.
 * getPaperList's year is the only argument that is changed on the way.
 */
package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperListFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperSubjectOverView;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

import io.reactivex.Flowable;

/**
 * The exam papers' requests (the presenters choose the threads).
 */
public class ExamPaperTask {
    /**
     * Each task instance creates its own service through ServiceCreator.
     */
    private TikuService tikuService = ServiceCreator.create(TikuService.class);

    /**
     * Exposes the service for requests that have no wrapper in this class.
     */
    public TikuService getService() {
        return tikuService;
    }

    public Flowable<YxHttpResult<ExamPaperLastUpdateInfo>> getLastUpdate(String versionId, String subject) {
        return tikuService.getPaperLastUpdate(versionId, subject);
    }

    /**
     * Subject comes before period here, and both are passed through in that order.
     */
    public Flowable<YxHttpResult<ExamPaperSubjectOverView>> getSubjectOverview(String subject, String period) {
        return tikuService.getPaperSubjectOverview(subject, period);
    }

    /**
     * The list screen's filters: exam type, province, city, and year, where -1 means any year and is left out of the
     * request.
     */
    public Flowable<YxHttpResult<ExamPaperList>> getPaperList(int categoryId, String examType, String province,
                                                              String city, int year, int rows, int offset) {
        // The conditional has type Integer, so -1 becomes null and any other year is boxed; 2021,
        // for example, is sent as 2021.
        return tikuService.listPapers(categoryId, examType, province, city, year == -1 ? null : year, rows, offset);
    }

    public Flowable<YxHttpResult<ExamPaperCityFilter>> getCityFilter() {
        return tikuService.listCityFilters();
    }

    public Flowable<YxHttpResult<ExamPaperListFilter>> getListFilter(String period) {
        return tikuService.listPaperFilters(period);
    }

    public Flowable<YxHttpResult<ExamPaperConfig>> getConfig(String period, String subject) {
        return tikuService.getPaperConfig(period, subject);
    }

    /**
     * Takes period, grade, subject, an order unlike getConfig's period, subject.
     */
    public Flowable<YxHttpResult<ExamPaperUserConfig>> getUserConfig(String period, String grade, String subject) {
        return tikuService.getPaperUserConfig(period, grade, subject);
    }

    /**
     * The result is a raw YxHttpResult with no typed data.
     */
    public Flowable<YxHttpResult> saveUserConfig(ExamPaperUserConfig config) {
        return tikuService.savePaperUserConfig(config);
    }

    public Flowable<YxHttpResult<ExamPaperQuestionList>> getQuestionList(long paperId) {
        return tikuService.getPaperQuestions(paperId);
    }
}
