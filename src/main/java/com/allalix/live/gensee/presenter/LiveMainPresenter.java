/*
 * Loads the live main screen's course pack options and shows them on its view, or shows the
 * server's message when the request fails.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;

import java.util.List;

public class LiveMainPresenter implements LiveContract.LiveMainPresenter {

    public LiveContract.LiveMainView view;

    public LiveTask task;

    public LiveMainPresenter(LiveContract.LiveMainView view) {
        this.view = view;
        // The presenter makes its LiveTask in the constructor, and the task's constructor asks
        // ServiceCreator for its services.
        task = new LiveTask();
    }

    @Override
    public void release() {

    }

    @Override
    public void loadPackOptions() {
        // The subscription goes to the view through addDisposable. By this point LiveTask has
        // stored a successful list in UserInfoSPCache and applied YxSchedulers.applySchedulers.
        view.addDisposable(task.fetchPackOptions().subscribeWith(new YxSubscriber<YxHttpResult<List<CoursePackOptions>>>() {
            @Override
            public void onValue(YxHttpResult<List<CoursePackOptions>> t) {
                // Success means code 0 with data. A nonzero code or null data shows getMsg()
                // instead, so code 0 with no data still toasts.
                if (t.getCode() == 0 && t.getData() != null) {
                    view.showCoursePackOptions(t.getData());
                } else {
                    view.showToast(t.getMsg());
                }
            }
        }));
    }
}
