/*
 * Sets a password from a token: setPassword sends both through UserTask.setTokenPassword, composed
 * with YxResultChecker.checkResult, then calls onSetPwdSuccess on the view for a successful result
 * or shows the result's message otherwise.
 */
package com.allalix.user.start.presenter;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.yxrequest.YxResultChecker;

import org.jetbrains.annotations.NotNull;

public final class WeChatSetPwdPresenter implements WeChatSetPwdContract.Presenter {

    @NotNull
    public final WeChatSetPwdContract.View view;

    @NotNull
    public final UserTask getUserTask() {
        return this.userTask;
    }

    @NotNull
    public final UserTask userTask;

    @NotNull
    public final WeChatSetPwdContract.View getView() {
        return this.view;
    }

    public WeChatSetPwdPresenter(@NotNull WeChatSetPwdContract.View view, @NotNull UserTask userTask) {
        this.view = view;
        this.userTask = userTask;
    }

    @Override
    public void setPassword(@NotNull String token, @NotNull String password) {
        // dismissLoading runs in doAfterTerminate, after the subscriber has handled completion or
        // an error, so a loading indicator shown by the caller is cleared either way; the
        // subscription is registered with the view through addDisposable.
        this.view.addDisposable(this.userTask.setTokenPassword(token, password).compose(YxResultChecker.checkResult()).doAfterTerminate(() -> this.view.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
            @Override
            public void onValue(@NotNull YxHttpResult result) {
                if (result.isSuccess()) {
                   WeChatSetPwdPresenter.this.getView().onSetPwdSuccess();
                } else {
                    result.showMessage(WeChatSetPwdPresenter.this.getView().getContext());
                }
            }
        }));
    }
}
