package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperConfigSettingContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

import io.reactivex.Flowable;

import java.util.function.Consumer;

/**
 * Loads the paper categories of a subject and saves the chosen one.
 */
public class ExamPaperConfigSettingPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperConfigSettingContract.ExamPaperConfigSettingView view;

    public void attachView(ExamPaperConfigSettingContract.ExamPaperConfigSettingView view) {
        this.view = view;
    }

    public void loadConfig(String period, String subject) {
        request(task.getConfig(period, subject), data -> view.showConfig(data), result -> view.onSubmitError(result));
    }

    public void savePaperConfig(ExamPaperUserConfig config) {
        if (view == null) {
            return;
        }
        view.addDisposable(task.saveUserConfig(config)
                .compose(YxSchedulers.<YxHttpResult>switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result != null) {
                            view.onSubmitResult(result);
                        } else {
                            view.onSubmitError(null);
                        }
                    }
                }));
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
