/*
 * Fetches course-count statistics for a start and end string and passes them to the view. The
 * request runs on the shared schedulers, its subscription is registered with the view, and the
 * progress indicator is dismissed once the stream ends. Only a successful result reaches
 * showStatInfo; a failure leaves the view unchanged apart from the dismissed progress.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lives.entity.StatInfo;

/**
 * 名    称：直播课-课表数统计数据控制类
 */
public class LiveCourseCountPresenter implements LiveContract.LiveCourseCountPresenter {

    private LiveContract.LiveCourseCountView view;
    private LiveTask task;

    public LiveCourseCountPresenter(LiveContract.LiveCourseCountView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    @Override
    public void loadStatInfo(String start, String end) {
        view.addDisposable(task.getStatInfo(start, end)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<StatInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<StatInfo> result) {
                        if (result.isSuccess()) {
                            view.showStatInfo(result.getData());
                        }
                    }
                }));
    }
}
