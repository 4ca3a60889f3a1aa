/*
 * Loads the knowledge-tree configuration for a period and subject, and submits the user's tree
 * selection, driving one view through progress and result callbacks. Both methods require setView
 * first and otherwise do nothing. Each shows progress, runs the task request through the shared
 * scheduler transform, registers the subscription with the view and dismisses progress after
 * completion or error. Load failures go to onRequestError, including a null reply recorded as code
 * -1. Submit replies of any code go to one result callback.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionConfigContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import io.reactivex.functions.Action;

public class ExamQuestionKnowledgeTreeConfigPresenter
        implements ExamQuestionConfigContract.ExamQuestionKnowkledgeTreeBasePresenter {
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionConfigContract.ExamQuestionKnowledgeTreeConfigView view;

    public void setView(ExamQuestionConfigContract.ExamQuestionKnowledgeTreeConfigView view) {
        this.view = view;
    }

    @Override
    public void loadTreeConfig(String period, String subject) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getTreeConfig(period, subject)
                    .compose(YxSchedulers.<YxHttpResult<ExamQuestionTreeConfig>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionTreeConfig>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestionTreeConfig> examQuestionTreeConfigYxHttpResult) {
                            if (examQuestionTreeConfigYxHttpResult != null) {
                                // Code 0 hands the tree configuration to showKnowledgeTree. Any
                                // other code passes the whole result to onRequestError.
                                if (examQuestionTreeConfigYxHttpResult.getCode() == 0) {
                                    view.showKnowledgeTree(examQuestionTreeConfigYxHttpResult.getData());
                                } else {
                                    view.onRequestError(examQuestionTreeConfigYxHttpResult);
                                }
                            } else {
                                // A null reply is replaced by a result with code -1, so the view
                                // sees it as an ordinary request error.
                                YxHttpResult<ExamQuestionTreeConfig> result = new YxHttpResult<>();
                                result.setCode(-1);
                                view.onRequestError(result);
                            }
                        }
                    }));
        }
    }

    @Override
    public void submitTreeConfig(ExamQuestionUserConfig config) {
        if(view!=null) {
            // Uses a text loading message for the submit, and the same dismissProgress call closes
            // it.
            view.showLoadingMessage("正在提交，请稍后...");
            view.addDisposable(task.submitTreeConfig(config)
                    .compose(YxSchedulers.<YxHttpResult>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult>() {
                        @Override
                        public void onValue(YxHttpResult yxHttpResult) {
                            // Every non-null reply is forwarded with its message and code, so the
                            // view itself decides between success (code 0) and failure (any other
                            // code). A null reply produces no callback.
                            if(yxHttpResult!=null) {
                                view.onSetConfigResult(yxHttpResult.getMessage(), yxHttpResult.getCode());
                            }
                        }
                    }));
        }
    }
}
