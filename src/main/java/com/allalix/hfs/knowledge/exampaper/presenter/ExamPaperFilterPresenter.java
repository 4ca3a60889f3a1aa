package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.Flowable;

import java.util.function.Consumer;

/**
 * Loads the paper list's saved config and its filters (exam types and years, provinces and cities).
 */
public class ExamPaperFilterPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperListContract.ExamPaperFilterView view;

    public void attachView(ExamPaperListContract.ExamPaperFilterView view) {
        this.view = view;
    }

    public void loadUserConfig(String period, String grade, String subject) {
        request(task.getUserConfig(period, grade, subject), data -> view.showUserConfig(data),
                result -> view.onUserConfigError(result));
    }

    public void loadListFilter(String period) {
        request(task.getListFilter(period), data -> view.showListFilter(data),
                result -> view.onListFilterError(result));
    }

    public void loadCityFilter() {
        request(task.getCityFilter(), data -> view.showCityFilter(data), result -> view.onCityFilterError(result));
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
