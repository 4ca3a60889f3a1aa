/*
 * Runs batch info and batch options requests through a new BatchTask each time and reports each
 * outcome to its BatchView. Each load shows progress and registers the subscription with the view.
 * When a result arrives, it dismisses progress and then calls either the error callback with the
 * message or the success callback with the data.
 */
package com.allalix.career.batchline;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.career.batch.BatchInfo;
import com.allalix.yxrequest.career.batch.BatchOptions;

import org.jetbrains.annotations.NotNull;

public final class BatchPresenter implements BatchPresent {
    @NotNull
    public BatchView view;

    public BatchPresenter(@NotNull BatchView batchView) {
        this.view = batchView;
    }

    @Override
    public void loadBatchInfo(@NotNull String mark, @NotNull String provinceId, @NotNull String category) {
        // The getClass calls throw NullPointerException on null arguments before any request
        // starts.
        mark.getClass();
        provinceId.getClass();
        category.getClass();
        getView().showProgress();
        // The callback reads getView() when the result arrives, so a view set through setView in
        // between receives it.
        getView().addDisposable(new BatchTask().fetchBatchInfo(mark, provinceId, category).subscribeWith(new YxSubscriber<YxHttpResult<BatchInfo>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<BatchInfo> http) {
                http.getClass();
                getView().dismissProgress();
                // A nonzero code or missing data counts as failure; only code 0 with data reaches
                // showBatchInfo.
                if (http.getCode() != 0 || http.getData() == null) {
                    getView().showInfoError(http.getMsg());
                    return;
                }
                BatchView view = getView();
                BatchInfo data = http.getData();
                data.getClass();
                view.showBatchInfo(data);
            }
        }));
    }

    @Override
    public void loadBatchOptions(@NotNull String mark) {
        mark.getClass();
        getView().showProgress();
        getView().addDisposable(new BatchTask().fetchBatchOptions(mark).subscribeWith(new YxSubscriber<YxHttpResult<BatchOptions>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<BatchOptions> http) {
                http.getClass();
                getView().dismissProgress();
                // Same rule as for batch info: code 0 with data goes to showBatchOptions, and
                // anything else goes to showOptionsError.
                if (http.getCode() != 0 || http.getData() == null) {
                    getView().showOptionsError(http.getMsg());
                    return;
                }
                BatchView view = getView();
                BatchOptions data = http.getData();
                data.getClass();
                view.showBatchOptions(data);
            }
        }));
    }

    @NotNull
    public final BatchView getView() {
        return this.view;
    }

    public final void setView(@NotNull BatchView batchView) {
        this.view = batchView;
    }
}
