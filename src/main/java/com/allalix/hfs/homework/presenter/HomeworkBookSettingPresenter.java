/*
 * Loads and saves the user's book configuration for homework questions, each through its own
 * request on the task created in the constructor. loadConfig fetches the book configuration for
 * the user's grade and passes it to showBookConfig. saveConfig sends a user configuration and
 * reports success or failure. Both calls show progress first, hide it when the request terminates
 * and register the subscription with the view; the two flows share only the view and the task.
 */
package com.allalix.hfs.homework.presenter;

import android.text.TextUtils;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.homework.contract.HomeworkSetBookContract;
import com.allalix.hfs.homework.task.HomeworkMasterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

public class HomeworkBookSettingPresenter implements HomeworkSetBookContract.HomeworkSetBookBasePresenter {

    private HomeworkMasterTask masterTask;
    private HomeworkSetBookContract.HomeworkSetBookView view;

    public HomeworkBookSettingPresenter(HomeworkSetBookContract.HomeworkSetBookView view){
        this.view = view;
        masterTask = new HomeworkMasterTask();
    }

    /**
     * Same grade lookup as the other homework presenters: an empty or missing stored grade is
     * replaced by a fixed default.
     */
    private String getGrade() {
        String grade = KnowledgePref.getUserGrade();
        if (TextUtils.isEmpty(grade)) {
            grade = "初一";
        }
        return grade;
    }

    @Override
    public void saveConfig(ExamQuestionUserConfig config) {
        // Without a view the configuration is not sent at all.
        if (view != null) {
            view.showProgress();
            view.addDisposable(
                    masterTask.saveUserConfig(config)
                            .doAfterTerminate(() -> view.dismissProgress())
                            .subscribeWith(new YxSubscriber<YxHttpResult>() {
                                @Override
                                public void onValue(YxHttpResult data) {
                                    // Only code 0 counts as saved; a nonzero code goes to
                                    // onSaveError unchanged, and a null result is replaced by a
                                    // raw result with code -1 so the error path always gets an
                                    // object.
                                    if (data != null) {
                                        if (data.getCode() == 0) {
                                            view.onSaveSuccess();
                                        } else {
                                            view.onSaveError(data);
                                        }
                                    } else {
                                        YxHttpResult errorData = new YxHttpResult();
                                        errorData.setCode(-1);
                                        view.onSaveError(errorData);
                                    }
                                }
                            })
            );
        }
    }

    @Override
    public void loadConfig() {
        // Unlike saveConfig this takes no argument: the request is keyed only by the grade from
        // getGrade.
        if (view != null) {
            view.showProgress();
            view.addDisposable(
                    masterTask.getBookConfig(getGrade())
                            .doAfterTerminate(() -> view.dismissProgress())
                            .subscribeWith(new YxSubscriber<YxHttpResult<ExamQuestionBookConfig>>() {
                                @Override
                                public void onValue(YxHttpResult<ExamQuestionBookConfig> data) {
                                    if (data != null) {
                                        if (data.getCode() == 0) {
                                            view.showBookConfig(data.getData());
                                        } else {
                                            view.onConfigError(data);
                                        } 
                                    } else {
                                        YxHttpResult<ExamQuestionBookConfig> errorData = new YxHttpResult<>();
                                        errorData.setCode(-1);
                                        view.onConfigError(errorData);
                                    }
                                }
                            })
            );
        }
    }
}
