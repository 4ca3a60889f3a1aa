/*
 * Searches schools through the injected UserTask and filters lists by name locally. searchSchools
 * sends one request, shows a non-null successful list on the view or the server message on
 * failure, and hides progress when the request terminates. filterSchools needs no network and
 * leaves its input unchanged.
 */
package com.allalix.user.bind.presenter;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.yxrequest.regions.entity.School;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索学校
 */
public final class SearchSchoolPresenter implements SearchSchoolContract.Presenter {
    @NotNull
    public final SearchSchoolContract.View view;

    @NotNull
    public final UserTask userTask;

    /**
     * UserTask is passed in rather than created here, unlike the other bind presenters.
     */
    public SearchSchoolPresenter(@NotNull SearchSchoolContract.View view, @NotNull UserTask userTask) {
        this.view = view;
        this.userTask = userTask;
    }

    @NotNull
    public final UserTask getUserTask() {
        return this.userTask;
    }

    @NotNull
    public final SearchSchoolContract.View getView() {
        return this.view;
    }


    private void dismissLoading() {
        view.hideProgress();
    }

    @Override
    public void searchSchools(@NotNull String regionCodes, @NotNull String studyPeriod, @NotNull String s) {
        view.hideLoading();
        view.addDisposable(userTask.getSchools(regionCodes, studyPeriod, s)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<School>>>() {
                    @Override
                    public void onValue(@NotNull YxHttpResult<List<School>> mapper) {
                        if (mapper.isSuccess()) {
                            // A successful result with null data shows nothing and no message.
                            List<? extends School> result = mapper.getData();
                            if (result != null) {
                                getView().showSchools(result);
                            }
                        } else {
                            mapper.showMessage(getView().getContext2());
                        }
                    }
                })
        );
    }


    @NotNull
	@Override
    public List<School> filterSchools(@NotNull List<? extends School> mapper, @NotNull String schoolName) {
        // A new list is returned and only it is added to, so the caller's list is left as it was.
        List<School> filtered = new ArrayList<>();

        for (School school : mapper) {
            String name = school.getName();
            if (StringsKt.contains(name, schoolName, false)) {
                filtered.add(school);
            }
        }

        return filtered;
    }
}
