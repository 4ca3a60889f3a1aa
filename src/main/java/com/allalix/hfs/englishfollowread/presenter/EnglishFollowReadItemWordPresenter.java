/*
 * Fetches details for a list of word ids and forwards them to the view. The request is composed
 * with YxSchedulers.applySchedulers(), and its Disposable is registered with the view, so
 * cancellation is left to the view.
 */
package com.allalix.hfs.englishfollowread.presenter;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemWordContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadWordDetail;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EnglishFollowReadItemWordPresenter implements
        EnglishFollowReadItemWordContract.Presenter {

    private EnglishFollowReadItemWordContract.View itemWordView;

    private EnglishFollowReadTask task;

    public EnglishFollowReadItemWordPresenter(EnglishFollowReadItemWordContract.View itemWordView) {
        this.itemWordView = itemWordView;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadWordDetails(List<Long> ids) {
        // The request is made only when a view was supplied, and no progress indicator is shown
        // for this load.
        if (itemWordView != null) {
            Disposable disposable = task.fetchWordDetails(ids)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<EnglishFollowReadWordDetail>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<EnglishFollowReadWordDetail>> result) {
                            if (result != null) {
                                // Code 0 delivers the data list to showWordDetails. A code of 1,
                                // for example, sends the whole result to onError instead.
                                if (result.getCode() == 0) {
                                    itemWordView.showWordDetails(result.getData());
                                } else {
                                    itemWordView.onError(result);
                                }
                            } else {
                                // A missing result is reported as code -1, so the view's error
                                // handling always receives an object.
                                YxHttpResult<List<EnglishFollowReadWordDetail>> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                itemWordView.onError(errorResult);
                            }
                        }
                    });
            itemWordView.addDisposable(disposable);
        }
    }
}
