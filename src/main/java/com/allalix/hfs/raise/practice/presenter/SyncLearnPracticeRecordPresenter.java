/*
 * attachView must run before loadPracticeHistory, which shows the loading state, fetches the
 * history on io2Main and routes the answer one of three ways. doAfterTerminate hides the loading
 * state whether the stream completes or fails.
 */
package com.allalix.hfs.raise.practice.presenter;

import com.allalix.hfs.raise.practice.contract.SyncLearnPracticeHistoryContract;
import com.allalix.hfs.raise.practice.task.SyncLearnTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

/**
 * Loads the sync-learn diary: the subjects' practices go to the view, no subject shows the empty
 * view, a failed answer its message.
 */
public class SyncLearnPracticeRecordPresenter {
    private final SyncLearnTask task;
    /**
     * Null until attachView and never cleared here.
     */
    private SyncLearnPracticeHistoryContract.View view;

    public SyncLearnPracticeRecordPresenter(SyncLearnTask task) {
        this.task = task;
    }

    public void attachView(SyncLearnPracticeHistoryContract.View view) {
        this.view = view;
    }

    public void loadPracticeHistory() {
        view.showLoading();
        // The subscription is handed to the view's disposables.
        view.addDisposable(task.fetchPracticeHistory()
                .compose(YxSchedulers.<YxHttpResult<List<SubjectPractice>>>io2Main())
                .doAfterTerminate(() -> view.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<SubjectPractice>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<SubjectPractice>> result) {
                        // Failure is checked first, then null or empty data, and only then is the
                        // list shown.
                        if (!result.isSuccess()) {
                            view.showToast(result.getMessage());
                        } else if (ListUtils.isEmpty(result.getData())) {
                            view.showEmptyView();
                        } else {
                            view.showHistoryList(result.getData());
                        }
                    }
                }));
    }
}
