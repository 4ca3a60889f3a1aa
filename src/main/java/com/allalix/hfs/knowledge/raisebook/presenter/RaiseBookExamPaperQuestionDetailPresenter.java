/*
 * Fetches one exam-paper question found by an image URL and passes the outcome to the detail view.
 * loadQuestionImage gets a Flowable from RaiseBookTask and switches schedulers through
 * YxSchedulers. It registers the subscription with the view through addDisposable, then chooses
 * between showQuestionDetail and showDetailError for each emitted value. setView must be called
 * first; while view is null the load call does nothing.
 */
package com.allalix.hfs.knowledge.raisebook.presenter;

import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionDetailContract.RaiseBookExamPaperQuestionDetailBasePresenter;
import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionDetailContract.RaiseBookExamPaperQuestionDetailView;
import com.allalix.hfs.knowledge.task.RaiseBookTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList.ExamPaperQuestion;

public class RaiseBookExamPaperQuestionDetailPresenter implements RaiseBookExamPaperQuestionDetailBasePresenter {
    /**
     * Both the doAfterTerminate lambda and the subscriber read this field when they run, not when
     * the request starts, so results go to whatever view is set at callback time.
     */
    public RaiseBookExamPaperQuestionDetailView view;
    public RaiseBookTask raiseBookTask = new RaiseBookTask();

    @Override
    public void loadQuestionImage(String imageUrl) {
        if (view != null) {
            view.hideLoading();
            view.addDisposable(raiseBookTask.loadQuestionByImage(imageUrl)
                    .compose(YxSchedulers.<YxHttpResult<RaiseBookExamPaperQuestionList.ExamPaperQuestion>>switchSchedulers())
                    .doAfterTerminate(() -> view.hideProgress())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamPaperQuestion>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamPaperQuestion> result) {
                            if (result != null) {
                                // Code 0 is treated as success. RaiseBookTask leaves the data null
                                // when the service returns code 0 with an empty question list, so
                                // showQuestionDetail can receive null on this path.
                                if (result.getCode() == 0) {
                                    view.showQuestionDetail(result.getData());
                                } else {
                                    view.showDetailError(result);
                                }
                            } else {
                                // A null result is turned into an error result with code -1, so
                                // the view handles a missing response through the same
                                // showDetailError path as a server error.
                                YxHttpResult<ExamPaperQuestion> error = new YxHttpResult<>();
                                error.setCode(-1);
                                view.showDetailError(error);
                            }
                        }
                    }));
        }
    }

    public void setView(RaiseBookExamPaperQuestionDetailView  view) {
        this.view = view;
    }

}
