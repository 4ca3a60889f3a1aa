/*
 * Drives the level screen by turning each presenter call into a new LevelTask request and routing
 * the response to the held view. Each subscription is registered through the view's addDisposable.
 * A response with data goes to showOptions or showResults. Otherwise the server message is shown
 * as a toast, and for result queries the empty state is shown before it.
 */
package com.allalix.career.level;

import com.allalix.career.level.LevelContract.LevelPresent;
import com.allalix.career.level.LevelContract.LevelView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.level.LevelOptions;
import com.allalix.yxrequest.career.level.LevelQueryResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LevelPresenter implements LevelPresent {
    /**
     * Public and replaceable through setView; callbacks read it through getView when the response
     * arrives, so a view set after the request started is the one that gets the result.
     */
    @NotNull
    public LevelView view;

    public LevelPresenter(@NotNull LevelView view) {
        this.view = view;
    }

    @NotNull
    public final LevelView getView() {
        return this.view;
    }

    public final void setView(@NotNull LevelView levelView) {
        this.view = levelView;
    }

    @Override
    public void loadOptions() {
        this.view.hideLoading();
        this.view.addDisposable(new LevelTask().fetchOptions().subscribeWith(new YxSubscriber<YxHttpResult<LevelOptions>>() {
            @Override
            public void onValue(YxHttpResult<LevelOptions> result) {
                if (result.haveData()) {
                    LevelPresenter.this.getView().showOptions(result.getData());
                    return;
                }
                LevelPresenter.this.getView().showToast(result.getMsg());
            }
        }));
    }

    @Override
    public void queryResults(boolean isRefresh, boolean isFiltered, @NotNull String subjectType, @NotNull String provinceId, @Nullable String filter, @Nullable String extraFilter, int page) {
        this.view.hideLoading();
        // Page size is fixed at 10 here. isRefresh and isFiltered are captured by the callback and
        // passed back to the view untouched.
        this.view.addDisposable(new LevelTask().fetchResults(subjectType, provinceId, filter, extraFilter, page, 10).subscribeWith(new YxSubscriber<YxHttpResult<LevelQueryResult>>() {
            @Override
            public void onValue(YxHttpResult<LevelQueryResult> result) {
                // Progress is hidden before branching, so it is cleared on both the data and the
                // no-data path.
                LevelPresenter.this.getView().hideProgress();
                if (result.haveData()) {
                    LevelPresenter.this.getView().showResults(isRefresh, isFiltered, result.getData());
                    return;
                }
                // On the no-data path the empty state is shown first, then the server message as a
                // toast.
                LevelPresenter.this.getView().showEmptyState(isRefresh);
                LevelPresenter.this.getView().showToast(result.getMsg());
            }
        }));
    }
}
