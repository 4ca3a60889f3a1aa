/*
 * Fetches detail and play info and reports watch time, each through a new CareerSchoolTask,
 * registering every subscription through the view's addDisposable. loadDetail shows the data, or
 * on failure a toast followed by showLoadFailed. loadPlayInfo shows play info only when data
 * exists and otherwise does nothing. The watch-time response is discarded.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.career.school.entity.CareerSchoolDetail;
import com.allalix.yxrequest.career.school.entity.CareerXtPlayEntity;
import com.allalix.yxrequest.career.school.request.WatchTime;

import org.jetbrains.annotations.NotNull;

public final class CareerSchoolDetailPresenter implements CareerSchoolDetailPresent {
    @NotNull
    public CareerSchoolDetailView view;

    public CareerSchoolDetailPresenter(@NotNull CareerSchoolDetailView careerSchoolDetailView) {
        this.view = careerSchoolDetailView;
    }

    @Override
    public void loadDetail(@NotNull String id) {
        this.view.hideLoading();
        this.view.addDisposable(new CareerSchoolTask().careerSchoolDetail(id).subscribeWith(new YxSubscriber<YxHttpResult<CareerSchoolDetail>>() {
            @Override
            public void onValue(YxHttpResult<CareerSchoolDetail> result) {
                CareerSchoolDetailView careerSchoolDetailView = CareerSchoolDetailPresenter.this.view;
                // Progress is dismissed before branching, so the failure path also clears it.
                careerSchoolDetailView.dismissProgress();
                if (result.haveData()) {
                    careerSchoolDetailView.showDetail(result.getData());
                    return;
                }
                ToastUtils.showShortText(careerSchoolDetailView.getContext(), result.getMsg());
                CareerSchoolDetailPresenter.this.view.showLoadFailed();
            }
        }));
    }

    @Override
    public void postWatchTime(@NotNull WatchTime watchTime) {
        // The subscriber's onValue is empty, so neither a successful nor a failed report reaches
        // the view.
        this.view.addDisposable(new CareerSchoolTask().watchTime(watchTime).subscribeWith(new CareerSchoolDetailPresenter$postWatchTime$1()));
    }

    @Override
    public void loadPlayInfo(int id) {
        this.view.addDisposable(new CareerSchoolTask().careerXtPlay(id).subscribeWith(new YxSubscriber<YxHttpResult<CareerXtPlayEntity>>() {
            @Override
            public void onValue(YxHttpResult<CareerXtPlayEntity> result) {
                // A null result and a result without data both leave the view untouched, with no
                // toast or failure state.
                if (result != null && result.haveData()) {
                    CareerSchoolDetailPresenter.this.view.showPlayInfo(result.getData());
                }
            }
        }));
    }
}
