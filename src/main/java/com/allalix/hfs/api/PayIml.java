/*
 * Runs in-app payments through Alipay or WeChat via YxPay and reports outcomes to three optional
 * callbacks set with chained setters. requestPrepay fetches prepay parameters, and
 * handlePrepayResult then picks the channel: an already-complete order skips payment, payWay 14
 * goes to WeChat, and any other value goes to Alipay. On success, the non-Direct pay methods hand
 * off to loadUserTagAndAds, which refreshes the cached user tag, loads an ad and may show a banner
 * dialog before success is reported. The Direct variants report success at once.
 * queryPaymentStatus cancels an order that is still unpaid. Callbacks are read when each event
 * fires, so they must be set before the payment result arrives.
 */
package com.allalix.hfs.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.pay.PayCallback;
import com.allalix.pay.YxPay;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.CustomDialogView;
import com.allalix.yxdnaui.NewDialog;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.enums.ThirdPartyPayStatus;
import com.allalix.yxrequest.payments.entity.PayMentsStatus;
import com.allalix.yxrequest.payments.entity.PaymentCancle;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userCenter.entity.UserTag;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class PayIml {
    /**
     * Supplies the status, cancel and prepay request streams used below; created once per PayIml
     * instance.
     */
    private PaymentsTask paymentsTask = new PaymentsTask();
    /**
     * Receives the SDK error code from the error path of all four pay methods, after the toast has
     * been shown.
     */
    private Function1<Integer, Unit> onFailureCallback;
    /**
     * Called directly by the Direct pay methods, and by loadUserTagAndAds when offline, when no ad
     * is returned, or when the banner dialog is dismissed.
     */
    private Function0<Unit> onSuccessCallback;
    /**
     * Invoked from the onCancel of all four pay methods, after the cancel toast.
     */
    private Function0<Unit> onCancelCallback;

    /**
     * 支付宝原生支付
     *
     * @param payInfo 支付数据
     */
    public void payByAlipay(String payInfo, BaseActivity baseActivity) {
        // Success goes through loadUserTagAndAds, so onSuccessCallback fires only after the
        // post-payment ad flow, not immediately.
        YxPay.Companion.payWithAlipay(baseActivity, payInfo, new PayCallback() {
            @Override
            public void onSuccess(@NotNull Context context) {
                loadUserTagAndAds(baseActivity);
            }

            @Override
            public void onCancel(@NotNull Context context) {
                baseActivity.showToast("支付取消");
                if (onCancelCallback != null) {
                    onCancelCallback.invoke();
                }
            }

            @Override
            public void onError(@NotNull Context context, int i, @NotNull String s) {
                // Code 8000 shows the result-being-confirmed toast instead of the failure toast,
                // but it still reaches onFailureCallback like every other code.
                if (i == 8000) {
                    baseActivity.showToast("支付结果确认中");
                } else {
                    baseActivity.showToast("支付失败");
                }
                if (onFailureCallback != null) {
                    onFailureCallback.invoke(i);
                }
            }

        });

    }

    /**
     * 支付宝原生支付
     *
     * @param baseActivity
     *            上下文
     * @param payInfo
     *            支付数据
     */
    public void payByAlipayDirect(String payInfo, BaseActivity baseActivity) {
        // Same as payByAlipay, except that success invokes onSuccessCallback directly, with no
        // onInitComplete, no tag refresh and no ad dialog.
        YxPay.Companion.payWithAlipay(baseActivity, payInfo, new PayCallback() {
            @Override
            public void onSuccess(@NotNull Context context) {
                if (onSuccessCallback != null) {
                    onSuccessCallback.invoke();
                }

            }

            @Override
            public void onCancel(@NotNull Context context) {
                baseActivity.showToast("支付取消");
                if (onCancelCallback != null) {
                    onCancelCallback.invoke();
                }
            }

            @Override
            public void onError(@NotNull Context context, int i, @NotNull String s) {
                if (i == 8000) {
                    baseActivity.showToast("支付结果确认中");
                } else {
                    baseActivity.showToast("支付失败");
                }
                if (onFailureCallback != null) {
                    onFailureCallback.invoke(i);
                }
            }

        });

    }

    /**
     * 查询订单状态，未支付时取消订单
     *
     * @param paymentId
     *            订单号
     */
    public void queryPaymentStatus(String paymentId, BaseActivity baseActivity) {
        // The loading shown here is cleared in doAfterTerminate, so it goes away whether the chain
        // completes or errors.
        baseActivity.showLoading();
        baseActivity
            .addDisposable(paymentsTask.getPaymentStatus(paymentId).filter(new Predicate<YxHttpResult<PayMentsStatus>>() {
                @Override
                public boolean test(@NonNull YxHttpResult<PayMentsStatus> payMentsStatusYxHttpResult)
                    throws Exception {
                    // Responses without data are dropped, so the stream completes empty and
                    // onValue never runs; no toast or onInitComplete follows in that case.
                    return payMentsStatusYxHttpResult.getData() != null;
                }
            }).flatMap(new Function<YxHttpResult<PayMentsStatus>, Flowable<YxHttpResult<PaymentCancle>>>() {
                @Override
                public Flowable<YxHttpResult<PaymentCancle>> apply(
                    @NonNull YxHttpResult<PayMentsStatus> payMentsStatusYxHttpResult) throws Exception {
                    // Only a successful status response whose status equals NOT_PAYED triggers the
                    // cancel request; every other status or error code falls through to the
                    // synthetic result below.
                    if (payMentsStatusYxHttpResult.getCode() == 0 && payMentsStatusYxHttpResult.getData() != null) {
                        if (payMentsStatusYxHttpResult.getData().getStatus() == ThirdPartyPayStatus.NOT_PAYED
                            .getValue()) {
                            return paymentsTask.cancelPayment(paymentId);
                        }
                    }
                    // Wraps the status message in YxHttpResult.defaultResult(), so onValue
                    // branches on whatever code that default carries.
                    YxHttpResult<PaymentCancle> response = YxHttpResult.defaultResult();
                    response.setMsg(payMentsStatusYxHttpResult.getMsg());
                    return Flowable.just(response);
                }
            }).compose(YxSchedulers.switchSchedulers()).doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    baseActivity.dismissLoading();
                }
            }).subscribeWith(
                new YxSubscriber<YxHttpResult<PaymentCancle>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentCancle> response) {
                        // Code 0, from either the cancel response or the default result, calls
                        // onInitComplete; any other code toasts the message.
                        if (response.getCode() == 0) {
                            baseActivity.onInitComplete();
                        } else {
                            baseActivity.showToast(response.getMsg());
                        }

                    }

                }
            ));

    }

    /**
     * 处理预支付结果并发起支付
     *
     * @param prepayParams
     *            创建订单响应
     * @param payWay
     *            支付渠道
     * @param payType
     *            支付类型
     * @param baseActivity
     *            上下文
     */
    public void handlePrepayResult(YxHttpResult<PrepayParams> prepayParams, final int payWay, final int payType,
        final BaseActivity baseActivity) {
        // A null result is treated as a network error and nothing else runs.
        if (prepayParams == null) {
            baseActivity.showToast("网络错误");
            return;
        }
        if (prepayParams.getCode() == 0) {
            PrepayParams data = prepayParams.getData();
            // An order that the server reports as complete skips the SDK and goes straight to the
            // post-payment flow.
            if (data.isComplete()) {
                // 已支付完成
                loadUserTagAndAds(baseActivity);
                return;
            }
            // Channel 14 selects WeChat. Any other payWay is treated as Alipay and needs a
            // non-empty alipayArg; an empty one shows the network-error toast.
            if (payWay == 14) {
                payByWechat(data, baseActivity);
            } else {
                String payInfo = data.getAlipayArg();
                if (!TextUtils.isEmpty(payInfo)) {
                    payByAlipay(payInfo, baseActivity);
                } else {
                    baseActivity.showToast("网络错误");
                }
            }
        } else {
            // For non-zero codes, the result shows its own message.
            prepayParams.showMessage(baseActivity);
        }
    }

    /**
     * 创建订单号
     *
     * @param orderId
     *            订单号
     * @param payWay
     *            支付渠道
     * @param payType
     *            支付类型
     * @param baseActivity
     *            上下文
     */
    public void requestPrepay(String orderId, final int payWay, final int payType, final BaseActivity baseActivity) {
        // Requests prepay parameters with orderId and the fixed value 1; payWay and payType are
        // only passed on to handlePrepayResult.
        baseActivity.showLoading();
        baseActivity
            .addDisposable(
                paymentsTask.getPrepayParams(orderId, 1).doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        baseActivity.dismissLoading();
                    }
                }).subscribeWith(new YxSubscriber<YxHttpResult<PrepayParams>>() {
                    @Override
                    public void onValue(YxHttpResult<PrepayParams> orderResponse) {
                        // Code 0 is checked here and again inside handlePrepayResult. A non-zero
                        // code shows a toast only when a message is present.
                        if (orderResponse.getCode() == 0) {
                            handlePrepayResult(orderResponse, payWay, payType, baseActivity);
                        } else {
                            if (orderResponse.getMsg() != null) {
                                baseActivity.showToast(orderResponse.getMsg());
                            }
                        }
                    }
                }));

    }

    /**
     * 支付完成，展示二级弹窗
     *
     * @param baseActivity
     *            上下文
     */
    private void loadUserTagAndAds(BaseActivity baseActivity) {
        // onInitComplete runs before the network check, so it is called on every path, offline
        // included.
        baseActivity.onInitComplete();
        // When offline, the tag and ad requests are skipped and success is reported at once.
        if (!NetWorkStateUtils.isNetworkConnected(baseActivity)) {
            if (this.onSuccessCallback != null) {
                this.onSuccessCallback.invoke();
            }
            return;
        }
        baseActivity.showLoading();
        // Fetches the user tag on the io scheduler, then loads ads with the argument 116 whatever
        // the tag outcome. If either request errors, onValue does not run.
        baseActivity.addDisposable(ServiceCreator.create(UserCenterService.class)
            .getUserTag()
            .subscribeOn(Schedulers.io())
            .flatMap(new Function<YxHttpResult<UserTag>, Flowable<YxHttpResult<List<AdData>>>>() {
                @Override
                public Flowable<YxHttpResult<List<AdData>>> apply(
                    @NonNull YxHttpResult<UserTag> userTagResponse) throws Exception {
                    // The cached tag is overwritten only by a successful, non-empty value;
                    // otherwise the previous tag is kept.
                    if (userTagResponse.getCode() == 0 && userTagResponse.getData() != null && !TextUtils
                        .isEmpty(userTagResponse.getData().getUserTag())) {
                        StudentInfoSPCache.setUserTag(userTagResponse.getData().getUserTag());
                    }
                    return new AdTask().loadAds(116);
                }
            }).doAfterTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    // Dismisses the loading that was shown before the chain started, once the ad
                    // request finishes or fails.
                    baseActivity.dismissLoading();
                }
            }).compose(YxSchedulers.switchSchedulers()).subscribeWith(
                new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> adResponse) {
                        // A failed response or an empty ad list means no dialog is shown, and
                        // success is reported directly.
                        if (!adResponse.isSuccess() || ListUtils.isEmpty(adResponse.getData())) {
                            if (onSuccessCallback != null) {
                                onSuccessCallback.invoke();
                            }
                            return;
                        }
                        // Only the first ad is used; its event id is set before the dialog reads
                        // the ad.
                        final AdData data = adResponse.getData().get(0);
                        data.setEventId("Toast_sqpay_click");
                        NewDialog dialogView = AfdDialogsKt.showCustomDialog(baseActivity, new Function1<CustomDialogView, Unit>() {
                            @Override
                            public Unit invoke(CustomDialogView view) {
                                // 添加布局
                                LayoutInflater layoutInflater = LayoutInflater.from(baseActivity);
                                // With a null root, the inflated view is returned unattached and
                                // is then set as the dialog content.
                                View mView = layoutInflater.inflate(R.layout.layout_banner, null, true);
                                // 0 is fully transparent in ARGB, so only the banner image is
                                // visible.
                                mView.setBackgroundColor(0);
                                view.setContentView(mView);
                                final ImageView imgBanner = (ImageView) view.findViewById(R.id.iv_banner);
                                View ibClear = view.findViewById(R.id.ib_clear);
                                // The close button just dismisses the dialog.
                                ibClear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        view.dialog.dismiss();
                                    }
                                });
                                // Makes the container's parent transparent as well, so no dialog
                                // frame shows around the banner.
                                ViewGroup parent = (ViewGroup) view.findViewById(R.id.container).getParent();
                                parent.setBackgroundColor(
                                    ContextCompat.getColor(baseActivity, R.color.transparent));

                                GlideUtil.loadImage(baseActivity, data.getPicUrl(), imgBanner,
                                    new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                    Target<Drawable> target,
                                                                    boolean isFirstResource) {
                                            // If the image fails, the dialog closes. Returning
                                            // false lets Glide go on with its default failure
                                            // handling.
                                            view.dialog.dismiss();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model,
                                                                       Target<Drawable> target,
                                                                       DataSource dataSource,
                                                                       boolean isFirstResource) {
                                            // The banner becomes clickable only after its image
                                            // has loaded.
                                            imgBanner.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = HfsApp.getInstance().getIntentHelp()
                                                        .withAd(baseActivity, data)
                                                        .buildAdIntent(baseActivity, data);
                                                    // The ad intent may be null; the dialog is dismissed
                                                    // either way.
                                                    if (intent != null) {
                                                        baseActivity.startActivity(intent);
                                                    }
                                                    view.dialog.dismiss();
                                                }
                                            });
                                            return false;
                                        }
                                    });
                                // Success is reported when the dialog is dismissed, so the flow
                                // completes when the user leaves the banner, not when it appears.
                                view.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (onSuccessCallback != null) {
                                            onSuccessCallback.invoke();
                                        }
                                    }
                                });
                                return Unit.INSTANCE;
                            }
                        });
                        dialogView.show();
                    }
                }));
    }

    /**
     * 微信原生支付
     *
     * @param prepayParams
     *            支付参数
     * @param baseActivity
     *            上下文
     */
    public void payByWechat(PrepayParams prepayParams, final BaseActivity baseActivity) {
        // Copies the server's WeChat arguments into the key/value map that payWithWechat takes,
        // using the app id held by HfsApp.
        WeChatInfo weChatInfo = prepayParams.getWechatArg();
        HashMap<String, String> signArr = new HashMap<>();
        signArr.put("appid", weChatInfo.getAppid());
        signArr.put("partnerid", weChatInfo.getPartnerid());
        signArr.put("prepayid", weChatInfo.getPrepayid());
        signArr.put("noncestr", weChatInfo.getNoncestr());
        signArr.put("timestamp", weChatInfo.getTimestamp());
        signArr.put("package", weChatInfo.getPackageX());
        signArr.put("sign", weChatInfo.getSign());
        // Success runs loadUserTagAndAds. Unlike Alipay, every error code gets the same failure
        // toast.
        YxPay.Companion.payWithWechat(baseActivity, HfsApp.getInstance().getWxId(), signArr,
            new PayCallback() {
                @Override
                public void onSuccess(@NotNull Context context) {
                    loadUserTagAndAds(baseActivity);
                }

                @Override
                public void onCancel(@NotNull Context context) {
                    baseActivity.showToast("支付取消");
                    if (onCancelCallback != null) {
                        onCancelCallback.invoke();
                    }
                }

                @Override
                public void onError(@NotNull Context context, int i, @NotNull String s) {
                    baseActivity.showToast("支付失败");

                    if (onFailureCallback != null) {
                        onFailureCallback.invoke(i);
                    }
                }
            });
    }

    /**
     * 微信原生直接支付
     *
     * @param prepayParams
     *            支付参数
     * @param baseActivity
     *            上下文
     */
    public void payByWechatDirect(PrepayParams prepayParams, final BaseActivity baseActivity) {
        // Builds the same map as payByWechat; only the success handling differs.
        WeChatInfo weChatInfo = prepayParams.getWechatArg();
        HashMap<String, String> signArr = new HashMap<>();
        signArr.put("appid", weChatInfo.getAppid());
        signArr.put("partnerid", weChatInfo.getPartnerid());
        signArr.put("prepayid", weChatInfo.getPrepayid());
        signArr.put("noncestr", weChatInfo.getNoncestr());
        signArr.put("timestamp", weChatInfo.getTimestamp());
        signArr.put("package", weChatInfo.getPackageX());
        signArr.put("sign", weChatInfo.getSign());
        YxPay.Companion.payWithWechat(baseActivity, HfsApp.getInstance().getWxId(), signArr,
            new PayCallback() {
                @Override
                public void onSuccess(@NotNull Context context) {
                    // Reports success at once, skipping the tag refresh and the ad dialog.
                    if (onSuccessCallback != null) {
                        onSuccessCallback.invoke();
                    }
                }

                @Override
                public void onCancel(@NotNull Context context) {
                    baseActivity.showToast("支付取消");
                    if (onCancelCallback != null) {
                        onCancelCallback.invoke();
                    }
                }

                @Override
                public void onError(@NotNull Context context, int i, @NotNull String s) {
                    baseActivity.showToast("支付失败");
                    if (onFailureCallback != null) {
                        onFailureCallback.invoke(i);
                    }

                }
            });
    }

    /**
     * Replaces any earlier failure callback, and passing null disables it; returns this so calls
     * can be chained.
     */
    public PayIml setOnFailureCallback(Function1<Integer, Unit> callback) {
        this.onFailureCallback = callback;
        return this;
    }

    /**
     * Replaces the success callback used by both the direct and the post-ad paths; returns this
     * for chaining.
     */
    public PayIml setOnSuccessCallback(Function0<Unit> callback) {
        this.onSuccessCallback = callback;
        return this;
    }

    /**
     * Replaces the cancel callback shared by all four pay methods; returns this for chaining.
     */
    public PayIml setOnCancelCallback(Function0<Unit> callback) {
        this.onCancelCallback = callback;
        return this;
    }
}
