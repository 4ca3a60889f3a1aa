/*
 * Loads three pieces of data for the knowledge-point screen: a textbook's knowledge structure by
 * id, the user's saved configuration for a period, subject and grade, and a knowledge tree by id.
 * Each reply is routed to its own success or error callback on one view. The methods are
 * independent. Each checks the view, shows progress, runs the task request through the shared
 * scheduler transform, registers the subscription with the view and dismisses progress after
 * termination. A null reply is reported as code -1. The user-config path also treats a successful
 * reply with no data separately.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionKnowledgePointContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.Knowledge;

import io.reactivex.functions.Action;

public class ExamQuestionKnowledgePointPresenter implements ExamQuestionKnowledgePointContract.ExamQuestionKnowledgePointBasePresenter {

    /**
     * One task serves all three loads, and each call builds its own stream from it.
     */
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionKnowledgePointContract.ExamQuestionKnowledgePointView view;

    public void setView(ExamQuestionKnowledgePointContract.ExamQuestionKnowledgePointView view) {
        this.view = view;
    }

    @Override
    public void loadBookKnowledge(int bookKnowledgeId) {
        // With no view set the request is never made, so setView must come before any load.
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getBookKnowledge(bookKnowledgeId)
                    .compose(YxSchedulers.<YxHttpResult<BookKnowledge>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<BookKnowledge>>() {
                        @Override
                        public void onValue(YxHttpResult<BookKnowledge> bookKnowledgeYxHttpResult) {
                            if(bookKnowledgeYxHttpResult!=null) {
                                // Code 0 passes getData(), which may itself be null, straight to
                                // onBookKnowledgeLoaded. A code such as 3 goes to onKnowledgeError
                                // with the whole result.
                                if (bookKnowledgeYxHttpResult.getCode() == 0) {
                                    view.onBookKnowledgeLoaded(bookKnowledgeYxHttpResult.getData());
                                } else {
                                    view.onKnowledgeError(bookKnowledgeYxHttpResult);
                                }
                            } else {
                                // A missing reply is reported as code -1 through the same error
                                // callback as a server error.
                                YxHttpResult<BookKnowledge> result = new YxHttpResult<>();
                                result.setCode(-1);
                                view.onKnowledgeError(result);
                            }
                        }
                    }));
        }
    }

    @Override
    public void loadUserConfig(String period, String subject, String grade) {
            if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getUserConfig(period, subject, grade)
                    .compose(YxSchedulers.<YxHttpResult<ExamQuestionUserConfig>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionUserConfig>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestionUserConfig> examQuestionUserConfigYxHttpResult) {
                            if(examQuestionUserConfigYxHttpResult!=null) {
                                if (examQuestionUserConfigYxHttpResult.getCode() == 0) {
                                    ExamQuestionUserConfig userConfig = examQuestionUserConfigYxHttpResult.getData();
                                    // A code-0 reply with null data is not treated as an error
                                    // here. The view is sent to onSettingsRequested instead of
                                    // being given null.
                                    if(userConfig!=null) {
                                        view.onUserConfigLoaded(userConfig);
                                    } else {
                                        view.onSettingsRequested();
                                    }
                                } else {
                                    // Non-zero codes go to onConfigError, which is separate from
                                    // the error callbacks of the other two loads, so the view can
                                    // tell which request failed.
                                    view.onConfigError(examQuestionUserConfigYxHttpResult);
                                }
                            } else {
                                YxHttpResult<ExamQuestionUserConfig> result = new YxHttpResult<>();
                                result.setCode(-1);
                                view.onConfigError(result);
                            }
                        }
                    }));
        }
    }

    @Override
    public void loadKnowledge(int knowledgeId) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getKnowledge(knowledgeId)
                    .compose(YxSchedulers.<YxHttpResult<Knowledge>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<Knowledge>>() {
                        @Override
                        public void onValue(YxHttpResult<Knowledge> knowledgeYxHttpResult) {
                            if(knowledgeYxHttpResult!=null) {
                                // A successful tree reply goes to onKnowledgeLoaded, while
                                // failures use onTreeError.
                                if(knowledgeYxHttpResult.getCode()==0) {
                                    view.onKnowledgeLoaded(knowledgeYxHttpResult.getData());
                                } else {
                                    view.onTreeError(knowledgeYxHttpResult);
                                }
                            } else {
                                // Reuses the parameter variable to carry the synthetic code -1
                                // result to onTreeError.
                                knowledgeYxHttpResult = new YxHttpResult<>();
                                knowledgeYxHttpResult.setCode(-1);
                                view.onTreeError(knowledgeYxHttpResult);
                            }
                        }
                    }));
        }
    }
}
