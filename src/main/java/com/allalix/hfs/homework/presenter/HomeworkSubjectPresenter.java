/*
 * Loads the subject list for the user's grade and hands it to the view. loadSubjects shows
 * progress, requests the subjects through the task built in the constructor and registers the
 * subscription with the view. It hides progress once the request completes or fails.
 */
package com.allalix.hfs.homework.presenter;

import android.text.TextUtils;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.homework.contract.HomeworkSubjectContract;
import com.allalix.hfs.homework.task.HomeworkMasterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;

import java.util.List;

public class HomeworkSubjectPresenter implements HomeworkSubjectContract.HomeworkSubjectBasePresenter{

    private HomeworkSubjectContract.HomeworkSubjectView view;
    private HomeworkMasterTask  masterTask;

    public HomeworkSubjectPresenter (HomeworkSubjectContract.HomeworkSubjectView view){
        this.view = view;
        masterTask = new HomeworkMasterTask();
    }

    /**
     * An empty or missing stored grade falls back to a fixed default grade, so the request always
     * carries a value.
     */
    private String getGrade() {
        String grade = KnowledgePref.getUserGrade();
        if (TextUtils.isEmpty(grade)) {
            grade = "初一";
        }
        return grade;
    }



    @Override
    public void loadSubjects() {
        if (view != null) {
            view.showProgress();
            view.addDisposable(
                    masterTask.getSubjects(getGrade())
                            .doAfterTerminate(() -> view.dismissProgress())
                            .subscribeWith(new YxSubscriber<YxHttpResult<List<HomeworkSubject>>>() {
                                @Override
                                public void onValue(YxHttpResult<List<HomeworkSubject>> data) {
                                    // For example, a result with code 0 shows its list even if
                                    // that list is null, a result with code 5 goes to onLoadError
                                    // as it is, and a null result is replaced by a new result with
                                    // code -1.
                                    if (data != null) {
                                        if (data.getCode() == 0) {
                                            view.showSubjects(data.getData());
                                        } else {
                                            view.onLoadError(data);
                                        }
                                    } else {
                                        YxHttpResult<List<HomeworkSubject>> errorData = new YxHttpResult<>();
                                        errorData.setCode(-1);
                                        view.onLoadError(errorData);
                                    }
                                }
                            })
            );
        }
    }

}
