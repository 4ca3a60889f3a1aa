/*
 * Sends a written letter. It builds a FeedLetterReq from the sender, recipient and content,
 * submits it with the title through FeedTask, then hides the loading indicator and passes the
 * result to the view once a value arrives.
 */
package com.allalix.hfs.feed.letter.presenter;

import com.allalix.hfs.feed.letter.contract.WriteLetterPresent;
import com.allalix.hfs.feed.letter.contract.WriteLetterView;
import com.allalix.hfs.score.FeedTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.feed.req.FeedLetterReq;

import org.jetbrains.annotations.NotNull;

public final class WriteLetterPresenter implements WriteLetterPresent {
    @NotNull
    public final WriteLetterView view;

    public WriteLetterPresenter(@NotNull WriteLetterView view) {
        this.view = view;
    }

    @NotNull
    public WriteLetterView getView() {
        return view;
    }

    @Override
    public void sendLetter(@NotNull String title, @NotNull String from,
                           @NotNull String content, @NotNull String to) {
        view.showLoading2();
        // The constructor takes from, to and content in that order, unlike the method's parameter
        // order. The title is not part of this object and goes to submitLetter as a separate
        // argument.
        FeedLetterReq feedLetterReq = new FeedLetterReq(from, to, content);
        YxSubscriber<YxHttpResult<String>> subscriber = new YxSubscriber<YxHttpResult<String>>() {
            @Override
            public void onValue(YxHttpResult<String> result) {
                getView().dismissLoading();
                getView().onWriteLetterResult(result);
            }
        };
        // The subscription is handed to the view, as in the other presenters.
        view.addDisposable(
                new FeedTask().submitLetter(title, feedLetterReq).subscribeWith(subscriber)
        );
    }
}
