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

    /**
     * Success shows the detail. Code -1 binds a fresh NoDataView to the view and shows the network
     * error. Any other failing code leaves the screen as it is.
     */
    @Override
    public void loadCourseDetail(String courseId) {
        view.addDisposable(task.getCourseDetail(courseId)
                .a(YxSchedulers.applySchedulers())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<CourseDetail>>() {
                    @Override
                    public void onResult(YxHttpResult<CourseDetail> result) {
                        if (result.isSuccess()) {
                            view.showCourseDetail(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView().bind(view).showNetworkError();
                        }
                    }
                }));
    }

    /**
     * Handled like loadCourseDetail, but fetches the live home page for the same course id and
     * shows it with showLiveHomePage.
     */
    @Override
    public void loadLiveHomePage(String courseId) {
        view.addDisposable(task.getLiveHomePage(courseId)
                .a(YxSchedulers.applySchedulers())
                .a(() -> view.dismissProgress())
                .e(new YxSubscriber<YxHttpResult<LiveHomePage>>() {
                    @Override
                    public void onResult(YxHttpResult<LiveHomePage> result) {
                        if (result.isSuccess()) {
                            view.showLiveHomePage(result.getData());
                        } else if (result.getCode() == -1) {
                            new NoDataView().bind(view).showNetworkError();
                        }
                    }
                }));
    }
}
