/*
 * Requests the answer list for one homework number and hands the outcome to the view. loadAnswers
 * shows progress, subscribes to the master task's request and registers the subscription with the
 * view. Each emitted result with code 0 shows its data, and any other result goes to showError.
 */
package com.allalix.hfs.homework.presenter;

import com.allalix.hfs.homework.contract.HomeworkAnswerContract;
import com.allalix.hfs.homework.task.HomeworkMasterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkAnswerItem;

import java.util.List;

public class HomeworkAnswerPresenter implements HomeworkAnswerContract.HomeworkAnswerBasePresenter {

    private HomeworkMasterTask masterTask;
    private HomeworkAnswerContract.HomeworkAnswerView   view;

    public HomeworkAnswerPresenter(HomeworkAnswerContract.HomeworkAnswerView view){
        this.view = view;
        masterTask = new HomeworkMasterTask();
    }

    @Override
    public void loadAnswers(String homeworkNo) {
        // With no view the call does nothing: no request is made and no progress is shown.
        if (view != null) {
            view.showProgress();
            // doAfterTerminate hides the progress after either completion or an error, but not
            // when the subscription is disposed first.
            view.addDisposable(
                    masterTask.getHomeworkAnswers(homeworkNo)
                            .doAfterTerminate(() -> view.dismissProgress())
                            .subscribeWith(new YxSubscriber<YxHttpResult<List<HomeworkAnswerItem>>>() {
                                @Override
                                public void onValue(YxHttpResult<List<HomeworkAnswerItem>> data) {
                                    if (data != null) {
                                        if (data.getCode() == 0) {
                                            view.showAnswers(data.getData());
                                        } else {
                                            view.showError(data);
                                        }
                                    } else {
                                        // A null result becomes a fresh result with code -1, so
                                        // showError always receives a non-null object with a
                                        // nonzero code.
                                        YxHttpResult<List<HomeworkAnswerItem>> errorData = new YxHttpResult<>();
                                        errorData.setCode(-1);
                                        view.showError(errorData);
                                    }
                                }
                            })
            );
        }
    }
    
    
}
