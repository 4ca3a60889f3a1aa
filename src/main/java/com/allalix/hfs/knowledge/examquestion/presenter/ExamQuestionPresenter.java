/*
 * setView must be called before loadQuestion, which otherwise does nothing. The request for the
 * given subject goes through the task, the shared scheduler transform and a subscriber registered
 * with the view. Progress is shown before the request and dismissed after termination. The
 * callbacks read the view field when they fire rather than capturing the view at call time.
 */
package com.allalix.hfs.knowledge.examquestion.presenter;

import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionContract;
import com.allalix.hfs.knowledge.task.ExamQuestionTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;

import io.reactivex.functions.Action;

/**
 * Loads the question bank's subject statistics and reports them to the view as loaded or failed.
 */
public class ExamQuestionPresenter implements ExamQuestionContract.ExamQuestionBasePresenter {
    /**
     * One task instance per presenter, and each load builds a new stream from it.
     */
    private ExamQuestionTask task = new ExamQuestionTask();
    private ExamQuestionContract.ExamQuestionView view;

    public void setView(ExamQuestionContract.ExamQuestionView view) {
        this.view = view;
    }

    @Override
    public void loadQuestion(String subject) {
        if(view!=null) {
            view.showProgress();
            view.addDisposable(task.getExamQuestion(subject)
                    .compose(YxSchedulers.<YxHttpResult<ExamQuestion>>applySchedulers())
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.dismissProgress();
                        }
                    })
                    .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestion>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamQuestion> examQuestionYxHttpResult) {
                            if (examQuestionYxHttpResult != null) {
                                // Code 0 hands the data, possibly null, to showExamQuestion. Any
                                // other code passes the whole result to onStatisticsError.
                                if (examQuestionYxHttpResult.getCode() == 0) {
                                    view.showExamQuestion(examQuestionYxHttpResult.getData());
                                } else {
                                    view.onStatisticsError(examQuestionYxHttpResult);
                                }
                            } else {
                                // Reuses the parameter variable to report a null reply as a code
                                // -1 statistics error.
                                examQuestionYxHttpResult = new YxHttpResult<>();
                                examQuestionYxHttpResult.setCode(-1);
                                view.onStatisticsError(examQuestionYxHttpResult);
                            }
                        }
                    }));

        }
    }
}
