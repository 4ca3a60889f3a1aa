/*
 * Loads the full detail of one question by its numeric id and reports it to the view. Progress is
 * shown for the request and dismissed after the stream completes or fails. setView must be called
 * first, because without a view the request is not made. The request goes through the
 * knowledge-base task, and the subscription is registered with the view.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.QuestionDetailContract;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

import io.reactivex.functions.Action;

public class QuestionDetailPresenter implements QuestionDetailContract.QuestionDetailBasePresenter {
    private QuestionDetailContract.QuestionDetailView view;
    /**
     * One task per presenter, and each load builds a new stream from it.
     */
    private KbCommonTask task = new KbCommonTask();

    public void setView(QuestionDetailContract.QuestionDetailView view) {
        this.view = view;
    }

    @Override
    public void loadQuestionDetail(long questionId) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getQuestionDetail(questionId)
                    .compose(YxSchedulers.<YxHttpResult<KbQuestionDetail>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    }).subscribeWith(new YxSubscriber<YxHttpResult<KbQuestionDetail>>() {
                        @Override
                        public void onValue(YxHttpResult<KbQuestionDetail> kbQuestionDetail) {
                            if(kbQuestionDetail!=null) {
                                    // Code 0 hands the detail, possibly null, to
                                    // onQuestionDetailLoaded. Any other code passes the whole
                                    // result to onQuestionDetailFailed.
                                    if(kbQuestionDetail.getCode()==0) {
                                    view.onQuestionDetailLoaded(kbQuestionDetail.getData());
                                } else {
                                    view.onQuestionDetailFailed(kbQuestionDetail);
                                }
                            } else {
                                YxHttpResult<KbQuestionDetail> result = new YxHttpResult<>();
                                result.setCode(0);
                                view.onQuestionDetailFailed(result);
                            }
                        }
                    }));
        }
    }
}
