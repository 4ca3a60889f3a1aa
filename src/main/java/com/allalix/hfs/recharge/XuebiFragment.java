/*
 * Lets the user pick a study-coin package and pay for it through Alipay or WeChat. The package
 * list comes from the fragment arguments and is shown in a RecyclerView. The selected row drives
 * the price labels. The pay type is restored from MembershipHelper under the "good_type_xuebi" key
 * and saved back there. Confirming calls pay2, which asks the CouponPresenter for an order;
 * onPayOrderResult then reports success at once or passes the returned arguments to the WeChat
 * SDK, or to Alipay on a worker thread whose result comes back through mHandler. Outcomes go to
 * the hosting RechargeActivity.
 */
package com.allalix.hfs.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.router.ArouterNavigator;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.FullyLinearLayoutManager;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the PayView of its presenter, so the presenter answers through onPayOrderResult and
 * onCouponsLoaded.
 */
public class XuebiFragment extends BaseFragment implements FunctionContract.PayView {

    /**
     * Bundle key under which newInstance stores the serializable package list that onCreate reads
     * back.
     */
    public static final String ARG_STUDYCOIN = "arg_studycoin";

    /**
     * Message code for the Alipay result that the payment thread posts to mHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Request code that matches the PayTypeActivity result in onActivityResult.
     */
    private static final int REQUEST_PAY_TYPE = 2;
    @BindView(R.id.lv_content)
    RecyclerView mListView;
    /**
     * Not bound by ButterKnife; it is created in onActivityCreated and keeps track of the
     * highlighted row.
     */
    StudyCoinAdapter mAdapter;
    @BindView(R.id.iv_pay_arrow)
    ImageView mIvPayArrow;
    @BindView(R.id.tv_vip_paytype)
    TextView mTvVipPaytype;
    @BindView(R.id.rl_vip_pay)
    RelativeLayout mRlVipPay;
    @BindView(R.id.tv_red_packet)
    TextView mTvRedPacket;
    @BindView(R.id.rl_red_packet)
    RelativeLayout mRlRedPacket;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.tv_vip_xuebi)
    TextView mTvVipXuebi;
    @BindView(R.id.cb_vip_xuebi)
    CheckBox mCbVipXuebi;
    @BindView(R.id.rl_vip_xuebi)
    RelativeLayout mRlVipXuebi;
    @BindView(R.id.divider_xuebi)
    View mDividerXuebi;
    @BindView(R.id.tv_vip_payrmb)
    TextView mTvVipPayrmb;
    @BindView(R.id.v_line_delete)
    View mVLineDelete;
    @BindView(R.id.tv_vip_youhui)
    TextView mTvVipYouhui;
    @BindView(R.id.tv_agree_vip)
    TextView mTvAgreeVip;
    @BindView(R.id.tv_tiaokuan)
    TextView mTvTiaokuan;
    @BindView(R.id.tv_pay_queren)
    TextView mTvPayQueren;

    private FunctionContract.PayPresenter presenter;
    /**
     * 11 selects the Alipay path and 14 the WeChat path throughout; -1 or any other value means no
     * pay type is chosen, which blanks the label and makes pay2 ask the user to choose one.
     */
    private int payType = -1;
    /**
     * Stays an empty list when no arguments were set, but onActivityCreated needs at least one
     * element.
     */
    private List<GoodList.StudyCoins> studyCoinList = new ArrayList<>();
    /**
     * Package the order is placed for; it is set to the first item at start and on each row click.
     */
    GoodList.StudyCoins selectedCoins;
    /**
     * Last order returned by the server, kept so the Alipay result handler and the WeChat extData
     * can use its payment id.
     */
    private PaymentsResult paymentsResult;
    /**
     * Created lazily in pay2 on the WeChat path; onPayOrderResult relies on that having happened
     * before it registers the app and sends the request.
     */
    private IWXAPI wxApi;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment; this moves the Alipay result off the payment worker thread before views and
     * the activity are touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // The button was disabled while Alipay was open, so it is re-enabled whatever
                    // the outcome.
                    mTvPayQueren.setEnabled(true);
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    RechargeActivity activity = (RechargeActivity) getActivity();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.onPaySuccess("xuebi");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Both 8000 and 6001 show the cancel dialog with the payment id and differ
                        // only in the message; any other status is reported as a failure.
                        activity.showPayCancelDialog(paymentsResult.getPaymentId(), "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        activity.showPayCancelDialog(paymentsResult.getPaymentId(), "支付取消");
                    } else {
                        activity.onPayFailed("RechargeActivity");
                    }
                    break;
            }
        }
    };

    /**
     * Puts the package list in the arguments so it survives re-creation of the fragment.
     */
    public static XuebiFragment newInstance(ArrayList<GoodList.StudyCoins> coins) {
        XuebiFragment fragment = new XuebiFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STUDYCOIN, coins);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            studyCoinList = (List<GoodList.StudyCoins>) getArguments().getSerializable(ARG_STUDYCOIN);
        }

        trackEvent("wd_xbcz_self_in");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xuebi_pay, container, false);

        // Fills the @BindView fields through the generated XuebiFragment_ViewBinding;
        // onActivityCreated uses these views later.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment as its view, so requestPayment answers through
        // onPayOrderResult.
        presenter = new CouponPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new StudyCoinAdapter(getActivity());
        mAdapter.setData(studyCoinList);

        mListView.setFocusable(false);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        mListView.setAdapter(mAdapter);
        // Each click moves the highlight, replaces the selected package and redraws the price.
        mAdapter.setOnItemClickListener((itemView, position) -> {
            mAdapter.setSelectedPosition(position);
            selectedCoins = (GoodList.StudyCoins) mAdapter.getItem(position);
            refreshPrice();
        });

        // Preselects the first package; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        selectedCoins = studyCoinList.get(0);
        mAdapter.setSelectedPosition(0);
        refreshPrice();

        //选择支付方式
        mRlVipPay.setOnClickListener(view -> openPayTypePage());
        //合作方协议
        mTvTiaokuan.setOnClickListener(v -> {
            openRechargeWeb();
        });
        mTvTiaokuan.setText(Html.fromHtml(getString(R.string.haofenshu_provision)));

        // Restores the pay type saved by onActivityResult on an earlier visit; refreshPayType
        // below shows its label.
        payType = MembershipHelper.getPayType("good_type_xuebi");

        mTvPayQueren.setOnClickListener((view -> {
            pay2();
        }));

        refreshPayType();
    }

    /**
     * There are two cases. With an original price of zero or less, only the cost is shown and the
     * discount label and strike line are hidden. Otherwise the main label shows the original price
     * beside the line and the discount label shows the cost, so original 50 and cost 30 show 50 as
     * the main amount and 30 as the discounted one. Nothing changes while no package is selected.
     */
    final void refreshPrice() {
        if (selectedCoins != null) {
            if (selectedCoins.getOriginal() <= 0) {
                mTvVipYouhui.setVisibility(View.GONE);
                mVLineDelete.setVisibility(View.GONE);
                mTvVipPayrmb.setText((MoneyFormatter.format(selectedCoins.getCost(), 2)) + "元");
            } else {
                mTvVipYouhui.setVisibility(View.VISIBLE);
                mVLineDelete.setVisibility(View.VISIBLE);
                mTvVipPayrmb.setText((MoneyFormatter.format(selectedCoins.getOriginal(), 2)) + "元");
                mTvVipYouhui.setText((MoneyFormatter.format(selectedCoins.getCost(), 2)) + "元");
            }

        }
    }

    @Override
    public void onCouponsLoaded(List<Coupons> list) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed PayTypeActivity result changes the type, and a missing extra gives -1,
        // which clears the label. The choice is saved so the next visit starts with it.
        if (requestCode == REQUEST_PAY_TYPE && resultCode == Activity.RESULT_OK) {
            payType = data.getIntExtra("value_paytype", -1);
            MembershipHelper.savePayType(payType, "good_type_xuebi");
            refreshPayType();
        }
    }

    private void refreshPayType() {
        if (payType == 11) {
            mTvVipPaytype.setText("支付宝");
        } else if (payType == 14) {
            mTvVipPaytype.setText("微信");
        } else {
            mTvVipPaytype.setText("");
        }
    }

    public void openPayTypePage() {
        MobclickAgent.onEvent(getActivity(), "value_cz_xb_Bzffs");

        Intent intent = new Intent(getActivity(), PayTypeActivity.class);
        intent.putExtra("page_type", "good_type_xuebi");
        startActivityForResult(intent, REQUEST_PAY_TYPE);

    }

    public void openRechargeWeb() {
        ArouterNavigator.getInstance().build(getActivity(), UrlHelper.getRoutePath("activity/WebView"))
                .withString("url", "http://m2.app.example/v2/#/recharge").withString("event_id", "wd_hfstk_self_in").navigate();
    }

    /**
     * An order is placed only for a known pay type. For WeChat the SDK client is built first, and
     * no order is requested when WeChat is not installed or does not support the API.
     */
    public void pay2() {
        MobclickAgent.onEvent(getActivity(), "value_cz_xb_Bqrzf");

        if (payType == 11) {
            requestPayOrder();
        } else if (payType == 14) {
            if (wxApi == null) {
                String appId = AppConfig.getInstance().getWechatAppId();
                wxApi = WXAPIFactory.createWXAPI(getActivity(), appId);
            }

            if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
                Toast.makeText(getActivity(), "请安装最新版本微信", Toast.LENGTH_SHORT).show();
                return;
            }

            requestPayOrder();
        } else {
            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Coming back from the WeChat app lands here, which re-enables the button that
     * onPayOrderResult disabled before sending.
     */
    @Override
    public void onResume() {
        super.onResume();

        //微信支付
        mTvPayQueren.setEnabled(true);
    }

    /**
     * 生成订单
     */
    private void requestPayOrder() {
        // Shown here and dismissed at the end of onPayOrderResult.
        showProgress(getString(R.string.progressloading));
        VoSendPayReq req = new VoSendPayReq();
        req.setGoodNo(selectedCoins.getNo());
        req.setGoodType(Good.STUDYCOIN.getValue());
        // The order pays the full price in money, with no study coins applied.
        req.setUseStudyCoin(UseStudyCoin.None.getValue());
        req.setPayThrough(payType);
        presenter.requestPayment(req);
    }

    @Override
    public void onPayOrderResult(YxHttpResult<PaymentsResult> data) {
        // There are three outcomes: null means a network failure, code 0 is an accepted order, and
        // any other code shows the server's own message.
        if (data == null) {
            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else {
            if (data.getCode() == 0) {
                paymentsResult = data.getData();
                // A completed order needs no third-party app and is reported as success at once.
                if (paymentsResult.isComplete()) {
                    ((RechargeActivity) getActivity()).onPaySuccess("xuebi");
                } else {
                    if (payType == 14) {
                        String appId = AppConfig.getInstance().getWechatAppId();
                        // wxApi was created in pay2 on this same pay-type path.
                        wxApi.registerApp(appId);

                        PayReq weixinReq = buildWechatRequest(paymentsResult.getWechatArg());
                        if (weixinReq != null) {
                            // Disabled to block a second order while WeChat is open; it is
                            // re-enabled here if sending fails, or later in onResume.
                            mTvPayQueren.setEnabled(false);
                            boolean isSendSuccess = wxApi.sendReq(weixinReq);
                            if (!isSendSuccess) {
                                mTvPayQueren.setEnabled(true);
                                Toast.makeText(getActivity(), "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //调起支付宝
                        String sign = paymentsResult.getAlipayArg();
                        if (!TextUtils.isEmpty(sign)) {
                            mTvPayQueren.setEnabled(false);
                            payWithAlipay(sign);
                        } else {
                            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                data.showMessage(getActivity());
            }
        }
        // Runs on every path, so the spinner from requestPayOrder always closes.
        dismissProgress();
    }

    /**
     * Copies the server's WeChat arguments into a PayReq and returns null when the server sent
     * none, which onPayOrderResult reports as a network error. extData carries the good kind and
     * the payment id and is logged; payment id 123 gives "xuebi#123".
     */
    private PayReq buildWechatRequest(WeChatInfo info) {
        PayReq weixinReq = null;
        if (info != null) {
            weixinReq = new PayReq();
            weixinReq.appId = info.getAppid();
            weixinReq.partnerId = info.getPartnerid();
            weixinReq.prepayId = info.getPrepayid();
            weixinReq.nonceStr = info.getNoncestr();
            weixinReq.timeStamp = info.getTimestamp();
            weixinReq.packageValue = info.getPackageX();
            weixinReq.openId = "";
            weixinReq.sign = info.getSign();
            weixinReq.extData = "xuebi" + "#" + paymentsResult.getPaymentId();
            EventLogger.log("wechat1", "----" + weixinReq.extData);
        }
        return weixinReq;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * is posted to mHandler as MSG_PAY_RESULT and handled on the handler's thread.
     */
    private void payWithAlipay(String payInfo) {
        final String orderInfo = payInfo;
        Runnable payRunnabel = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(getActivity());
                String result = aliPay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnabel);
        payThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
