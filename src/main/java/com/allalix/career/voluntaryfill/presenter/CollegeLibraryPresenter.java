/*
 * Connects the college library view to VoluntaryFillingTask: loadScreenOptions fetches filter
 * options, and queryCollegeInfo fetches one page of colleges for the six filter strings. Each call
 * subscribes to a stream from the task, passes the returned subscriber to the view's
 * addDisposable, and delivers the result wrapper unchanged to the matching view callback. Both
 * calls share the one task instance made in the constructor.
 */
package com.allalix.career.voluntaryfill.presenter;

import com.allalix.career.voluntaryfill.VoluntaryFillingTask;
import com.allalix.career.voluntaryfill.contract.CollegeLibraryView;
import com.allalix.career.voluntaryfill.contract.UniversityLibraryPresent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.voluntaryfilling.entity.CollegeInfo;
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption;

import org.jetbrains.annotations.NotNull;

/**
 * 院校库业务实现
 */
public final class CollegeLibraryPresenter implements UniversityLibraryPresent {

    @NotNull
    public final CollegeLibraryView view;

    @NotNull
    public final VoluntaryFillingTask task;

    /**
     * The task is built here rather than passed in, so each presenter owns its own
     * VoluntaryFillingTask.
     */
    public CollegeLibraryPresenter(@NotNull final CollegeLibraryView view) {
        this.view = view;
        this.task = new VoluntaryFillingTask();
    }

    @Override
    public void loadScreenOptions() {
        // Unlike queryCollegeInfo, no progress indicator is shown for option loading, so onValue
        // has nothing to dismiss.
        this.view.addDisposable(this.task.getScreenOptions()
                .subscribeWith(new YxSubscriber<YxHttpResult<ScreenOption>>() {
            @Override
            public void onValue(YxHttpResult<ScreenOption> result) {
                CollegeLibraryPresenter.this.view.showScreenOptions(result);
            }
        }));
    }

    @Override
    public void queryCollegeInfo(@NotNull final String areaCode, @NotNull final String batch, @NotNull final String schoolNatureCode, @NotNull final String schoolLevelCode, @NotNull final String type, @NotNull final String schoolFeatureCode, final int page) {
        // Progress is shown before subscribing and dismissed in onValue ahead of showCollegeInfo,
        // so the view hides the indicator before it renders the page.
        this.view.showProgress();
        // Arguments pass through in the order the interface declares them, with no check here for
        // empty strings or page range.
        this.view.addDisposable(this.task.queryUniversities(areaCode, batch, schoolNatureCode
                , schoolLevelCode, type, schoolFeatureCode, page)
                .subscribeWith(new YxSubscriber<YxHttpResult<CollegeInfo>>() {
            @Override
            public void onValue(YxHttpResult<CollegeInfo> result) {
                CollegeLibraryPresenter.this.view.dismissProgress();
                CollegeLibraryPresenter.this.view.showCollegeInfo(result);
            }
        }));
    }

    @NotNull
    public final VoluntaryFillingTask getTask() {
        return task;
    }

    @NotNull
    public final CollegeLibraryView getView() {
        return view;
    }
}
