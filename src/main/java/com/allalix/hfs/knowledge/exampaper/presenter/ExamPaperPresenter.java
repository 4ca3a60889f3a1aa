package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;

import io.reactivex.Flowable;

import java.util.function.Consumer;

/**
 * Loads the papers' subject overview and the lately updated papers for the overview screen.
 */
public class ExamPaperPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperContract.ExamPaperView view;

    public void attachView(ExamPaperContract.ExamPaperView view) {
        this.view = view;
    }

    public void getSubjectOverview(String subject, String period) {
        request(task.getSubjectOverview(subject, period), data -> view.showSubjectOverview(data),
                result -> view.onOverviewError(result));
    }

    public void getLastUpdateInfo(String subject) {
        request(task.getLastUpdate(null, subject), data -> view.showLastUpdateInfo(data),
                result -> view.onUpdateError(result));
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
