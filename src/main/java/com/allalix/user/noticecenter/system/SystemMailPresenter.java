/*
 * Connects the system mail view to SystemMailTask. loadMails subscribes by itself and hands the
 * subscription to the view's addDisposable. It passes the requested offset back with the page, or
 * with null when the response has no data. receiveGift does not subscribe; it returns a stream
 * that turns each response into a success flag and first shows the server's message when the claim
 * failed.
 */
package com.allalix.user.noticecenter.system;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.mails.entity.InBoxList;

import io.reactivex.Flowable;

public class SystemMailPresenter implements SystemMailContract.Presenter {

    public SystemMailContract.View view;
    public SystemMailTask task = new SystemMailTask();

    public SystemMailPresenter(SystemMailContract.View view) {
        this.view = view;
    }

    @Override
    public Flowable<Boolean> receiveGift(String inBoxId) {
        return task.receiveGift(inBoxId).map(e -> {
            if (!e.isSuccess()) {
                e.showMessage(view.getViewContext());
            }
            return e.isSuccess();
        });
    }

    @Override
    public void loadMails(int offset, int limit) {
        view.addDisposable(task.fetchMails(offset, limit)
                .subscribeWith(new YxSubscriber<YxHttpResult<InBoxList>>() {
                    @Override
                    public void onValue(YxHttpResult<InBoxList> result) {
                        if (result.haveData()) {
                            view.showMails(offset, result.getData().getInBox());
                        } else {
                            view.showMails(offset, null);
                        }
                    }
                }));
    }
}
