/*
 * Shows one payment order's price breakdown and lets the user pay the rest through WeChat or
 * Alipay. onCreate takes the ChargeRecords from the intent, bindOrderInfo fills the views and
 * wires the confirm button, and a receiver listens for WeChat results until onDestroy. Tapping
 * confirm checks the order's status on the server and fetches prepay parameters only if the order
 * is unpaid; handlePrepayResult then routes them to payByWechat or startAlipay. Alipay answers
 * return through the handler and WeChat answers through PayResultReceiver, and each ends in
 * showPaySuccess, a message dialog or goToPayFailed, all of which close the screen.
 */
package com.allalix.hfs.recharge;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.PayThrough;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.hfs.recharge.fudaoLessonPackages.FudaoPaySuccessfulActivity;
import com.allalix.user.recharge.activity.PayFailedActivity;
import com.allalix.user.recharge.activity.PaySuccessfullyActivity;
import com.allalix.user.recharge.activity.RechargeActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.enums.ThirdPartyPayStatus;
import com.allalix.yxrequest.payments.entity.ChargeRecords;
import com.allalix.yxrequest.payments.entity.PayMentsStatus;
import com.allalix.yxrequest.payments.entity.PrepayParams;
import com.allalix.yxrequest.payments.entity.WeChatInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class OrderDetailActivity extends BaseActivity {
    public static final String EXTRA_CHARGE_RECORDS = "ChargeRecords";
    @BindView(R.id.title)
    YxTitleContainer mTitle;
    @BindView(R.id.tv_good_name)
    TextView mTvGoodName;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.view_line_1)
    View mViewLine1;
    @BindView(R.id.rl_need_pay)
    RelativeLayout mRlNeedPay;
    @BindView(R.id.tv_price_need_pay)
    TextView mTvPriceNeedPay;
    @BindView(R.id.tv_pay_type)
    TextView mTvPayType;
    @BindView(R.id.tv_pay_queren)
    TextView mTvPayQueren;
    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.pay_price_container_ll)
    LinearLayout mPayPriceContainerLl;
    @BindView(R.id.red_packet_container_rl)
    RelativeLayout mRedPacketContainerRl;
    @BindView(R.id.xuebi_container_rl)
    RelativeLayout mXuebiContainerRl;
    @BindView(R.id.line_container)
    View mLineContainer;
    @BindView(R.id.red_packet_price_tv)
    TextView mRedPacketPriceTv;
    @BindView(R.id.xuebi_price_tv)
    TextView mXuebiPriceTv;


    /**
     * Set when any deduction row is shown; it decides whether the combined price block appears.
     */
    private boolean hasDeduction = false;
    /**
     * The message code the Alipay worker thread uses to post its result to handler.
     */
    private static final int MSG_PAY_RESULT = 1;
    PaymentsTask paymentService = new PaymentsTask();
    /**
     * The order shown on this screen, read from the intent in onCreate; every later step reads it,
     * so the extra must be present.
     */
    ChargeRecords chargeRecords;
    /**
     * Created on the first WeChat payment and reused after that.
     */
    private IWXAPI wxApi;

    private PayResultReceiver payResultReceiver;
    @BindView(R.id.live_course_container_rl)
    RelativeLayout mLiveCourseContainerRl;
    @BindView(R.id.live_course_price_tv)
    TextView mLiveCoursePriceTv;


    /**
     * A Handler built without a looper argument binds to the thread that creates the activity, the
     * main thread, so handleMessage may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // Re-enables the confirm button that handlePrepayResult disabled before
                    // starting Alipay.
                    mTvPayQueren.setEnabled(true);

                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 and status 6001 each show a message dialog whose OK button
                        // finishes with RESULT_OK; any other status opens the failure screen.
                        showMessageDialog("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showMessageDialog("支付取消");
                    } else {
                        goToPayFailed("OrderDetailActivity");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        this.chargeRecords = (ChargeRecords) getIntent().getSerializableExtra(EXTRA_CHARGE_RECORDS);
        bindOrderInfo();
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wechat");
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter);
        }
    }


    /**
     * Fills the views from chargeRecords and installs the title-bar and confirm-button listeners;
     * onCreate calls it once, after binding.
     */
    private void bindOrderInfo() {
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                // For a live course, leaving shows a membership prompt: cancel finishes, while the
                // positive button opens RechargeActivity on page 0 and keeps this screen open.
                if (chargeRecords.getGood() == Good.LIVE_COURSE.getValue()) {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(OrderDetailActivity.this);
                    dialog.setMessage((CharSequence) "成为会员，就可以免费收听课程啦~");
                    dialog.setNegativeButton("取消支付", (dialog1, which) -> finish());
                    dialog.setPositiveButton("成为会员", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(OrderDetailActivity.this, RechargeActivity.class);
                            intent.putExtra("extra_page", 0);
                            startActivity(intent);
                        }
                    });
                    dialog.create().show();
                } else {
                    finish();
                }
            }
        });
        // A live course shows its course name. The debit card, and any good without a quantity,
        // show the good's description. Every other good shows the description, a space, then the
        // quantity.
        int good = chargeRecords.getGood();
        String goodName;
        if (good == Good.LIVE_COURSE.getValue()) {
            goodName = chargeRecords.getCourseName();
        } else if (good == Good.LIVE_COURSE_DEBIT_CARD.getValue()) {
            goodName = Good.getDescription(good);
        } else if (TextUtils.isEmpty(chargeRecords.getQuantity())) {
            goodName = Good.getDescription(good);
        } else {
            goodName = Good.getDescription(good) + " " + chargeRecords.getQuantity();
        }
        mTvGoodName.setText(goodName);
        // A cash amount of -1 is stored as 0 before it is added up and shown, so it neither lowers
        // the total nor appears as negative.
        if (chargeRecords.getCashAmount() == -1) {
            chargeRecords.setCashAmount(0);
        }
        // The original price is rebuilt by adding back every deduction: coupon 5, cash 20, study
        // coin 3 and card 0 give 28. A total that is not positive shows "0".
        float totalPrice = chargeRecords.getCouponDeduce() + chargeRecords.getCashAmount() + chargeRecords.getStudyCoinDeduceFloat() + chargeRecords.getLiveCourseDebitCardDeduce();
        mTvPrice.setText("价格：￥" + (totalPrice > 0 ? totalPrice : "0"));
        mRedPacketPriceTv.setText("红包：-￥" + chargeRecords.getCouponDeduce());
        mLiveCoursePriceTv.setText("储值卡抵扣：-￥" + chargeRecords.getLiveCourseDebitCardDeduce());
        mXuebiPriceTv.setText("学币抵扣：-￥" + chargeRecords.getStudyCoinDeduceFloat());
        mTvPriceNeedPay.setText("需支付：￥" + (chargeRecords.getCashAmount() > 0 ? chargeRecords.getCashAmount() : "0"));
        mTvPayType.setText("支付方式：" + PayThrough.getPayThrough(chargeRecords.getPayThrough()).getName());

        // Each deduction row appears only when its amount is above zero, and any shown row sets
        // hasDeduction.
        if (chargeRecords.getLiveCourseDebitCardDeduce() > 0) {
            mLiveCourseContainerRl.setVisibility(View.VISIBLE);
            hasDeduction = true;
        } else {
            mLiveCourseContainerRl.setVisibility(View.GONE);
        }
        if (chargeRecords.getStudyCoinDeduceFloat() > 0) {
            mXuebiContainerRl.setVisibility(View.VISIBLE);
            hasDeduction = true;
        } else {
            mXuebiContainerRl.setVisibility(View.GONE);
        }
        if (chargeRecords.getCouponDeduce() > 0) {
            mRedPacketContainerRl.setVisibility(View.VISIBLE);
            hasDeduction = true;
        } else {
            mRedPacketContainerRl.setVisibility(View.GONE);
        }

        // The separate divider mLineContainer is shown only when the red packet row is hidden.
        if (hasDeduction) {
            mPayPriceContainerLl.setVisibility(View.VISIBLE);
            if (mRedPacketContainerRl.getVisibility() == View.GONE) {
                mLineContainer.setVisibility(View.VISIBLE);
            } else {
                mLineContainer.setVisibility(View.GONE);
            }
        } else {
            mPayPriceContainerLl.setVisibility(View.GONE);
        }
        mTvPayQueren.setOnClickListener(v -> {
            showLoadingDialog("加载中~", false);
            // Results with no data are filtered out and never reach onResult. doAfterTerminate
            // dismisses the loading dialog whether the chain completes or fails.
            addDisposable((Disposable) paymentService.getPaymentStatus(chargeRecords.getId())
                    .compose(YxResultChecker.transformer(true))
                    .filter((YxHttpResult<PayMentsStatus> t) -> t.getData() != null)
                    .flatMap((result) -> {
                        // only request prepay parameters while the order is still unpaid
                        Flowable<YxHttpResult<PrepayParams>> flowable;
                        // Only a NOT_PAYED order requests prepay parameters, with a second
                        // argument of 1. Otherwise the chain shows a toast and emits a default
                        // result, which onResult ignores unless it carries data.
                        if (result.getData().getStatus() == ThirdPartyPayStatus.NOT_PAYED.getValue()) {
                            flowable = paymentService.getPrepayParams(chargeRecords.getId(), 1);
                        } else {
                            ToastUtils.showShortText(OrderDetailActivity.this, "该订单已支付完成");
                            flowable = Flowable.just(YxHttpResult.defaultResult());
                        }
                        return flowable;
                    })
                    .observeOn(RxSchedulers.mainThread())
                    .doAfterTerminate(() -> dismissLoading())
                    .subscribeWith(new HttpResultCallback<YxHttpResult<PrepayParams>>() {

                        @Override
                        public void onResult(YxHttpResult<PrepayParams> result) {
                            if (result.getData() != null) {
                                handlePrepayResult(result);
                            }
                        }
                    }));
        });
    }


    private PrepayParams prepayParams;

    /**
     * A null result shows a network-error toast, and a non-zero code shows the server's message.
     * Code 0 stores the parameters, then either shows success when the server reports the order
     * complete or starts payment by pay-through code. dismissProgress runs in every case.
     */
    public void handlePrepayResult(YxHttpResult<PrepayParams> result) {
        if (result == null) {
            Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else if (result.getCode() == 0) {
            prepayParams = result.getData();
            if (prepayParams.isComplete()) {
                showPaySuccess();
            } else {
                // A pay-through code of 14 goes to WeChat; every other code takes the Alipay path,
                // which needs a non-empty Alipay argument.
                if (chargeRecords.getPayThrough() == 14) {
                    payByWechat(prepayParams);
                } else {
                    String arg = prepayParams.getAlipayArg();
                    if (!TextUtils.isEmpty(arg)) {
                        // Disabled so that a second tap cannot start another payment; the handler
                        // enables it again when the result arrives.
                        mTvPayQueren.setEnabled(false);
                        startAlipay(arg);
                    } else {
                        Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            result.showMessage(this);
        }
        dismissProgress();
    }

    /**
     * Picks the success screen by good. The fudao package and live course branches read payment
     * and course ids from prepayParams, so handlePrepayResult must have run first. Each branch
     * starts its screen, sets RESULT_OK and finishes.
     */
    void showPaySuccess() {
        if (chargeRecords.getGood() == Good.FD_PACKAGE.getValue()) {
            Intent intent = new Intent(this, FudaoPaySuccessfulActivity.class);
            intent.putExtra("extra_payment_id", prepayParams.getPaymentId());
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.LIVE_COURSE.getValue()) {
            ARouter.getInstance().build("/live/activity/pay_successfully")
                    .withString("key_course_id", prepayParams.getCourseId())
                    .withString("type", "live")
                    .navigation(this);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.MEMBERSHIP.getValue()) {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "vip");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else if (chargeRecords.getGood() == Good.STUDYCOIN.getValue()) {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "xuebi");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(this, PaySuccessfullyActivity.class);
            intent.putExtra("type", "");
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Stops with a toast when WeChat is not installed or reports a support level below 0x22000001.
     * Otherwise it registers the app id and sends the request.
     */
    private void payByWechat(PrepayParams prepayParams) {
        final String APP_ID = HfsApp.getInstance().getWxId();
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        }
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 0x22000001) {
            Toast.makeText(this, "请安装最新版本微信", Toast.LENGTH_SHORT).show();
            return;
        }
        wxApi.registerApp(APP_ID);
        PayReq payReq = buildWechatRequest(prepayParams.getWechatArg(), prepayParams);
        if (payReq != null) {
            // The button stays disabled while WeChat handles the request, and is enabled again
            // only if sendReq reports failure.
            mTvPayQueren.setEnabled(false);
            if (!wxApi.sendReq(payReq)) {
                mTvPayQueren.setEnabled(true);
                Toast.makeText(this, "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when there is no WeChat argument, and the caller then shows a network error.
     * Otherwise it copies the signed fields and sets extData to "tag#paymentId", which
     * PayResultReceiver later splits on '#'.
     */
    private PayReq buildWechatRequest(WeChatInfo info, PrepayParams prepayParams) {
        PayReq req = null;
        if (info != null) {
            req = new PayReq();
            req.appId = info.getAppid();
            req.partnerId = info.getPartnerid();
            req.prepayId = info.getPrepayid();
            req.nonceStr = info.getNoncestr();
            req.timeStamp = info.getTimestamp();
            req.packageValue = info.getPackageX();
            req.sign = info.getSign();

            // Good codes 1, 2, 4 and 8 get a type tag; any other code gets an empty tag, giving
            // "#" followed by the payment id.
            switch (chargeRecords.getGood()) {
                case 1:
                    req.extData = "vip" + "#" + this.prepayParams.getPaymentId();
                    break;
                case 2:
                    req.extData = "xuebi" + "#" + this.prepayParams.getPaymentId();
                    break;
                case 4:
                    req.extData = "live" + "#" + this.prepayParams.getPaymentId();
                    break;
                case 8:
                    req.extData = "fudao_lesson" + '#' + prepayParams.getPaymentId();
                    break;
                default:
                    req.extData = "" + "#" + prepayParams.getPaymentId();
                    break;
            }
            EventLogger.d("wechat1", "----" + req.extData);
        }
        return req;
    }

    private void startAlipay(String arg) {
        Runnable payRunnable = () -> {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
            // result string is posted to handler as MSG_PAY_RESULT and parsed on the main thread.
            PayTask task = new PayTask(this);
            String result = task.pay(arg, true);
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        new Thread(payRunnable).start();
    }

    /**
     * Used for the pending and cancelled outcomes; the OK button finishes with RESULT_OK.
     */
    public void showMessageDialog(String content) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setMessage((CharSequence) content);
        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            setResult(RESULT_OK);
            finish();
        });
        dialog.create().show();
    }

    /**
     * Opens the failure screen tagged with the caller's name, then finishes without setting a
     * result.
     */
    public void goToPayFailed(String iPaytype) {
        Intent intent = new Intent(this, PayFailedActivity.class);
        intent.putExtra("failed_from", iPaytype);
        startActivity(intent);
        finish();
    }

    /**
     * Pairs with the registration in onCreate; without it the receiver would stay registered after
     * the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }


    /**
     * Handles "action_wechat" broadcasts that carry WeChat's pay response in their extras. extData
     * must contain '#', as buildWechatRequest builds it, and its two parts are only split and
     * logged. Only responses of the pay type act: errCode 0 shows success, -2 shows the cancel
     * dialog, and any other code opens the failure screen.
     */
    public class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_wechat")) {
                Bundle bundle = intent.getExtras();
                PayResp payResp = new PayResp();
                payResp.fromBundle(bundle);
                String extData = payResp.extData;
                String payType = extData.split("#")[0];
                EventLogger.d("wechat", "----" + extData);
                String prepayId = extData.split("#")[1];
                if (payResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (payResp.errCode == 0) {
                        showPaySuccess();
                    } else if (payResp.errCode == -2) {
                        showMessageDialog("支付取消");
                    } else {
                        goToPayFailed("OrderDetailActivity");
                    }
                }
            }
        }
    }
}
