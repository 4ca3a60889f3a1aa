/*
 * Drives the purchase of one tutoring lesson package. It shows the package's count and price from
 * the launching intent, lets the user pick a payment channel through PayTypeActivity, asks the
 * server to create a payment, then hands off to the WeChat or Alipay SDK. The paymentsResult field
 * is shared state: it is set when the server answers and read later by returnPaySuccess. Alipay
 * results come back to the handler from a worker thread, and WeChat results come through a
 * registered broadcast receiver. Each outcome ends in returnPaySuccess, a message dialog or
 * PayFailedActivity.
 */
package com.allalix.hfs.recharge.fudaoLessonPackages;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.api.PaymentApi;
import com.allalix.hfs.recharge.MyPayOrderListActivity;
import com.allalix.hfs.recharge.PayFailedActivity;
import com.allalix.hfs.recharge.PayTypeActivity;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.callback.HttpResultCallback;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.widget.dialog.AlertDialogBuilder;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.RequestConfig2;
import com.allalix.yxrequest.payments.entity.FudaoGoodList;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

public class FudaoPaymentActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes a serializable
     * FudaoGoodList.FudaoLessonPackage; without it onCreate fills in no package data and no pay
     * type.
     */
    public static final String EXTRA_FUDAO_LESSON = "extra_fudao_lesson";
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int REQUEST_PAY_TYPE = 1; //支付方式

    private IWXAPI wxApi;
    private PaymentsResult paymentsResult;
    private FudaoGoodList.FudaoLessonPackage lessonPackage;
    /**
     * Selected payment channel; -1 means none chosen yet, which leaves the label empty and is sent
     * unchanged as the pay-through value.
     */
    private int payType = -1;
    private PaymentApi paymentApi = new PaymentApi();
    private PaymentResultReceiver receiver;

    @BindView(R.id.tv_vip_paytype)
    TextView mTvVipPaytype;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_payment_price)
    TextView mTvPaymentPrice;
    @BindView(R.id.tv_pay_queren)
    TextView mTvPayQueren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fudao_payment);
        ButterKnife.bind(this);
        // The receiver is registered here and unregistered in onDestroy, so it listens for WeChat
        // results for the activity's whole lifetime, including while the WeChat app is in front.
        receiver = new PaymentResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wechat");
        registerReceiver(receiver, filter);

        lessonPackage = (FudaoGoodList.FudaoLessonPackage) getIntent().getSerializableExtra(EXTRA_FUDAO_LESSON);
        if (lessonPackage != null) {
            showLessonInfo();

            // Restores the last channel chosen for this goods type, so a returning user does not
            // have to pick again.
            payType = MembershipHelper.getPayType("good_type_fudao_lesson");
            updatePayTypeText();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    void showLessonInfo() {
        mTvCount.setText(lessonPackage.getLessonCount() + "课时");
        String price;
        // A promotion price above zero wins over the regular price; for example, promotion 0 and
        // price 19900 shows the formatted regular price. The unit price and the amount to pay
        // always show the same string.
        if (lessonPackage.getPromotionPrice() > 0) {
            price = "￥" + MoneyFormatter.formatPrice(lessonPackage.getPromotionPrice());
        } else {
            price = "￥" + MoneyFormatter.formatPrice(lessonPackage.getPrice());
        }
        mTvPrice.setText(price);
        mTvPaymentPrice.setText(price);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer from the pay type picker is handled; a cancelled picker keeps
        // the previous choice.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PAY_TYPE) {
            payType = data.getIntExtra("value_paytype", -1);
            // Saved under the same key that onCreate reads, so the choice carries over to the next
            // visit.
            MembershipHelper.savePayType(payType, "good_type_fudao_lesson");
            updatePayTypeText();
        }
    }

    // pay type 11 is Alipay, 14 is WeChat
    private void updatePayTypeText() {
        if (payType == 11) {
            mTvVipPaytype.setText("支付宝");
        } else if (payType == 14) {
            mTvVipPaytype.setText("微信");
        } else {
            mTvVipPaytype.setText("");
        }
    }

    @OnClick(R.id.rl_vip_pay)
    public void onClickVipPay() {
        // The "page_type" extra tells the picker which goods type it serves; its answer returns to
        // onActivityResult under REQUEST_PAY_TYPE.
        Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("page_type", "good_type_fudao_lesson");
        startActivityForResult(intent, REQUEST_PAY_TYPE);
    }

    @OnClick(R.id.tv_pay_queren)
    public void getPayOrder() {
        // The progress indicator stays up until handlePayResult dismisses it. The request names
        // this package, uses no study coin and sends the current payType.
        showProgress(getString(R.string.progressloading));
        VoSendPayReq sendPayReq = new VoSendPayReq();
        sendPayReq.setGoodNo(lessonPackage.getNo());
        sendPayReq.setGoodType(Good.FD_PACKAGE.getValue());
        sendPayReq.setUseStudyCoin(UseStudyCoin.None.getValue());
        sendPayReq.setPayThrough(payType);

        sendPayRequest(sendPayReq);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    //capture and display the alipay result
                    mTvPayQueren.setEnabled(true);
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the first status counts as paid. The next two show a message dialog
                    // whose OK button opens the order list, and any other status opens the failure
                    // screen and closes this one.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        returnPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showMessageDialog("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showMessageDialog("支付取消");
                    } else {
                        //other error status
                        openPayFailed("FudaoPaymentActivity");
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabling on resume releases the confirm button after the user comes back from an
        // external pay app, even if no result has arrived.
        mTvPayQueren.setEnabled(true);
    }

    public void sendPayRequest(VoSendPayReq sendPayReq) {
        // The server call is registered through addDisposable from BaseActivity, and its callback
        // forwards the result to handlePayResult.
        addDisposable(paymentApi.createPayment(sendPayReq)
                .a(RequestConfig2.transformer(true))
                .e(new HttpResultCallback<YxHttpResult<PaymentsResult>>() {
                    @Override
                    public void onResult(YxHttpResult<PaymentsResult> yxHttpResult) {
                        handlePayResult(yxHttpResult);
                    }
                }));
    }

    public void handlePayResult(YxHttpResult<PaymentsResult> yxHttpResult) {
        // A null result is treated as a network failure, and a non-zero code lets the result show
        // its own message. Whichever branch runs, the progress indicator is dismissed at the end.
        if (yxHttpResult == null) {
            Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else if (yxHttpResult.getCode() == 0) {     //success
            paymentsResult = yxHttpResult.getData();
            // A payment the server reports as complete needs no SDK step and ends the screen at
            // once. Otherwise payType 14 goes to WeChat, and every other value, including -1, goes
            // to Alipay when an Alipay argument is present.
            if (paymentsResult.isComplete()) {
                returnPaySuccess();
            } else if (payType == 14) {    //微信支付
                payWithWeChat(paymentsResult);
            } else {
                String orderInfo = paymentsResult.getAlipayArg();
                if (!TextUtils.isEmpty(orderInfo)) {
                    // The button stays disabled until the handler receives the Alipay result, so a
                    // second payment cannot be started meanwhile.
                    mTvPayQueren.setEnabled(false);
                    payWithAlipay(orderInfo);
                } else {
                    Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            yxHttpResult.showMessage(this);
        }
        dismissProgress();
    }

    //微信支付
    private void payWithWeChat(PaymentsResult paymentsResult) {

        // The API object is created once and reused, and registerApp runs before each request.
        // Payment is attempted only when WeChat is installed and supports the API; otherwise a
        // toast asks for the latest version.
        String APP_ID = AppConfig.getInstance().getWeChatAppId();

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        }
        boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

        if (isPaySupported) {
            wxApi.registerApp(APP_ID);

            WeChatInfo weChatInfo = paymentsResult.getWechatArg();
            PayReq req = buildWeChatRequest(weChatInfo, paymentsResult);
            if (req != null) {
                // The button is disabled while WeChat runs and re-enabled at once if sendReq
                // returns false; otherwise onResume re-enables it when the user comes back.
                mTvPayQueren.setEnabled(false);
                boolean res = wxApi.sendReq(req);
                if (!res) {
                    mTvPayQueren.setEnabled(true);
                    Toast.makeText(this, "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请安装最新版本微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the WeChat fields sent by the server into a PayReq. It returns null when the server
     * sent no WeChat data, which the caller reports as a network error.
     */
    private PayReq buildWeChatRequest(WeChatInfo weChatInfo, PaymentsResult paymentsResult) {
        PayReq req = null;
        if (weChatInfo != null) {
            req = new PayReq();
            req.appId = weChatInfo.getAppid();
            req.partnerId = weChatInfo.getPartnerid();//商户号
            req.prepayId = weChatInfo.getPrepayid();
            req.nonceStr = weChatInfo.getNoncestr();
            req.timeStamp = weChatInfo.getTimestamp();
            req.packageValue = weChatInfo.getPackageX();
            req.sign = weChatInfo.getSign();
            // extData joins a tag and the payment id with '#', for example "fudao_lesson#123"; the
            // receiver splits it apart again.
            req.extData = "fudao_lesson#" + paymentsResult.getPaymentId();
            EventLogger.debug("wechat1", "----" + req.extData);
        }
        return req;
    }

    //支付宝支付
    private void payWithAlipay(final String orderInfo) {
        // runs the Alipay payment off the main thread and posts the result to the handler
        Runnable payRunnable = () -> {
            // PayTask.pay blocks until the Alipay flow finishes, so it runs off the main thread;
            // the raw result string travels to the handler as msg.obj.
            PayTask payTask = new PayTask(FudaoPaymentActivity.this);
            String result = payTask.pay(orderInfo, true);
            Message msg = new Message();
            msg.what = MSG_ALIPAY_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Hands the created payment id back to the caller as a YxHttpResult with code 0 and RESULT_OK,
     * then closes. This relies on handlePayResult having already set paymentsResult.
     */
    void returnPaySuccess() {
        Intent intent = new Intent();
        YxHttpResult<String> data = new YxHttpResult<>();
        data.setCode(0);
        data.setData(paymentsResult.getPaymentId());
        intent.putExtra("yxHttpResult", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The OK button opens the order list so the user can check an order whose outcome is pending
     * or cancelled; the dialog leaves this activity open.
     */
    public void showMessageDialog(String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage((CharSequence) message);
        builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) ->
                startActivity(new Intent(FudaoPaymentActivity.this, MyPayOrderListActivity.class)));
        builder.create().show();
    }

    /**
     * The caller's tag goes to PayFailedActivity and this screen finishes, so Back does not return
     * to it.
     */
    public void openPayFailed(String failed_from) {
        Intent intent = new Intent(this, PayFailedActivity.class);
        intent.putExtra("failed_from", failed_from);
        startActivity(intent);
        finish();
    }

    /**
     * Handles the broadcast for the "action_wechat" action registered in onCreate, rebuilding a
     * PayResp from the intent's extras.
     */
    public class PaymentResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_wechat")) {
                Bundle bundle = intent.getExtras();
                PayResp resp = new PayResp();
                resp.fromBundle(bundle);
                String extData = resp.extData;
                // extData is the "tag#paymentId" string set in buildWeChatRequest; index 0 gives
                // the tag and index 1 the payment id.
                String payStr = extData.split("#")[0];
                EventLogger.debug("wechat", "----" + extData);
                String paymentId = extData.split("#")[1];
                // 5 is the WeChat pay command type
                if (resp.getType() == 5) {

                    if (resp.errCode == 0) {
                        returnPaySuccess();
                    } else if (resp.errCode == -2) {
                        showMessageDialog("支付取消");
                    } else {//或者其他错误
                        openPayFailed("FudaoPaymentActivity");
                    }
                }
            }
        }
    }

}
