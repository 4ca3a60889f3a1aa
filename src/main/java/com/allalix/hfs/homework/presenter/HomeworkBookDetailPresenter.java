/*
 * Fetches the detail for one book, chosen by an order string and the user's grade, and passes
 * either the data or an error result to the view. loadBookDetail runs the request through the task
 * created in the constructor. It registers the subscription with the view so that the view tracks
 * it alongside its other work.
 */
package com.allalix.hfs.homework.presenter;

import android.text.TextUtils;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.homework.contract.HomeworkBookDetailContract;
import com.allalix.hfs.homework.task.HomeworkMasterTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkBookDetail;

public class HomeworkBookDetailPresenter implements HomeworkBookDetailContract.HomeworkBookDetailBasePresenter {

    private HomeworkBookDetailContract.HomeworkBookDetailView view;
    private HomeworkMasterTask masterTask;

    public HomeworkBookDetailPresenter(HomeworkBookDetailContract.HomeworkBookDetailView view) {
        this.view = view;
        masterTask = new HomeworkMasterTask();
    }

    /**
     * Reads the stored user grade and falls back to a fixed default when it is null or empty, so
     * the request never carries a blank grade.
     */
    private String getGrade() {
        String grade = KnowledgePref.getUserGrade();
        if (TextUtils.isEmpty(grade)) {
            grade = "初一";
        }
        return grade;
    }

    @Override
    public void loadBookDetail(String order) {
        if (view != null) {
            view.showProgress();
            // Progress is dismissed after completion or error. Code 0 is treated as success;
            // everything else goes to onDetailError, including a null result, which is first
            // rewritten as a new result with code -1.
            view.addDisposable(
                    masterTask.getBookDetail(order, getGrade())
                            .doAfterTerminate(() -> view.dismissProgress())
                            .subscribeWith(new YxSubscriber<YxHttpResult<HomeworkBookDetail>>() {
                                @Override
                                public void onValue(YxHttpResult<HomeworkBookDetail> data) {
                                    if (data != null) {
                                        if (data.getCode() == 0) {
                                            view.showBookDetail(data.getData());
                                        } else {
                                            view.onDetailError(data);
                                        }
                                    } else {
                                        YxHttpResult<HomeworkBookDetail> errorData = new YxHttpResult<>();
                                        errorData.setCode(-1);
                                        view.onDetailError(errorData);
                                    }
                                }
                            })
            );
        }
    }
}
