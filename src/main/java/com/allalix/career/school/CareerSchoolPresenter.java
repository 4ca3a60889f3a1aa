/*
 * Loads the career school list for an optional keyword and hands the view either the list entity
 * or null. Null stands both for an empty list and for a response without data, so the view has a
 * single empty case to handle.
 */
package com.allalix.career.school;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.school.entity.CareerSchoolListEntity;
import com.allalix.yxrequest.career.school.entity.ItemData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CareerSchoolPresenter implements CareerSchoolPresent {
    @NotNull
    public CareerSchoolView view;

    public CareerSchoolPresenter(@NotNull CareerSchoolView careerSchoolView) {
        this.view = careerSchoolView;
    }

    @Override
    public void loadSchoolList(@Nullable String keyword) {
        this.view.hideLoading();
        this.view.addDisposable(new CareerSchoolTask().careerSchoolList(keyword).subscribeWith(new YxSubscriber<YxHttpResult<CareerSchoolListEntity>>() {
            @Override
            public void onValue(YxHttpResult<CareerSchoolListEntity> result) {
                CareerSchoolPresenter.this.view.dismissProgress();
                if (result.haveData()) {
                    List<ItemData> list = result.getData().getList();
                    // A response with data but zero items becomes null. For example, an entity
                    // whose list has size 0 leads to showCareerSchoolList(null) with no toast.
                    if (list.isEmpty()) {
                        CareerSchoolPresenter.this.view.showCareerSchoolList(null);
                        return;
                    }
                    CareerSchoolPresenter.this.view.showCareerSchoolList(result.getData());
                    return;
                }
                CareerSchoolPresenter.this.view.showCareerSchoolList(null);
                // Only code 2 shows the server message. Every other no-data response shows the
                // empty list with no toast.
                if (result.getCode() == 2) {
                    CareerSchoolPresenter.this.view.showToast(result.getMsg());
                }
            }
        }));
    }
}
