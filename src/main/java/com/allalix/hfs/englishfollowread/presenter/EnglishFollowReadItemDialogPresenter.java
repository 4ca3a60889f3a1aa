/*
 * Fetches details for a list of dialog ids and passes them to the view. Code 0 counts as success,
 * while other codes or a missing result go to the view's error callback. The request is composed
 * with YxSchedulers.applySchedulers(), and its Disposable is registered with the view so the view
 * can cancel it.
 */
package com.allalix.hfs.englishfollowread.presenter;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowReadItemDialogContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadDialogDetail;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EnglishFollowReadItemDialogPresenter implements
        EnglishFollowReadItemDialogContract.Presenter {

    private EnglishFollowReadItemDialogContract.View itemDialogView;

    private EnglishFollowReadTask task;

    public EnglishFollowReadItemDialogPresenter(EnglishFollowReadItemDialogContract.View itemDialogView) {
        this.itemDialogView = itemDialogView;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadDialogDetails(List<Long> ids) {
        // With a null view nothing is requested. Unlike the book and catalog presenters, this call
        // has no progress indicator to show or dismiss.
        if (itemDialogView != null) {
            Disposable disposable = task.fetchDialogDetails(ids)
                    .compose(YxSchedulers.applySchedulers())
                    .subscribeWith(new YxSubscriber<YxHttpResult<List<EnglishFollowReadDialogDetail>>>() {
                        @Override
                        public void onValue(YxHttpResult<List<EnglishFollowReadDialogDetail>> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    itemDialogView.showDialogDetails(result.getData());
                                } else {
                                    itemDialogView.onError(result);
                                }
                            } else {
                                // A null result becomes a result with code -1, so onError always
                                // gets a non-null object with a non-zero code.
                                YxHttpResult<List<EnglishFollowReadDialogDetail>> errorResult = new YxHttpResult<>();
                                errorResult.setCode(-1);
                                itemDialogView.onError(errorResult);
                            }
                        }
                    });
            itemDialogView.addDisposable(disposable);
        }
    }
}
