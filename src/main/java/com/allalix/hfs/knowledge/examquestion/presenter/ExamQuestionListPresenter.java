/*
 * Loads one page of questions for a knowledge point, filtered by period, subject and grade, and
 * reports the page or the failure to the view. The caller drives paging through pageCount and
 * pageIndex. The presenter keeps no page state, so each call is a separate request. setView must
 * come before loading, and getTask exposes the presenter's task so other code can use the same
 * instance.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionListContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.KnowledgePointQuestionList;

import io.reactivex.functions.Action;

public class ExamQuestionListPresenter implements ExamQuestionListContract.ExamQuestionListBasePresenter {
    private ExamQuestionTask task = new ExamQuestionTask();

    /**
     * Returns the presenter's own task field, the same instance every load uses.
     */
    public ExamQuestionTask getTask() {
        return task;
    }

    private ExamQuestionListContract.ExamQuestionListView view;

    public void setView(ExamQuestionListContract.ExamQuestionListView view) {
        this.view = view;
    }

    @Override
    public void loadQuestionList(long knowledgePointId, String period,
                                 String subject, String grade,
                                 int pageCount, int pageIndex) {
        if(view!=null) {
            // Progress is only shown when loading the first page
            if(pageIndex==0) {
                view.showProgress();
            }
            // Each page request gets its own subscription registered with the view, and a new call
            // does not cancel an earlier one.
            view.addDisposable(task.getQuestionList(knowledgePointId, period, subject, grade, pageCount, pageIndex)
                    .compose(YxSchedulers.<YxHttpResult<KnowledgePointQuestionList>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        // Runs after every page terminates, so dismissProgress is also called for
                        // later pages that never showed progress.
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<KnowledgePointQuestionList>>() {
                        @Override
                        public void onValue(YxHttpResult<KnowledgePointQuestionList> knowledgePointQuestionListYxHttpResult) {
                            if(knowledgePointQuestionListYxHttpResult!=null) {
                                // Code 0 passes the page to onQuestionListLoaded. Any other code
                                // passes the whole result to onQuestionListError.
                                if (knowledgePointQuestionListYxHttpResult.getCode() == 0) {
                                    view.onQuestionListLoaded(knowledgePointQuestionListYxHttpResult.getData());
                                } else {
                                    view.onQuestionListError(knowledgePointQuestionListYxHttpResult);
                                }
                            } else {
                                YxHttpResult<KnowledgePointQuestionList> result = new YxHttpResult<>();
                                result.setCode(0);
                                view.onQuestionListError(result);
                            }
                        }
                    }));
        }
    }
}
