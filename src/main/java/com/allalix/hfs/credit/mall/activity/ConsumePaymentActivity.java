/*
 * Checkout screen for a point-mall good. The user pays cash, optionally reduced by their
 * study-coin balance, through Alipay or WeChat Pay. The screen reads the good code and exchange
 * request from the intent, loads the mall goods through the presenter, and shows the one whose
 * code matches. It recomputes the price whenever the coin checkbox changes. Confirming builds a
 * pay request. The presenter's result either completes at once, or hands off to Alipay on a worker
 * thread answered through a Handler, or to the WeChat SDK answered by a broadcast. A confirmed
 * success opens the redeem screen with the same extras; pending, cancelled or failed outcomes end
 * at the order list.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.router.Router;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.allalix.hfs.KfManager;
import com.allalix.hfs.RoutePath;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditPrefs;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mall.presenter.ConsumePaymentContract;
import com.allalix.hfs.credit.mall.presenter.ConsumePaymentPresenter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.recharge.PayTypeActivity;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.hfs.utils.EventTracker;
import com.allalix.log.LogUtils;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogHelper;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetworkUtils;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.io.Serializable;
import java.util.List;

public class ConsumePaymentActivity extends BaseActivity implements View.OnClickListener,
        ConsumePaymentContract.View {
    /**
     * Request code for the pay-type picker, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY_TYPE = 1;
    /**
     * The what value used to post the Alipay result from the worker thread to payHandler.
     */
    protected static final int MSG_PAY_RESULT = 1;

    public static final int RESULT_PAID = 50000;
    /**
     * Set as the result just before finishing after a successful payment.
     */
    public static final int RESULT_PAY_SUCCESS = 50001;
    @BindView(R.id.tv_name_good)
    TextView mTvNameGood;
    @BindView(R.id.tv_vip_paytype)
    TextView mTvVipPaytype;
    @BindView(R.id.rl_vip_pay)
    RelativeLayout mRlVipPay;
    @BindView(R.id.cb_vip_xuebi)
    CheckBox mCbVipXuebi;
    @BindView(R.id.tv_price_good)
    TextView mTvPriceGood;
    @BindView(R.id.tv_price_need)
    TextView mTvPriceNeed;
    @BindView(R.id.tv_pay_queren)
    TextView mTvPayQueren;
    @BindView(R.id.yue_xuebi_count_tv)
    TextView mYueXueCountTv;
    @BindView(R.id.kedikou_xuebi_count_tv)
    TextView mKediKouXueCountTv;
    @BindView(R.id.tv_tiaokuan)
    TextView mTvTiaokuan;

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.xuebi_content)
    RelativeLayout mXueBiContent;

    private ConsumePaymentContract.Presenter presenter;
    private ConsumePaymentActivity.PayResultReceiver payResultReceiver;
    private IWXAPI wxApi;
    private PaymentsResult paymentsResult;
    private PointMails.PointGoodsBean pointGood;
    private YxAlertDialog wechatInstallDialog;

    private VirtualGoodCode goodCode;
    private Serializable exchangeBody;
    /**
     * Read from stored preferences when the instance is created. refreshPayTypeText labels only
     * the codes 11 and 14, and onPaymentsResult sends every code other than 14 to Alipay.
     */
    private int payThrough = CreditPrefs.getPayType();


    /**
     * Used both to create the WeChat API object and to register the app before each payment
     * request.
     */
    protected String wechatAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_consume);
        ButterKnife.bind(this);
        readIntentExtras();
        wechatAppId = KfManager.getInstance().getWechatAppId();
        //初始化parenter
        presenter = new ConsumePaymentPresenter(this);
        // Missing extras close the screen before any listener, request or receiver work depends on
        // them. The presenter is still created.
        if (exchangeBody != null && goodCode != null) {
            initViews();
            initData();
        } else {
            showToast("购买信息错误");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is registered on every onStart and unregistered in onStop. WeChat results
        // are therefore handled only while the screen is started.
        payResultReceiver = new ConsumePaymentActivity.PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wechat");
        registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the confirm button each time the screen returns to the foreground. The WeChat
        // receiver also calls onResume directly for the same effect.
        mTvPayQueren.setEnabled(true);
    }



    private void readIntentExtras() {
        goodCode = (VirtualGoodCode) getIntent().getSerializableExtra(ConsumePaySuccessActivity.EXTRA_GOOD_CODE);
        exchangeBody = getIntent().getSerializableExtra(ConsumePaySuccessActivity.EXTRA_EXCHANGE_BODY);
    }

    private void initViews() {
        initTitleBar();
        mTvNameGood.setText(goodCode.getName());
        mTvTiaokuan.setText(Html.fromHtml("《<u>好分数条款</u>》"));
        mRlVipPay.setOnClickListener(this);
        mTvPayQueren.setOnClickListener(this);
        mTvTiaokuan.setOnClickListener(this);

    }

    private void initTitleBar() {
        mTitle.setLeftButton(R.drawable.nav_button_back2_selector,v -> onBackPressed());
    }


    private void initData() {
        EventTracker.onEvent(ConsumePaymentActivity.this, "value_xjzf_Pxjzf");
        presenter.getPointGoods();
        // Stores the value payThrough already holds. The label refresh that follows depends on it.
        ConsumePaymentActivity.this.setPayThrough(payThrough);
        refreshPayTypeText();
        mKediKouXueCountTv.setVisibility(View.GONE);

        // The price is recomputed only once the matching good has loaded, because refreshPriceInfo
        // reads pointGood. The deduction line is visible only while the box is checked.
        mCbVipXuebi.setOnCheckedChangeListener((compoundButton, b) -> {
            if (pointGood != null)
                refreshPriceInfo();

            if (b) {
                mKediKouXueCountTv.setVisibility(View.VISIBLE);
            } else {
                mKediKouXueCountTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Labels code 11 as Alipay and 14 as WeChat. Any other code, such as the -1 stored when the
     * picker returns without its extra, leaves the label empty.
     */
    public void refreshPayTypeText() {
        String payTypeStr = "";

        if (getPayThrough() == 11) {
            payTypeStr = "支付宝";
        } else if (getPayThrough() == 14) {
            payTypeStr = "微信";
        }
        mTvVipPaytype.setText(payTypeStr);
    }

    @Override
    public void showPointGoods(List<PointMails.PointGoodsBean> list) {
        // Takes the first good whose code equals the requested one. If none matches, or the list
        // is empty, pointGood stays null, the price is never shown and confirming does nothing.
        if (!ListUtils.isEmpty(list)) {
            for(int i = 0; i< list.size(); i++){
                if(list.get(i).getGoodCode() == goodCode.getCode()){
                    showGood(list.get(i));
                    break;
                }
            }
        }
    }


    /**
     * A complete result means nothing is left to pay in cash, so it goes straight to success.
     * Otherwise code 14 pays by WeChat and every other code by Alipay. An empty Alipay argument
     * shows the network error toast instead.
     */
    @Override
    public void onPaymentsResult(PaymentsResult paymentsResult) {
        this.paymentsResult = paymentsResult;
        if (paymentsResult.isComplete()) {
            goToSuccess("live");
        } else {
            if (getPayThrough() == 14) {
                payByWeChat();
            } else {
                String result = paymentsResult.getAlipayArg();
                if (!TextUtils.isEmpty(result)) {
                    // Blocks a second tap while Alipay runs; payHandler re-enables the button when
                    // the result arrives.
                    mTvPayQueren.setEnabled(false);
                    payByAlipay(result);
                } else {
                    Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    private void showGood(PointMails.PointGoodsBean good) {
        this.pointGood = good;
        mTvNameGood.setText(good.getName());
        mTvPriceGood.setText(good.getCost() + "元");
        refreshPriceInfo();
    }

    /**
     * Splits the good's cost between coins and cash. With the box checked, the deduction is capped
     * by the balance and by the cost rounded down. For example, cost 12.5 with balance 20 deducts
     * 12 coins and leaves 0.50 cash, while cost 12.5 with balance 5 deducts 5 and leaves 7.50.
     * studyCoinCount is reset first, so an unchecked box or a zero balance sends 0.
     */
    public void refreshPriceInfo() {
        //学币余额
        int myStudyCoinCount = CreditPrefs.getStudyCoinCount();
        float requirePayMoney = pointGood.getCost();
        studyCoinCount = 0;
        String yue_desc;

        if (myStudyCoinCount > 0) {
            //学币余额大于0，学币可用
            mCbVipXuebi.setEnabled(true);
            yue_desc = "余额：" + myStudyCoinCount;
            if (mCbVipXuebi.isChecked()) {
                if (requirePayMoney > myStudyCoinCount) {
                    //抵扣币数
                    studyCoinCount = myStudyCoinCount;
                } else {
                    studyCoinCount = (int) Math.floor(requirePayMoney);
                }
                //现金部分
                requirePayMoney = requirePayMoney - studyCoinCount;
            }
        } else {
            //学币余额不足，学币不可用
            mCbVipXuebi.setEnabled(false);
            yue_desc = getString(R.string.xuebi_balance_count, myStudyCoinCount);
        }
        //设置学币余额
        mYueXueCountTv.setText(yue_desc);
        //抵扣多少币
        mKediKouXueCountTv.setText("- " + studyCoinCount + "元");

        mTvPriceNeed.setText(String.format("%.2f", requirePayMoney) + "元");
    }

    /**
     * Coins to deduct, as last computed by refreshPriceInfo. submitPayment sends this value
     * unchanged.
     */
    int studyCoinCount = 0;      //vip 抵扣学币数

    @Override
    public void onClick(View view) {
        int i1 = view.getId();
        if (i1 == R.id.rl_vip_pay) {
            //支付方式
            Intent intent = new Intent(this, PayTypeActivity.class);
            intent.putExtra("page_type", "good_type_live");
            startActivityForResult(intent, REQUEST_CODE_PAY_TYPE);

        } else if (i1 == R.id.tv_pay_queren) {
            EventTracker.onEvent(ConsumePaymentActivity.this, "value_xjzf_Bqrzf");
            // The box only selects the all-or-none mode. The coin count actually sent is
            // studyCoinCount from the last price refresh.
            int payStudyCoin = mCbVipXuebi.isChecked()
                    ? UseStudyCoin.All.getValue() : UseStudyCoin.None.getValue();
            submitPayment(payStudyCoin);

        } else if (i1 == R.id.tv_tiaokuan) {
            //好分数条款
            //跳转充值页
            openRechargePage();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen type is saved under the same page type passed to the picker, so the next
        // visit starts with it. A result without the extra stores -1 and blanks the label.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY_TYPE) {
            setPayThrough(data.getIntExtra("value_paytype", -1));
            CreditPrefs.savePayType(getPayThrough(), "good_type_live");
            refreshPayTypeText();
        }

    }


    public void openRechargePage() {
        Router.getInstance().build(this, RoutePath.appPath("activity/WebView"))
                .with("url", "https://m.school.example/v2/#/recharge")
                .with("event_id", "wd_hfstk_self_in")
                .navigate();
    }

    /**
     * Does nothing until the matching good has loaded. The request carries the good number, the
     * point-mall good type, the coin choice and count, the device IP and the pay channel; the
     * presenter answers through onPaymentsResult.
     */
    private void submitPayment(int useStudyCoin) {//支付
        if (pointGood != null) {
            showProgress(getString(R.string.progressloading));
            VoSendPayReq request = new VoSendPayReq();
            request.setGoodNo(pointGood.getNo());
            request.setGoodType(Good.POINT_MALL_GOOD.getValue());
            request.setUseStudyCoin(useStudyCoin);
            request.setStudyCoinCount(studyCoinCount);
            request.setIp(NetworkUtils.getIpAddress());
            request.setPayThrough(getPayThrough());
            presenter.sendPay(request);
        }
    }

    public int getPayThrough() {
        return payThrough;
    }

    public void setPayThrough(int pt) {
        payThrough = pt;
    }

    /**
     * Forwards the good code and exchange body under the success screen's own keys, which that
     * screen requires or else closes. The result is set before finish so the caller receives it.
     */
    public void goToSuccess(String packageName) {
        Intent intent = new Intent(this, ConsumePaySuccessActivity.class);
        intent.putExtra(ConsumePaySuccessActivity.EXTRA_GOOD_CODE, goodCode);
        intent.putExtra(ConsumePaySuccessActivity.EXTRA_EXCHANGE_BODY, exchangeBody);
        startActivity(intent);
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }



    /**
     * The API object is created once and reused. If WeChat is not installed or does not support
     * the API, a notice dialog built once is shown instead. The confirm button stays disabled
     * while WeChat handles the request, and is re-enabled at once if sendReq reports the request
     * was not sent.
     */
    private void payByWeChat() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, wechatAppId);
        }
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
            wxApi.registerApp(wechatAppId);
            PayReq payReq = buildPayReq(paymentsResult.getWechatArg());
            if (payReq != null) {
                mTvPayQueren.setEnabled(false);
                if (!wxApi.sendReq(payReq)) {
                    mTvPayQueren.setEnabled(true);
                    Toast.makeText(
                            ConsumePaymentActivity.this,
                            "请检查微信是否正常登录",
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(ConsumePaymentActivity.this, R.string.error_msg_network,
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            showWeChatInstallDialog();
        }
    }

    private void showWeChatInstallDialog() {
        if (null == wechatInstallDialog) {
            wechatInstallDialog = DialogHelper
                    .createMessageDialog(this, "请确认您已安装了微信，否则无法使用微信支付", "温馨提示")
                    .setPositiveButton("我知道了", null)
                    .create();
        }
        wechatInstallDialog.show();
    }


    /**
     * Copies the server's WeChat arguments into a PayReq, or returns null when there are none.
     * extData is set to live# plus the payment id, and the receiver splits it on # to recover both
     * parts.
     */
    private PayReq buildPayReq(WeChatInfo data) {
        PayReq payReq = null;
        if (data != null) {
            payReq = new PayReq();
            payReq.appId = data.getAppid();
            payReq.partnerId = data.getPartnerid();
            payReq.prepayId = data.getPrepayid();
            payReq.nonceStr = data.getNoncestr();
            payReq.timeStamp = data.getTimestamp();
            payReq.packageValue = data.getPackageX();
            payReq.sign = data.getSign();
            payReq.extData = "live#"
                    + paymentsResult.getPaymentId();

            LogUtils.info("wechat1", "----" + payReq.extData);
        }

        return payReq;
    }


    @SuppressWarnings("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    mTvPayQueren.setEnabled(true);
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Apart from 9000, every status ends in showPayResultDialog: 8000 shows the
                    // pending text, 6001 the cancelled text, and any other status the failed text.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        goToSuccess("live");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        showPayResultDialog(paymentsResult.getPaymentId(), "支付结果确认中");

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showPayResultDialog(paymentsResult.getPaymentId(), "支付取消");
                    } else {
                        showPayResultDialog(paymentsResult.getPaymentId(), "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * PayTask.pay blocks until the Alipay flow ends. It therefore runs on a new thread, and its
     * raw result string is posted to payHandler.
     */
    private void payByAlipay(final String result) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConsumePaymentActivity.this);
                String result1 = alipay.pay(result, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result1;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Whatever the message, OK opens the order list and closes this screen.
     */
    public void showPayResultDialog(String payOrderNo, String message) {
        YxAlertDialog.DialogBuilder builder = new YxAlertDialog.DialogBuilder(this);
        builder.setMessage((CharSequence) message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Router.getInstance().build(ConsumePaymentActivity.this, RoutePath.appPath("mine/OrderListActivity"))
                    .navigate();
            finish();
        });
        builder.create().show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each started period has exactly one receiver.
        unregisterReceiver(payResultReceiver);
    }

    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_wechat")) {
                Bundle bundle = intent.getExtras();
                PayResp payResp = new PayResp();
                payResp.fromBundle(bundle);
                // extData has the form built in buildPayReq. For live#123, packageName becomes
                // live and paymentId becomes 123.
                String liveId = payResp.extData;
                String packageName = liveId.split("#")[0];
                LogUtils.info("wechat", "----" + liveId);
                String paymentId = liveId.split("#")[1];

                // Called directly only to re-enable the confirm button after WeChat returns.
                onResume();
                // 5 为微信支付的返回类型
                if (payResp.getType() == 5) {
                    // Code 0 counts as success. A user cancel and any other code each show their
                    // own dialog, which leads to the order list.
                    switch (payResp.errCode) {
                        case 0:
                            goToSuccess(packageName);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            showPayResultDialog(paymentId, "支付取消");
                            break;
                        default:
                            showPayResultDialog(paymentId, "支付失败");
                            break;
                    }
                }
            }
        }
    }
}
