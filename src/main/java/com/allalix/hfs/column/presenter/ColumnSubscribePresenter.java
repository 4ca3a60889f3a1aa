/*
 * Sends a subscribe or unsubscribe request for one column and tells the view the requested state
 * when it succeeds. Progress shows before the request and hides when it terminates.
 */
package com.allalix.hfs.column.presenter;

import com.allalix.hfs.column.ColumnTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;

public class ColumnSubscribePresenter implements ColumnContract.ColumnSubscribePresenter {

    public ColumnContract.ColumnSubscribeView view;

    public ColumnTask task;

    public ColumnSubscribePresenter(ColumnContract.ColumnSubscribeView view) {
        this.view = view;
        task = new ColumnTask();
    }

    @Override
    public void setSubscribed(String columnId, boolean subscribed) {
        view.showProgress();
        view.addDisposable(task.subscribeColumn(columnId, subscribed)
                .doAfterTerminate(() -> view.dismissProgress())
                .compose(YxResultChecker.transformer())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult yxHttpResult) {
                        // The response body is not read: reaching onValue past the result checker
                        // is taken as success, and the subscribed flag passed in is echoed back.
                        view.onSubscribeChanged(subscribed);
                    }
                }));
    }

}
