package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperQuestionListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.Flowable;

import java.util.function.Consumer;

/**
 * Loads a paper's questions, and exposes its task (whose service downloads the paper) through getTask.
 */
public class ExamPaperQuestionListPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperQuestionListContract.ExamPaperQuestionListView view;

    public void attachView(ExamPaperQuestionListContract.ExamPaperQuestionListView view) {
        this.view = view;
    }

    public ExamPaperTask getTask() {
        return task;
    }

    public void loadQuestionList(long paperId) {
        request(task.getQuestionList(paperId), data -> view.showQuestions(data),
                result -> view.onQuestionsError(result));
    }

    /**
     * Code 0 hands the data (possibly null) to onData; another code, or no result, goes to onError (a missing
     * result as code -1). Nothing is requested while no view is attached.
     */
    private <T> void request(Flowable<YxHttpResult<T>> flowable, Consumer<T> onData, Consumer<YxHttpResult> onError) {
        if (view == null) {
            return;
        }
        view.addDisposable(flowable
                .compose(YxSchedulers.<YxHttpResult<T>>switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<T>>() {
                    @Override
                    public void onValue(YxHttpResult<T> result) {
                        if (result == null) {
                            YxHttpResult error = new YxHttpResult();
                            error.setCode(-1);
                            onError.accept(error);
                        } else if (result.getCode() == 0) {
                            onData.accept(result.getData());
                        } else {
                            onError.accept(result);
                        }
                    }
                }));
    }
}
