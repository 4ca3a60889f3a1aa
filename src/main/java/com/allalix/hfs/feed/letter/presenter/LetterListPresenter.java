/*
 * Drives the letter list screen in the same pattern for both actions: show loading, start a
 * FeedTask request, then, when a value arrives, hide loading and pass the raw result to the view.
 * The subscriptions are handed to the view through addDisposable. The delete result also carries
 * the item it was made for, so the view can match it to a row.
 */
package com.allalix.hfs.feed.letter.presenter;

import com.allalix.hfs.feed.letter.contract.LetterListPresent;
import com.allalix.hfs.feed.letter.contract.LetterListView;
import com.allalix.hfs.score.FeedTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.feed.entity.LetterItem;
import com.allalix.yxrequest.feed.entity.Letters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LetterListPresenter implements LetterListPresent {

    @NotNull
    public final LetterListView view;

    public LetterListPresenter(@NotNull LetterListView view) {
        this.view = view;
    }

    @NotNull
    public LetterListView getView() {
        return view;
    }

    @Override
    public void loadLetters(int startPage) {
        // startPage goes straight to fetchLetters, and no range check is made here.
        view.showLoading2();
        YxSubscriber<YxHttpResult<Letters>> subscriber = new YxSubscriber<YxHttpResult<Letters>>() {
            @Override
            public void onValue(YxHttpResult<Letters> result) {
                getView().dismissLoading();
                getView().onLettersLoaded(result);
            }
        };
        view.addDisposable(
                new FeedTask().fetchLetters(startPage).subscribeWith(subscriber)
        );
    }

    @Override
    public void deleteLetter(@Nullable LetterItem item) {
        view.showLoading2();
        // item is captured by the subscriber so that the result and its letter reach the view
        // together.
        YxSubscriber<YxHttpResult<String>> subscriber = new YxSubscriber<YxHttpResult<String>>() {
            @Override
            public void onValue(YxHttpResult<String> result) {
                getView().dismissLoading();
                getView().onDeleteLetterResult(result, item);
            }
        };
        // A null item sends a null id to queryLetterState, yet the request is still made and its
        // result still reaches the view along with the null item.
        view.addDisposable(
                new FeedTask().queryLetterState(item == null ? null : item.getId())
                        .subscribeWith(subscriber)
        );
    }
}
