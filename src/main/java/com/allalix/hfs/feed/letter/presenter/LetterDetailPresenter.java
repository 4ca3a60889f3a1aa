/*
 * Drives the letter detail screen. Each action shows a loading indicator, starts a FeedTask
 * request and, when a value arrives, hides the indicator and passes the whole result to the view.
 * The subscriptions are handed to the view through addDisposable. No success check is made here,
 * so the view must inspect each result itself.
 */
package com.allalix.hfs.feed.letter.presenter;

import com.allalix.hfs.feed.letter.contract.LetterDetailPresent;
import com.allalix.hfs.feed.letter.contract.LetterDetailView;
import com.allalix.hfs.score.FeedTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.feed.entity.LetterItem;

import org.jetbrains.annotations.NotNull;

public final class LetterDetailPresenter implements LetterDetailPresent {

    @NotNull
    public final LetterDetailView view;

    public LetterDetailPresenter(@NotNull LetterDetailView view) {
        this.view = view;
    }

    @NotNull
    public LetterDetailView getView() {
        return view;
    }

    @Override
    public void loadLetterDetail(@NotNull String id) {
        view.showLoading2();
        // Only onValue is overridden, so dismissLoading runs only when a value arrives, and other
        // terminal events are left to YxSubscriber's own handling.
        YxSubscriber<YxHttpResult<LetterItem>> subscriber = new YxSubscriber<YxHttpResult<LetterItem>>() {
            @Override
            public void onValue(YxHttpResult<LetterItem> result) {
                getView().dismissLoading();
                getView().onLetterDetailLoaded(result);
            }
        };
        view.addDisposable(
                new FeedTask().fetchLetterItem(id).subscribeWith(subscriber)
        );
    }

    @Override
    public void deleteLetter(@NotNull String id) {
        view.showLoading2();
        // The delete goes through FeedTask.queryLetterState with the letter id and yields a String
        // result.
        YxSubscriber<YxHttpResult<String>> subscriber = new YxSubscriber<YxHttpResult<String>>() {
            @Override
            public void onValue(YxHttpResult<String> result) {
                getView().dismissLoading();
                getView().onDeleteLetterResult(result);
            }
        };
        view.addDisposable(
                new FeedTask().queryLetterState(id).subscribeWith(subscriber)
        );
    }
}
