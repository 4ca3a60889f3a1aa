/*
 * Handles the phone-binding steps for a view. checkBindState asks UserTask.matchUser about the
 * mobile number, and the MatchUserInfo it gets back decides the next step: report success at once,
 * go to unbindPhone when the number is occupied but isBoundWechat is false, or go to bindPhone
 * when the number is free. bindPhone, unbindPhone and sendBindCode each send the mobile and a
 * token through a different UserTask call, record a UmengEvent chosen by client type on success,
 * and pass the mobile to showBindResult. A server code of 4048 makes them open a CaptchaHelper
 * dialog whose callback calls the same method again with the returned mobile and token, so each
 * 4048 reply leads to another captcha round. Each request shows loading first and registers its
 * subscription with view.addDisposable.
 */
package com.allalix.user.start.presenter;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.CaptchaHelper;
import com.allalix.user.UserTask;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.MatchUserInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class WeChatBindPhonePresenter implements WeChatBindPhoneContract.Presenter {

    /**
     * Receives every UI callback, and is the BaseView that each subscription is registered with;
     * the CaptchaHelper is built from it too.
     */
    @NotNull
    public final WeChatBindPhoneContract.View view;

    @NotNull
    public final UserTask userTask;

    /**
     * Kotlin Lazy creates the CaptchaHelper on the first getCaptchaHelper() call and returns that
     * same instance on every later call, including the dismissDialog calls after a send ends.
     */
    @NotNull
    public final Lazy captchaHelperLazy;

    @NotNull
    public final WeChatBindPhoneContract.View getView() {
        return this.view;
    }

    @NotNull
    public final CaptchaHelper getCaptchaHelper() {
        Lazy lazy = this.captchaHelperLazy;
        return (CaptchaHelper) lazy.getValue();
    }

    public WeChatBindPhonePresenter(@NotNull WeChatBindPhoneContract.View view, @NotNull UserTask userTask) {
        this.view = view;
        this.userTask = userTask;
        this.captchaHelperLazy = LazyKt.lazy(() -> new CaptchaHelper(this.view));
    }

    @Override
    public void checkBindState(int type, @NotNull String mobile) {
        // Loading is dismissed here only when the phone is already bound, the check returns no
        // data, or the check fails.
        // Otherwise bindPhone/unbindPhone show it again and dismiss it when their own request
        // ends.
        this.view.showLoading();
        // type and mobile go to matchUser unchanged, and the reply picks one of the outcomes
        // below.
        this.view.addDisposable(this.userTask.matchUser(type, mobile).subscribeWith(new YxSubscriber<YxHttpResult<MatchUserInfo>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<MatchUserInfo> result) {
                if (result.isSuccess()) {
                    MatchUserInfo data = result.getData();
                    // A successful result with null data only dismisses loading.
                    if (data != null) {
                        if (data.isOccupied()) {
                            // Number taken and isBoundWechat true: nothing needs sending, so
                            // loading is cleared and success is reported straight away.
                            if (data.isBoundWechat()) {
                               WeChatBindPhonePresenter.this.getView().dismissLoading();
                               WeChatBindPhonePresenter.this.getView().onBindSuccess();
                            } else {
                               // Number taken but isBoundWechat false: take the unbind path with
                               // an empty token; a 4048 reply from it then gathers a captcha token
                               // for the retry.
                               WeChatBindPhonePresenter.this.unbindPhone(mobile, "");
                            }
                        } else {
                           // Number free: the same empty-token first try, on the bind path.
                           WeChatBindPhonePresenter.this.bindPhone(mobile, "");
                        }
                    } else {
                        WeChatBindPhonePresenter.this.getView().dismissLoading();
                    }
                } else {
                   WeChatBindPhonePresenter.this.getView().dismissLoading();
                    result.showMessage(WeChatBindPhonePresenter.this.getView().getContext());
                }
            }
        }));
    }

    @Override
    public void bindPhone(@NotNull final String mobile, @NotNull String token) {
        this.view.showLoading();
        BaseView baseView = this.view;
        Flowable flowable = this.userTask.sendVerifyCaptcha(mobile, token);
        // doAfterTerminate runs after the subscriber has handled completion or an error, so
        // loading is hidden after a success, a server failure or a network error alike.
        final WeChatBindPhoneContract.View view = this.view;
        baseView.addDisposable((Disposable) flowable.doAfterTerminate(() -> view.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<CaptchaData> result) {
                if (result.isSuccess()) {
                    // The event name depends only on isParentClient: one name for the parent
                    // client, another for any other client.
                    if (HfsApp.getInstance().isParentClient()) {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_jz_bdsjh_zc_Byzm");
                    } else {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_xs_bdsjh_zc_Byzm");
                    }
                    // true marks the bind path; unbindPhone and sendBindCode pass false.
                    WeChatBindPhonePresenter.this.getView().showBindResult(mobile, true);
                } else if (result.getCode() == 4048) {
                    // Code 4048 opens a captcha dialog that cannot be cancelled, and its callback
                    // calls bindPhone again with the mobile and token it supplies. Trace:
                    // bindPhone(m, "") gets 4048, the dialog opens, the user solves it,
                    // bindPhone(m, t) succeeds, and dismissDialog runs below.
                    WeChatBindPhonePresenter.this.getCaptchaHelper().showCaptchaNotCancelable(WeChatBindPhonePresenter.this.getView().getContext(), mobile, result, (captchaMobile, captchaToken) -> {
                        WeChatBindPhonePresenter.this.bindPhone(captchaMobile, captchaToken);
                    });
                    // Returning skips dismissDialog while the captcha callback is still awaited.
                    return;
                } else {
                    result.showMessage(WeChatBindPhonePresenter.this.getView().getContext());
                }
                // Reached on success and on any non-4048 failure.
                WeChatBindPhonePresenter.this.getCaptchaHelper().dismissDialog();
            }
        }));
    }

    @Override
    public void unbindPhone(@NotNull final String mobile, @NotNull String token) {
        this.view.showLoading();
        BaseView baseView = this.view;
        // Same flow as bindPhone, but the request goes through sendNativeUserCaptcha and success
        // passes false to showBindResult.
        Flowable flowable = this.userTask.sendNativeUserCaptcha(mobile, token);
        final WeChatBindPhoneContract.View view = this.view;
        baseView.addDisposable((Disposable) flowable.doAfterTerminate(() -> view.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<CaptchaData> result) {
                if (result.isSuccess()) {
                    if (HfsApp.getInstance().isParentClient()) {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_jz_wx_bdsjh_Byzm");
                    } else {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_xs_wx_bdsjh_Byzm");
                    }
                    WeChatBindPhonePresenter.this.getView().showBindResult(mobile, false);
                } else if (result.getCode() == 4048) {
                    WeChatBindPhonePresenter.this.getCaptchaHelper().showCaptchaNotCancelable(WeChatBindPhonePresenter.this.getView().getContext(), mobile, result, (captchaMobile, captchaToken) -> {
                        WeChatBindPhonePresenter.this.unbindPhone(captchaMobile, captchaToken);
                    });
                    return;
                } else {
                    result.showMessage(WeChatBindPhonePresenter.this.getView().getContext());
                }
                WeChatBindPhonePresenter.this.getCaptchaHelper().dismissDialog();
            }
        }));
    }

    @Override
    public void sendBindCode(@NotNull final String mobile, @NotNull String token) {
        this.view.showLoading();
        BaseView baseView = this.view;
        // Same request-and-retry loop as bindPhone, here over sendNativeCaptcha, with the two
        // differences noted below.
        Flowable flowable = this.userTask.sendNativeCaptcha(mobile, token);
        final WeChatBindPhoneContract.View view = this.view;
        baseView.addDisposable((Disposable) flowable.doAfterTerminate(() -> view.dismissLoading()).subscribeWith(new YxSubscriber<YxHttpResult<CaptchaData>>() {
            @Override
            public void onValue(@NotNull YxHttpResult<CaptchaData> result) {
                if (result.isSuccess()) {
                    if (HfsApp.getInstance().isParentClient()) {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_jz_b_bdsjh_Byzm");
                    } else {
                        UmengEvent.onEvent(WeChatBindPhonePresenter.this.getView().getContext(), "uc_xs_b_bdsjh_Byzm");
                    }
                    WeChatBindPhonePresenter.this.getView().showBindResult(mobile, false);
                } else if (result.getCode() == 4048) {
                    // The dialog opens through showCaptcha with true as its first argument, not
                    // through showCaptchaNotCancelable.
                    WeChatBindPhonePresenter.this.getCaptchaHelper().showCaptcha(true, WeChatBindPhonePresenter.this.getView().getContext(), mobile, result, (captchaMobile, captchaToken) -> {
                        WeChatBindPhonePresenter.this.sendBindCode(captchaMobile, captchaToken);
                    });
                    return;
                } else {
                    // A non-4048 failure shows getMsg() as a toast instead of calling
                    // result.showMessage.
                    WeChatBindPhonePresenter.this.getView().showToast(result.getMsg());
                }
                WeChatBindPhonePresenter.this.getCaptchaHelper().dismissDialog();
            }
        }));
    }
}
