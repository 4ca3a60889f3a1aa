/*
 * Drives a query screen: each load method asks CwbTask for one request, subscribes a YxSubscriber,
 * and hands the subscription to the view through addDisposable. Callbacks read the view through
 * getView when the response arrives, so a view swapped in with setView receives replies to
 * requests that were already in flight. The use-count and query-option loads wrap the request in
 * showProgress and dismissProgress, but the level-option load does neither.
 */
package com.allalix.career.cwb;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.UseCounts;
import com.allalix.yxrequest.career.cwb.LevelOptions;
import com.allalix.yxrequest.career.cwb.QueryOptions;

import org.jetbrains.annotations.NotNull;

public final class CwbQueryPresenter implements QueryCwbPresent {

    @NotNull
    public QueryCwbView view;
    @NotNull
    public CwbTask task;

    public CwbQueryPresenter(@NotNull QueryCwbView view) {
        super();
        this.view = view;
        // One task is built per presenter and reused by every load until setTask replaces it; a
        // replacement affects only loads started afterwards.
        this.task = new CwbTask();
    }

    @Override
    public void loadUseCounts() {
        this.view.showProgress();
        // Unlike the other loads, success here depends only on non-null data, not on a zero code;
        // a null result dismisses progress and shows nothing else.
        view.addDisposable(this.task.fetchUseCounts().subscribeWith(new YxSubscriber<YxHttpResult<UseCounts>>() {
            @Override
            public void onValue(YxHttpResult<UseCounts> result) {
                CwbQueryPresenter.this.getView().dismissProgress();
                UseCounts useCounts = result != null ? result.getData() : null;

                if(useCounts != null) {
                    CwbQueryPresenter.this.getView().showUseCounts(useCounts);
                } else if(result != null) {
                    CwbQueryPresenter.this.getView().showToast(result.getMsg());
                }

            }
        }));
    }

    @NotNull
    public final QueryCwbView getView() {
        return this.view;
    }

    public final void setView(@NotNull QueryCwbView view) {
        this.view = view;
    }

    @NotNull
    public final CwbTask getTask() {
        return this.task;
    }

    public final void setTask(@NotNull CwbTask task) {
        this.task = task;
    }

    @Override
    public void loadLevelOptions() {
        // Passes the fixed argument 3 as the version for fetchLevelOptions.
        view.addDisposable(this.task.fetchLevelOptions(3).subscribeWith(new YxSubscriber<YxHttpResult<LevelOptions>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<LevelOptions> res) {
                LevelOptions levelOptions = res.getData();

                if(res.getCode() == 0 && levelOptions != null) {
                    CwbQueryPresenter.this.getView().showLevelOptions(levelOptions);
                } else {
                    CwbQueryPresenter.this.getView().showLevelError();
                }

            }
        }));
    }

    @Override
    public void loadQueryOptions(@NotNull String train) {
        this.view.showProgress();
        view.addDisposable(this.task.fetchQueryOptions(train).subscribeWith(new YxSubscriber<YxHttpResult<QueryOptions>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<QueryOptions> res) {
                CwbQueryPresenter.this.getView().dismissProgress();
                QueryOptions options = res.getData();

                // Success needs both a zero code and non-null data, and only the inner option list
                // from getOptions reaches the view.
                if(res.getCode() == 0 && options != null) {
                    CwbQueryPresenter.this.getView().showOptions(options.getOptions());
                } else {
                    CwbQueryPresenter.this.getView().showQueryError();
                }

            }
        }));
    }
}
