/*
 * Loads a ranking for one exam id through two paths that differ only in which
 * EnglishFollowReadTask fetch they start. Both push the returned data to the same view callback.
 * Each request is composed through YxResultChecker.checkResult() and asks the view to dismiss its
 * progress indicator when it ends. Its Disposable is handed to the view, so cancelling the
 * subscription is left to the view.
 */
package com.allalix.hfs.englishfollowread.presenter;

import com.allalix.hfs.englishfollowread.EnglishFollowReadTask;
import com.allalix.hfs.englishfollowread.contract.EnglishFollowRankListContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

public class EnglishFollowRankListPresenter implements
        EnglishFollowRankListContract.Presenter {

    private EnglishFollowRankListContract.View rankListView;

    private EnglishFollowReadTask task;

    public EnglishFollowRankListPresenter(
            EnglishFollowRankListContract.View view) {
        this.rankListView = view;
        task = new EnglishFollowReadTask();
    }

    @Override
    public void loadRankDetail(String examId) {
        // doAfterTerminate runs after either success or error reaches the subscriber, so the
        // progress indicator is dismissed on both outcomes. It does not run if the subscription is
        // disposed before the stream finishes.
        Disposable disposable = task.fetchWinRankList(examId)
                .compose(YxResultChecker.checkResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        rankListView.dismissProgress();
                    }
                }).subscribeWith(new YxSubscriber<YxHttpResult<EnglishFollowRankList>>() {
                    @Override
                    public void onValue(YxHttpResult<EnglishFollowRankList> result) {
                        rankListView.showRankList(result.getData());
                    }
                });
        // The Disposable is registered right after subscribing, so disposing it from the view side
        // stops a request that is still pending.
        rankListView.addDisposable(disposable);
    }

    @Override
    public void loadRankList(String examId) {
        Disposable disposable = task.fetchSpeakingRankList(examId)
                .compose(YxResultChecker.checkResult())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        rankListView.dismissProgress();
                    }
                }).subscribeWith(new YxSubscriber<YxHttpResult<EnglishFollowRankList>>() {
                    @Override
                    public void onValue(YxHttpResult<EnglishFollowRankList> result) {
                        // This handling is the same as in loadRankDetail, and both feed
                        // showRankList, so the callback alone does not tell the view which ranking
                        // arrived.
                        rankListView.showRankList(result.getData());
                    }
                });
        rankListView.addDisposable(disposable);
    }
}
