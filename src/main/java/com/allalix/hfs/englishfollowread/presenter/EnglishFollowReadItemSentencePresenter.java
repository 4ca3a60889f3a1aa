/*
 * Fetches details for a list of sentence ids and hands them to the view. It has the same structure
 * as the dialog and word presenters, differing only in the task method and the view callbacks
 * used.
 */
package com.allalix.hfs.englishfollowread.presenter;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemSentenceContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadSentenceDetail;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EnglishFollowReadItemSentencePresenter implements
        EnglishFollowReadItemSentenceContract.Presenter {

    private EnglishFollowReadItemSentenceContract.View itemSentenceView;

    private EnglishFollowReadTask task;

    public EnglishFollowReadItemSentencePresenter(EnglishFollowReadItemSentenceContract.View itemSentenceView) {
        this.itemSentenceView = itemSentenceView;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadSentenceDetails(List<Long> ids) {
        // A null view makes the call a no-op. The ids list goes straight to fetchSentenceDetails,
        // and nothing here checks it for null or empty.
        if (itemSentenceView != null) {
            Disposable disposable = task.fetchSentenceDetails(ids)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<EnglishFollowReadSentenceDetail>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<EnglishFollowReadSentenceDetail>> result) {
                            if (result != null) {
                                // Code 0 means success, and the data list is shown as it arrives.
                                // Any other code sends the server's own result to onError.
                                if (result.getCode() == 0) {
                                    itemSentenceView.showSentenceDetails(result.getData());
                                } else {
                                    itemSentenceView.onError(result);
                                }
                            } else {
                                // A null result is replaced by one with code -1, so the error path
                                // never receives null.
                                YxHttpResult<List<EnglishFollowReadSentenceDetail>> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                itemSentenceView.onError(errorResult);
                            }
                        }
                    });
            itemSentenceView.addDisposable(disposable);
        }
    }
}
