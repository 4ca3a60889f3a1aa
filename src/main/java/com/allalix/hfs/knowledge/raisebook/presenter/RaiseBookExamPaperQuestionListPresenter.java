/*
 * Loads the question list for one exam paper and passes it to the list view. loadQuestions asks
 * RaiseBookTask for the paper's questions and switches schedulers through YxSchedulers. It
 * registers the subscription with the view through addDisposable, then sends each emitted value to
 * showQuestionList or showQuestionListError. setView must be called first; with no view set the
 * call is ignored.
 */
package com.allalix.hfs.knowledge.raisebook.presenter;

import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionListContract.RaiseBookExamPaperQuestionListBasePresenter;
import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionListContract.RaiseBookExamPaperQuestionListView;
import com.allalix.hfs.knowledge.task.RaiseBookTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

public class RaiseBookExamPaperQuestionListPresenter implements RaiseBookExamPaperQuestionListBasePresenter {
    /**
     * The callbacks read this field when they fire, so a view replaced through setView during a
     * request receives that request's results.
     */
    public RaiseBookExamPaperQuestionListView view;
    public RaiseBookTask raiseBookTask = new RaiseBookTask();

    @Override
    public void loadQuestions(String paperId) {
        if (view != null) {
            view.hideLoading();
            view.addDisposable(raiseBookTask.getExamPaperQuestionList(paperId)
                    .compose(YxSchedulers.<YxHttpResult<RaiseBookExamPaperQuestionList>>switchSchedulers())
                    .doAfterTerminate(() -> view.hideProgress())
                    .subscribeWith(new YxSubscriber<YxHttpResult<RaiseBookExamPaperQuestionList>>() {
                        @Override
                        public void onValue(YxHttpResult<RaiseBookExamPaperQuestionList> result) {
                            if (result != null) {
                                // Only code 0 counts as success; any other code, with whatever
                                // data came with it, is passed to showQuestionListError as the
                                // full result.
                                if (result.getCode() == 0) {
                                    view.showQuestionList(result.getData());
                                } else {
                                    view.showQuestionListError(result);
                                }
                            } else {
                                // A null result becomes a synthetic error with code -1, so the
                                // view needs only one error callback for both a missing response
                                // and a server failure.
                                YxHttpResult<RaiseBookExamPaperQuestionList> error = new YxHttpResult<>();
                                error.setCode(-1);
                                view.showQuestionListError(error);
                            }
                        }
                    }));
        }
    }

    public void setView(RaiseBookExamPaperQuestionListView  view) {
        this.view = view;
    }

}
