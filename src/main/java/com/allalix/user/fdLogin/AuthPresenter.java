/*
 * Fetches a token through UserTask and reports the result to the view. getToken shows loading and
 * runs the request through YxSchedulers.switchSchedulers. Loading is dismissed after the stream
 * ends. When code is 0 and data is present, onTokenLoaded is called; any other code calls
 * onTokenFailed. The subscription is handed to the view rather than kept by the presenter.
 */
package com.allalix.user.fdLogin;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.UserTask;
import com.allalix.yxrequest.userRegister.entity.FdToken;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public final class AuthPresenter implements AuthContract.Presenter {

    @NotNull
    public final UserTask getUserTask() {
        return this.userTask;
    }

    public AuthPresenter(@NotNull AuthContract.View view, @NotNull UserTask userTask) {
        this.view = view;
        this.userTask = userTask;
    }

    @NotNull
    public final AuthContract.View getView() {
        return this.view;
    }

    @Override
    public void getToken() {
        // Kept in a local so the doAfterTerminate lambda dismisses loading on this same view,
        // whether the stream completes or errors.
        final AuthContract.View loadingView = this.view;
        loadingView.showLoading();
        BaseView baseView = (BaseView) this.view;
        Flowable flowable = this.userTask.getFdToken().compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> loadingView.dismissLoading());
        Disposable disposable = (Disposable) flowable.subscribeWith(new YxSubscriber<YxHttpResult<FdToken>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<FdToken> t) {
                if (t.getCode() == 0) {
                    FdToken data = t.getData();
                    if (data != null) {
                        AuthContract.View tokenView = AuthPresenter.this.getView();
                        tokenView.onTokenLoaded(data.getFdToken());
                    }
                } else {
                    AuthPresenter.this.getView().onTokenFailed();
                }
            }
        });
        // Passes the subscription to the view through addDisposable; the presenter keeps no
        // reference to it.
        baseView.addDisposable(disposable);
    }

    @NotNull
    public final AuthContract.View view;
    @NotNull
    public final UserTask userTask;
}
