package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;

import io.reactivex.functions.Action;

/**
 * Loads a single exam question by its id and reports it to the view as loaded or failed.
 */
public class ExamQuestionPresenter implements ExamQuestionContract.ExamQuestionBasePresenter {
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionContract.ExamQuestionView view;

    public void setView(ExamQuestionContract.ExamQuestionView view) {
        this.view = view;
    }

    @Override
    public void loadQuestion(String questionId) {
        // With no view attached, the request is not made.
        if(view!=null) {
            view.showLoading();
            view.addDisposable(task.getExamQuestion(questionId)
                    .a(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissLoading();
                        }
                    })
                    .a(YxSchedulers.<YxHttpResult<ExamQuestion>>applySchedulers())
                    .e(new YxSubscriber<YxHttpResult<ExamQuestion>>() {
                        @Override
                        public void onResult(YxHttpResult<ExamQuestion> examQuestionYxHttpResult) {
                            if (examQuestionYxHttpResult != null) {
                                // Only code 0 counts as success, and the data is handed on without
                                // a null check.
                                if (examQuestionYxHttpResult.getCode() == 0) {
                                    view.onQuestionLoaded(examQuestionYxHttpResult.getData());
                                } else {
                                    view.onQuestionFailed(examQuestionYxHttpResult);
                                }
                            } else {
                                // The null parameter is replaced with a code -1 result, so
                                // onQuestionFailed always receives a non-null object with a
                                // non-zero code.
                                examQuestionYxHttpResult = new YxHttpResult<>();
                                examQuestionYxHttpResult.setCode(-1);
                                view.onQuestionFailed(examQuestionYxHttpResult);
                            }
                        }
                    }));

        }
    }
}
