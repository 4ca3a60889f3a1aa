/*
 * Holds one ExamPaperTask and the attached view. loadConfig goes through ExamPaperRequests: code 0
 * shows the config, and another code or no result reports an error. savePaperConfig subscribes on
 * its own and hands any non-null reply to the view, whatever its code. Neither method does
 * anything until attachView has been called.
 */
package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperConfigSettingContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperUserConfig;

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
        // A failed load is reported through onSubmitError, the same callback used when a save gets
        // no reply.
        ExamPaperRequests.request(view, task.getConfig(period, subject), data -> view.showConfig(data), result -> view.onSubmitError(result));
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
                        // Any non-null reply goes to onSubmitResult, even with a non-zero code, so
                        // the view must check the code itself.
                        if (result != null) {
                            view.onSubmitResult(result);
                        } else {
                            view.onSubmitError(null);
                        }
                    }
                }));
    }
}
