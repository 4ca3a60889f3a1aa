/*
 * Runs notice-detail requests for a view. Each method gets a Flowable from SchoolNoticeCenterTask,
 * applies the project scheduler transformer and subscribes. The subscription is registered with
 * the view through addDisposable, so the view can dispose of it. Results reach the view only
 * through callbacks, and a result code that matches no branch shows nothing.
 */
package com.allalix.exam.schoolNotice.view;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;

public class SchoolNoticeDetailPresenter implements SchoolNoticeDetailCantract.Presenter{

    public SchoolNoticeDetailCantract.View view;

    public SchoolNoticeCenterTask task;

    public SchoolNoticeDetailPresenter(SchoolNoticeDetailCantract.View view) {
        this.view = view;
        this.task = new SchoolNoticeCenterTask();
    }


    @Override
    public void signNotice(String action) {
        view.addDisposable(task.signNotice(action)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        // Only code 0 counts as success; any other code is ignored, so the view
                        // gets no failure callback.
                        if (value.getCode()== 0) {
                            view.showSignSuccess();
                        }
                    }
                }));
    }

    @Override
    public void confirmRead(String action) {
        view.addDisposable(task.confirmRead(action)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        // This shares showSignSuccess with signNotice, so the view cannot tell
                        // which of the two requests succeeded.
                        if (value.getCode() == 0) {
                            view.showSignSuccess();
                        }
                    }
                }));
    }

    @Override
    public void loadDetail(String action) {
        view.addDisposable(task.getSchoolMessageDetail(action)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<SchoolMessageDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<SchoolMessageDetail> value) {
                        if (value.getCode() == 0) {
                            view.showDetail(value.getData());
                        }
                        // These are two separate checks rather than an else-if. A code cannot be
                        // both 0 and 9929, so at most one callback fires, and any other code shows
                        // nothing.
                        if (value.getCode() == 9929) {
                            view.showDetailUnavailable();
                        }

                    }
                }));
    }
}
