/*
 * Fetches the weak knowledge points through RaiseTask and hands the result to the view. The
 * request runs on an IO thread and delivers on the main thread. It passes through YxResultChecker
 * and hides the view's progress when it ends. The disposable is handed to the view.
 */
package com.allalix.hfs.knowledge.list;

import com.allalix.hfs.knowledge.task.RaiseTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

import java.util.List;

public class KnowledgeListPresenter implements KnowledgeListContract.Presenter {

    public KnowledgeListContract.View view;

    public RaiseTask raiseTask;

    public KnowledgeListPresenter(KnowledgeListContract.View view) {
        this.view = view;
        raiseTask = new RaiseTask();
    }

    @Override
    public void loadData() {
        view.hideLoading();
        // addDisposable gives the view the subscription, so the view can end it with its own
        // lifecycle.
        view.addDisposable(raiseTask.getWeakKnowledgePoints()
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResult(true))
                .doAfterTerminate(view::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<WeakKnowledgePointInfo>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<WeakKnowledgePointInfo>> value) {
                        // 根据业务逻辑来判断数据展示
                        if (value.getCode() == 0) {
                            // A code of 0 is the only case that shows the data; the list may still
                            // be empty.
                            view.showKnowledgePoints(value.getData());
                        } else {
                            // Any other code switches the screen to the no-data state.
                            view.showNoData();
                        }
                    }
                }));
    }
}
