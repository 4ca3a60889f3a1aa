/*
 * Sends like and unlike requests for a feed and reports each outcome back to the view. Each
 * request shows progress and registers its subscription with the view through addDisposable. It
 * hides progress once the stream ends and passes the response through YxResultChecker, so onValue
 * is reached only after that check.
 */
package com.allalix.hfs.score.presenter;

import com.allalix.hfs.score.FeedTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.YxResultChecker;

import io.reactivex.functions.Action;

public class FeedDetailPresenter implements FeedDetailContract.Presenter {

    public FeedDetailContract.View view;
    public FeedTask feedTask;

    /**
     * Each presenter creates its own FeedTask and holds the view for as long as the presenter
     * lives.
     */
    public FeedDetailPresenter(FeedDetailContract.View view) {
        this.view = view;
        feedTask = new FeedTask();
    }

    @Override
    public void likeFeed(final String feedId, final boolean like) {
        view.showProgress();
        view.addDisposable(feedTask.updateLikeStatus(feedId, like)
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissProgress();
                    }
                })
                .compose(YxResultChecker.<YxHttpResult>checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult>(){

                    @Override
                    public void onValue(YxHttpResult value) {
                        // Reports the flag the caller passed in, not a value read from the
                        // response.
                        view.onLikeResult(like);
                    }
                }));
    }

    @Override
    public void unlikeFeed(final String feedId, final boolean like) {
        view.showProgress();
        // Same flow as likeFeed, but the request comes from feedTask.updateFollowStatus, and the
        // result goes to onUnlikeResult.
        view.addDisposable(feedTask.updateFollowStatus(feedId, like)
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.dismissProgress();
                    }
                })
                .compose(YxResultChecker.<YxHttpResult>checkResult())
                .subscribeWith(new YxSubscriber<YxHttpResult>(){

                    @Override
                    public void onValue(YxHttpResult value) {
                        view.onUnlikeResult(like);
                    }
                }));
    }


}
