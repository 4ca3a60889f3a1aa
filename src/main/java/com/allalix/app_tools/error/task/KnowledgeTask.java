/*
 * Forwards requests to two service objects that ServiceCreator builds from their interface types:
 * one for the wrong-question tool endpoints and one for the tiku endpoints. Each method makes one
 * service call with its arguments and returns the Flowable it gets back, so subscribing and
 * threading are left to the caller. The class keeps no state beyond the two services, so its
 * methods can be called in any order.
 */
package com.allalix.app_tools.error.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.apptools.QuesMarkReq;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.apptools.WrongQuesToolService;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.VersionKnowledge;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

public class KnowledgeTask {
    /**
     * A new pair of service objects is created for each KnowledgeTask instance. Both fields are
     * public and non-final, so code outside the class can replace them.
     */
    public WrongQuesToolService wrongQuesService = ServiceCreator.create(WrongQuesToolService.class);
    public TikuService tikuService = ServiceCreator.create(TikuService.class);

    /**
     * Passes quesId to deleteWrongQues and returns that call's untyped result stream.
     */
    public Flowable<YxHttpResult> getWrongQuesSummary(String quesId) {
        return wrongQuesService.deleteWrongQues(quesId);
    }

    /**
     * Fetches the BookKnowledge identified by bookId from the tiku service.
     */
    public Flowable<YxHttpResult<BookKnowledge>> getBookKnowledge(long bookId, String subject) {
        return tikuService.getBookKnowledge(bookId);
    }

    public Flowable<YxHttpResult<WrongQues>> getWrongQues(String wrongId) {
        return wrongQuesService.getWrongQues(wrongId);
    }

    public Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfig() {
        return tikuService.listBooks();
    }

    /**
     * Variant of getBookConfig that asks the service for the book configuration of one subject and
     * period.
     */
    public Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfigByPeriod(String subject, String period) {
        return tikuService.listBooksByFilter(subject, period);
    }

    public Flowable<YxHttpResult<List<ExamQuestionFilter>>> getQuesFilters(String subject) {
        return tikuService.listQuestionFilters(subject);
    }

    public Flowable<YxHttpResult<RemainRightResult>> getRemainRight() {
        return wrongQuesService.getRemainRight();
    }

    /**
     * Arguments go to searchKnowledge in the order subject, period, version. The result maps
     * string keys to VersionKnowledge entries.
     */
    public Flowable<YxHttpResult<HashMap<String, VersionKnowledge>>> getVersionKnowledge(String subject, String period, String version) {
        return tikuService.searchKnowledge(subject, period, version);
    }

    public Flowable<YxHttpResult<String>> saveWrongQues(WrongQues wrongQues) {
        return wrongQuesService.postWrongQues(wrongQues);
    }

    /**
     * This is the only method here that composes YxSchedulers.switchSchedulers itself. Its caller
     * gets a stream whose schedulers are already set; the other methods return unscheduled
     * streams.
     */
    public Flowable<YxHttpResult> submitQuesMark(QuesMarkReq req) {
        return wrongQuesService.markQuestion(req).compose(YxSchedulers.switchSchedulers());
    }
}
