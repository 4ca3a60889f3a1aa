/*
 * Runs a purchase. payIfAllowed leads to fetchRePaymentInfo, which may first refresh the saved
 * repayment info and then builds and shows a PayDialog whose coin toggle writes into payReq. When
 * a method is picked, the dialog calls onPayTypeSelected, which stores the type and submits payReq
 * through PaymentsTask. A complete result goes straight to onPaySuccess. Otherwise the returned
 * PaymentsResult goes to PayIml for WeChat or Alipay, whose success callback also ends in
 * onPaySuccess.
 */
package com.allalix.hfs.fudao;

import android.text.TextUtils;
import android.widget.Toast;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PayHelper implements PayDialog.OnPayDialogResultInterface {

    /**
     * Changed in place by the dialog's coin callback and by submitPayment just before sending.
     */
    public VoSendPayReq payReq;
    public BaseActivity activity;
    /**
     * Set by onPayTypeSelected: 14 selects the WeChat path in handlePaymentResult, and any other
     * value selects the Alipay path.
     */
    public int payType = 0;
    /**
     * Holds the last incomplete submit result so that payByWechat can read it.
     */
    public PaymentsResult paymentsResult;
    public float price;
    public Function0<Unit> onSuccess;
    public PayDialog payDialog;

    public PayHelper(BaseActivity activity, VoSendPayReq payReq, float price, Function0<Unit> onSuccess) {
        this.activity = activity;
        this.payReq = payReq;
        this.price = price;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onPayTypeSelected(int payType) {
        this.payType = payType;
        submitPayment();
    }

    /**
     * Each call builds a new PayIml whose success callback leads to onPaySuccess.
     */
    public final PayIml createPayApi() {
        return new PayIml().setOnSuccessCallback(() -> {
            onPaySuccess();
            return Unit.INSTANCE;
        });
    }

    /**
     * Used for submits; fetchRePaymentInfo creates its own PaymentsTask.
     */
    public PaymentsTask paymentsTask = new PaymentsTask();

    public void submitPayment() {
        // Without a request there is nothing to send, so the call returns silently.
        if (payReq == null) return;
        // Before each submit the coupon id is cleared, and the device IP and chosen pay type are
        // written into the request.
        payReq.setCouponId("");
        payReq.setIp(CommonUtils.getIpAddress());
        payReq.setPayThrough(payType);
        // Unlike the repayment fetch, this chain applies YxSchedulers.applySchedulers before
        // subscribing.
        activity.addDisposable(paymentsTask.submitPayment(payReq)
                .compose(YxSchedulers.applySchedulers()).subscribeWith(new YxSubscriber<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onValue(YxHttpResult<PaymentsResult> result) {
                        if (result.isSuccess()) {
                            // A complete result needs no further payment step on the client, so
                            // success is reported at once.
                            if (result.getData().isComplete()) {
                                onPaySuccess();
                            } else {
                                handlePaymentResult(result.getData());
                            }
                        } else {
                            // Any unsuccessful result shows the server's message as a short toast.
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * The dialog price is 0 when payReq has no note, and the stored price otherwise. payReq must
     * be non-null here because getNote is called on it before any check.
     */
    public final void showPayDialog(boolean useXuebi) {
        payDialog = new PayDialog(activity, this)
                .setUseXuebi(useXuebi)//是否需要选择学币
                .setPrice(payReq.getNote() == null ? 0.0F : price, (isChecked, xuebiAmount) -> {
                    if (payReq != null) {
                        // Checked sets the offered coin amount and UseStudyCoin.Some; unchecked
                        // resets the count to 0 and sets None, so the request follows the state of
                        // the box.
                        if (isChecked) {
                            payReq.setStudyCoinCount(xuebiAmount);
                            payReq.setUseStudyCoin(UseStudyCoin.Some.getValue());
                        } else {
                            payReq.setStudyCoinCount(0.0F);
                            payReq.setUseStudyCoin(UseStudyCoin.None.getValue());
                        }
                    }
                    return Unit.INSTANCE;
                });
    }

    public void payIfAllowed(boolean shouldFetch) {
        if (HfsApp.getInstance().isStudentClient() || activity == null) { // 学生端或者Activity已经不存在时不购买
            return;
        }
        // shouldFetch is passed on and decides whether repayment info is fetched before the dialog
        // opens.
        fetchRePaymentInfo(shouldFetch);
    }

    public final void payByAlipay(String alipayArg) {
        createPayApi().payByAlipay(alipayArg, activity);
    }

    /**
     * Does nothing if either the callback or the activity is null; otherwise it runs the callback
     * and then shows a toast.
     */
    public final void onPaySuccess() {
        if (onSuccess != null && activity != null) {
            onSuccess.invoke();
            Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
        }
    }

    public final void payByWechat() {
        createPayApi().payByWechat(paymentsResult, activity);
    }

    public void handlePaymentResult(PaymentsResult paymentsResult) {
        this.paymentsResult = paymentsResult;
        // Any pay type other than 14 takes the Alipay path, which needs a non-empty alipay
        // argument. An empty one shows the network error toast instead.
        if (payType == 14) {
            payByWechat();
        } else {
            String alipayString = paymentsResult.getAlipayArg();
            if (!TextUtils.isEmpty(alipayString)) {
                payByAlipay(alipayString);
            } else {
                Toast.makeText(activity, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void fetchRePaymentInfo(boolean shouldFetch) {
        if (activity != null) {
            // With shouldFetch set, a loading dialog is shown, the repayment info is fetched and
            // saved, and only a result with code 0 opens the pay dialog with the coin row enabled;
            // any other result opens nothing.
            if (shouldFetch) {
                activity.showLoadingDialogRes(R.string.progressloading, false);
                // doAfterTerminate hides the loading dialog after both success and error.
                activity.addDisposable(new PaymentsTask().getRePaymentInfo()
                        .doAfterTerminate(() -> activity.dismissLoading())
                        .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                            @Override
                            public void onValue(YxHttpResult<RePaymentInfo> result) {
                                if (result != null && result.getCode() == 0) {
                                    HfsCommonPref.saveRePaymentInfo(result.getData());
                                    // showPayDialog replaces payDialog, so each call builds and
                                    // shows a new dialog.
                                    showPayDialog(true);
                                    payDialog.show();
                                }
                            }
                        }));
            } else {
                // Without a fetch, the dialog opens at once with the coin row hidden.
                showPayDialog(false);
                payDialog.show();
            }
        }
    }
}
