/*
 * Loads the three data sections of the knowledge home screen and routes each result to the view.
 * Each load method builds a request from its task object, applies YxSchedulers.switchSchedulers,
 * and hands the subscription to the view through addDisposable. Each result is then sorted into
 * one of three cases. Code 0 calls the section's show method with the payload. Any other code
 * calls the failure method with the result itself. A null result calls the failure method with a
 * new result whose code is -1. All three methods follow this same pattern and differ only in the
 * task and the callbacks they use.
 */
package com.allalix.hfs.knowledge.index;

import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.hfs.knowledge.task.RaiseBookTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

public class KnowledgeHomePresenter implements KnowledgeHomeContract.Presenter {
    /**
     * Set once in the constructor and never cleared here; the null checks in the load methods
     * guard only a null passed at construction.
     */
    private KnowledgeHomeContract.View view;
    private ExamPaperTask examPaperTask;
    private ExamQuestionTask examQuestionTask;
    private RaiseBookTask raiseBookTask;

    /**
     * Creates all three task objects up front so that each load method can run immediately after
     * construction.
     */
    public KnowledgeHomePresenter(KnowledgeHomeContract.View view) {
        this.view = view;
        examPaperTask = new ExamPaperTask();
        examQuestionTask = new ExamQuestionTask();
        raiseBookTask = new RaiseBookTask();
    }

    @Override
    public void loadExamPaper(String versionId, String subjectId) {
        if (view != null) {
            // Registering the subscription through the view lets the view own and dispose of it.
            view.addDisposable(examPaperTask.getLastUpdate(versionId, subjectId)
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamPaperLastUpdateInfo>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamPaperLastUpdateInfo> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    // A code-0 result may still carry null data; the view's show
                                    // methods check for null before using it.
                                    view.showExamPaperLastUpdate(result.getData());
                                } else {
                                    view.onExamPaperFailed(result);
                                }
                            } else {
                                // Gives the view a non-null result so failure handlers can read
                                // its code without a null check. Code -1 is not 2, so the
                                // raise-book handler shows no toast for it.
                                YxHttpResult failedResult = new YxHttpResult();
                                failedResult.setCode(-1);
                                view.onExamPaperFailed(failedResult);
                            }
                        }
                    }));
        }
    }

    @Override
    public void loadRaiseBook(int pageSize, int orderType) {
        if (view != null) {
            // pageSize and orderType are forwarded unchanged to the task.
            view.addDisposable(raiseBookTask.getRaiseBooks(pageSize, orderType)
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<RaiseBookOverView>>() {
                        @Override
                        public void onValue(YxHttpResult<RaiseBookOverView> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    // On success the view decides between the list and the empty
                                    // placeholder based on the payload.
                                    view.showRaiseBook(result.getData());
                                } else {
                                    view.onRaiseBookFailed(result);
                                }
                            } else {
                                YxHttpResult failedResult = new YxHttpResult();
                                failedResult.setCode(-1);
                                view.onRaiseBookFailed(failedResult);
                            }
                        }
                    }));
        }
    }

    @Override
    public void loadExamQuestion(String verionId) {
        if (view != null) {
            // Requires only the version id; unlike loadExamPaper, no subject id is sent.
            view.addDisposable(examQuestionTask.getExamQuestion(verionId)
                    .compose(YxSchedulers.switchSchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestion>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestion> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    view.showExamQuestion(result.getData());
                                } else {
                                    view.onExamQuestionFailed(result);
                                }
                            } else {
                                // Same synthesized -1 result as the other loads. The view's exam
                                // question failure handler only hides the progress indicator.
                                YxHttpResult failedResult = new YxHttpResult();
                                failedResult.setCode(-1);
                                view.onExamQuestionFailed(failedResult);
                            }
                        }
                    }));

        }
    }

}
