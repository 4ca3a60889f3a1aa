/*
 * Loads the three notice-center values through NoticeCenterTask and pushes each one to the view.
 * Every subscription is handed to view.addDisposable, so the view controls its lifetime.
 */
package com.allalix.user.noticecenter;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.messages.entity.MessageReadCount;

public class NoticeCenterPresenter implements NoticeCenterContract.Presenter {

    public NoticeCenterTask task;

    public NoticeCenterContract.View view;

    public SchoolConfig schoolConfig;

    public NoticeCenterPresenter(NoticeCenterContract.View view) {
        this.view = view;
        this.task = new NoticeCenterTask();
        this.schoolConfig = HfsCommonPref.getSchoolConfig();

    }

    @Override
    public void loadImUnreadCount() {
        view.addDisposable(task.getImUnreadCount().subscribeWith(new YxSubscriber<Integer>() {
            @Override
            public void onValue(Integer integer) {
                // Any positive count shows the badge as 1, but NoticeCenterTask.getImUnreadCount
                // always emits 0, so the badge stays hidden.
                view.setImNotice(integer > 0);
            }
        }));
    }

    @Override
    public void loadSchoolMsgCount() {
        // The filter drops failed results, so on failure the school badge keeps its previous
        // value; successful results are expected to carry data.
        view.addDisposable(task.getSchoolMsgReadCount()
                .filter(YxHttpResult::isSuccess)
                .subscribeWith(new YxSubscriber<YxHttpResult<MessageReadCount>>() {
                    @Override
                    public void onValue(YxHttpResult<MessageReadCount> result) {
                        view.setSchoolMsgCount(result.getData().getNotReadSchoolMsgCount());
                    }
                }));

    }

    @Override
    public void loadLatestMailTime() {
        // The mail time comes from getMessageMailTime, not getLatestMailTime, and an empty inbox
        // yields 0.
        view.addDisposable(task.getMessageMailTime().subscribeWith(new YxSubscriber<Long>() {
            @Override
            public void onValue(Long aLong) {
                view.setLatestMailTime(aLong);
            }
        }));
    }
}
