/*
 * Loads a live course's detail and its home page by course id for the course home screen. Both
 * methods build the same chain: a LiveTask request, the shared schedulers, doFinally to dismiss
 * progress, and a subscriber registered with the view. Success goes to the view, code -1 switches
 * to the network-error state, and any other failure code is ignored.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.LiveHomePage;

/**
 * 名    称：用户-直播课程主页控制类
 */
public class LiveCourseHomePresenter implements LiveContract.LiveCourseHomePresenter {

    private LiveContract.LiveCourseHomeView view;
    private LiveTask task;

    public LiveCourseHomePresenter(LiveContract.LiveCourseHomeView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    @Override
    public void loadCourseDetail(String courseId) {
        view.addDisposable(task.getCourseDetail(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<CourseDetail>>() {
                    @Override
                    public void onValue(YxHttpResult<CourseDetail> result) {
                        if (result.isSuccess()) {
                            view.onCourseDetailLoaded(result.getData());
                        } else if (result.getCode() == -1) {
                            // A new NoDataView is created from the view for each error, and the
                            // presenter does not keep it.
                            new NoDataView(view).showNetworkError();
                        }
                    }
                }));
    }

    @Override
    public void loadLiveHomePage(String courseId) {
        // Same shape as loadCourseDetail, with the home-page request and showHomePage.
        view.addDisposable(task.getLiveHomePage(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<LiveHomePage>>() {
                    @Override
                    public void onValue(YxHttpResult<LiveHomePage> result) {
                        if (result.isSuccess()) {
                            view.showHomePage(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView(view).showNetworkError();
                        }
                    }
                }));
    }
}
