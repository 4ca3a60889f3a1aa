package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.Flowable;

import java.util.function.Consumer;

/**
 * Loads the paper list page by page.
 */
public class ExamPaperListPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperListContract.ExamPaperListView view;

    public void attachView(ExamPaperListContract.ExamPaperListView view) {
        this.view = view;
    }

    public void loadPaperList(int categoryId, String period, String province, String city, int gradeType, int rows,
                              int offset) {
        request(task.getPaperList(categoryId, period, province, city, gradeType, rows, offset),
                data -> view.showPaperList(data), result -> view.onPaperListError(result));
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
