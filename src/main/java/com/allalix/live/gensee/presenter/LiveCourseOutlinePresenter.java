/*
 * Loads the outline of a live course by id and shows it on the outline view. The request runs on
 * the shared schedulers, its subscription is registered with the view, and the progress indicator
 * is dismissed when the stream ends or is disposed. Only a successful result is shown; a failure
 * leaves the current outline untouched.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lives.entity.CourseOutline;

import java.util.List;

/**
 * 名    称：直播课程大纲数据控制类
 */
public class LiveCourseOutlinePresenter implements LiveContract.LiveCourseOutlinePresenter {

    private LiveContract.LiveCourseOutlineView view;
    private LiveTask task;

    public LiveCourseOutlinePresenter(LiveContract.LiveCourseOutlineView view) {
        this.view = view;
        this.task = new LiveTask();
    }

    @Override
    public void loadCourseOutline(String courseId) {
        view.addDisposable(task.getCourseOutline(courseId)
                .compose(YxSchedulers.applySchedulers())
                .doFinally(() -> view.dismissProgress())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<CourseOutline>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<CourseOutline>> result) {
                        if (result.isSuccess()) {
                            view.showCourseOutline(result.getData());
                        }
                    }
                }));
    }
}
