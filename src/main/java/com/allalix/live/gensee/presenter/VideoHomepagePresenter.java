/*
 * Requests a recorded course's home page and one session's play data from LiveTask and passes the
 * results to the view. Each request runs on the schedulers from YxSchedulers.applySchedulers, and
 * its subscription is handed to the view's addDisposable. The two requests handle failure
 * differently, as marked below.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.lives.entity.VideoPlay;

/**
 * 名    称：用户-录播课程主页控制类
 */
public class VideoHomepagePresenter {

    private LiveContract.VideoHomepageView view;
    /**
     * Each presenter has its own LiveTask, and both loads use it.
     */
    private LiveTask task;

    public VideoHomepagePresenter(LiveContract.VideoHomepageView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    public void loadHomePage(String courseId) {
        view.addDisposable(task.getLiveHomePage(courseId)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<LiveHomePage>>() {
                    @Override
                    public void onValue(YxHttpResult<LiveHomePage> result) {
                        // A failed home page shows the network-error state only for code -1; any
                        // other failing code changes nothing on screen.
                        if (result.isSuccess()) {
                            view.showHomePage(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView(view).showNetworkError();
                        }
                    }
                }));
    }

    public void loadVideoPlay(String courseId, String sessionId) {
        view.addDisposable(task.getVideoPlay(courseId, sessionId)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<VideoPlay>>() {
                    @Override
                    public void onValue(YxHttpResult<VideoPlay> result) {
                        if (result.isSuccess()) {
                            view.showVideoPlay(result.getData());
                        } else {
                            // Any failing code, -1 included, shows the server's message as a
                            // toast.
                            view.showToast(result.getMsg());
                        }
                    }
                }));
    }
}
