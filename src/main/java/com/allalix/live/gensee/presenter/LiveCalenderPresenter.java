/*
 * Loads calendar data for a time range and forwards it to the calendar view. Each load method asks
 * LiveTask for a stream, applies the shared schedulers, subscribes, and registers the subscription
 * with the view through addDisposable. A result with code 0 delivers its data to the matching show
 * method, and any other code calls showLoadError. Neither load dismisses a progress indicator.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.List;

public class LiveCalenderPresenter implements LiveCalenderContract.Presenter {

    private LiveTask task = new LiveTask();

    private LiveCalenderContract.CalenderView view;

    public LiveCalenderPresenter(LiveCalenderContract.CalenderView view) {
        this.view = view;
    }

    @Override
    public void loadPeriodCourses(long startTime, long endTime) {
        // subscribeWith returns the subscriber itself, so the view can hold the running request
        // and dispose of it.
        view.addDisposable(task.getPeriodCourses(startTime, endTime)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<PeriodCoursesDetail>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<PeriodCoursesDetail>> calendarResult) {
                        if (calendarResult.getCode() == 0) {
                            view.showPeriodCourses(calendarResult.getData());
                        } else {
                            view.showLoadError();
                        }
                    }
                })
        );
    }

    @Override
    public void loadEverydaySessions(long startTime, long endTime) {
        // Same flow as loadPeriodCourses; only the request and the show method differ. Both loads
        // share showLoadError, so the view cannot tell which one failed.
        view.addDisposable(task.getEverydaySessions(startTime, endTime)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<EverydaySession>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<EverydaySession>> calendarResult) {
                        if (calendarResult.getCode() == 0) {
                            view.showEverydaySessions(calendarResult.getData());
                        } else {
                            view.showLoadError();
                        }
                    }
                })
        );
    }
}
