/*
 * Shows the membership plans passed in as arguments and lets the user pick a plan, a coupon, a
 * payment channel and whether to spend study coins, then starts a purchase. The choices live in
 * selectedMembership, selectedCoupon, payType and the coin checkbox, and each change ends in
 * updatePriceDisplay, which recomputes the amounts on screen. submitPayment sends the order
 * through the presenter. onPaymentResult then either reports completion to the hosting
 * RechargeActivity or passes the returned arguments to the WeChat or Alipay SDK. Alipay runs on a
 * worker thread and posts its result back through handler.
 */
package com.allalix.hfs.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.alipay.sdk.app.PayTask;
import com.router.ArouterNavigator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.greendao.db.helper.CouponsDbHelper;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.recharge.entity.PayResult;
import com.allalix.hfs.utils.StatisticsHelper;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.FullyLinearLayoutManager;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.MoneyFormatter;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.WeChatInfo;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.util.ArrayList;
import java.util.List;

public class VIPFragment extends BaseFragment implements FunctionContract.PaymentView {
    /**
     * Request codes tell the two chooser activities apart when their results reach
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PAY_TYPE = 1;
    private static final int REQUEST_CODE_RED_PACKET = 2;
    public static final String ARG_MEMBERSHIP = "arg_membership";
    /**
     * The message what for an Alipay result; handler ignores any other value.
     */
    private static final int PAY_RESULT_MESSAGE = 1;

    @BindView(R.id.lv_content)
    RecyclerView mLvContent;
    @BindView(R.id.tv_vip_paytype)
    TextView mTvVipPaytype;
    @BindView(R.id.iv_pay_arrow)
    ImageView mIvPayArrow;
    @BindView(R.id.rl_vip_pay)
    RelativeLayout mRlVipPay;
    @BindView(R.id.tv_red_packet)
    TextView mTvRedPacket;
    @BindView(R.id.rl_red_packet)
    RelativeLayout mRlRedPacket;
    @BindView(R.id.tv_vip_xuebi)
    TextView mTvVipXuebi;
    @BindView(R.id.cb_vip_xuebi)
    CheckBox mCbVipXuebi;
    @BindView(R.id.rl_vip_xuebi)
    RelativeLayout mRlVipXuebi;
    @BindView(R.id.divider)
    View mDivider;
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

    MembershipAdapter adapter;
    /**
     * Stays -1 until a saved or chosen channel is loaded; 11 and 14 are the only values that get a
     * label, and 14 routes payment to WeChat in onPaymentResult.
     */
    private int payType = -1;
    /**
     * Null means no coupon; otherwise its discount is subtracted in updatePriceDisplay and its id
     * is sent with the order.
     */
    Coupons selectedCoupon;
    /**
     * Must be set before updatePriceDisplay, openRedPacketChooser or submitPayment run, because
     * all of them read it directly.
     */
    GoodList.Memberships selectedMembership;

    private List<GoodList.Memberships> memberships = new ArrayList<>();
    private RechargeActivity rechargeActivity;

    private FunctionContract.Presenter presenter;
    private IWXAPI wxApi;
    /**
     * The last successful order response; buildPayReq and handler read its payment id after the
     * request has returned.
     */
    private PaymentsResult paymentsResult;

    /**
     * The list travels as a Serializable argument, so it is restored with the fragment and read
     * back in onCreate.
     */
    public static VIPFragment newInstance(ArrayList<GoodList.Memberships> memberships) {
        VIPFragment fragment = new VIPFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MEMBERSHIP, memberships);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            memberships = (List<GoodList.Memberships>) getArguments().getSerializable(ARG_MEMBERSHIP);
        }

        // The presenter reports back through onCouponsLoaded and onPaymentResult on this fragment.
        presenter = new CouponPresenter(this);

        logEvent("wd_hycz_self_in");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_pay, container, false);
        ButterKnife.bind(this, view);

        // Ticking or clearing the coin box changes the payable amount, so the price is recomputed
        // on each toggle.
        mCbVipXuebi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updatePriceDisplay();
            MobclickAgent.onEvent(getActivity(), "value_cz_hy_Bxbdk");
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no plans nothing is set up: no listeners, no selection and no price display.
        if (!CollectionUtils.isEmpty(memberships)) {
            rechargeActivity = (RechargeActivity) getActivity();

            adapter = new MembershipAdapter(getActivity());
            adapter.setData(memberships);
            mLvContent.setFocusable(false);
            mLvContent.setNestedScrollingEnabled(false);
            mLvContent.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
            mLvContent.setAdapter(adapter);
            // Picking another plan swaps in the locally stored coupon for that plan's number, so a
            // coupon chosen for the old plan is dropped.
            adapter.setOnItemClickListener((view, position) -> {
                adapter.setSelectedPosition(position);
                selectedMembership = (GoodList.Memberships) adapter.getItem(position);
                selectedCoupon = CouponsDbHelper.getInstance().getCoupon(Good.MEMBERSHIP.getValue(), selectedMembership.getNo());
                updatePriceDisplay();
            });

            // A red packet already held by the host activity preselects the plan it applies to,
            // and no server coupon fetch is made.
            Coupons coupons = ((RechargeActivity) getActivity()).getRedPacket();
            if (coupons == null) {
                selectedMembership = memberships.get(0);
                adapter.setSelectedPosition(0);
                selectedCoupon = CouponsDbHelper.getInstance().getCoupon(Good.MEMBERSHIP.getValue(), selectedMembership.getNo());
                loadCoupons();
            } else {
                int selectedPos = 0;
                // A coupon with an empty good number matches the first plan; if no plan matches,
                // position 0 is selected and selectedCoupon is left unchanged.
                if (coupons.getGoodType() == Good.MEMBERSHIP.getValue()) {
                    for (int i = 0; i < memberships.size(); i++) {
                        if (memberships.get(i).getNo().equals(coupons.getGoodNo()) || TextUtils.isEmpty(coupons.getGoodNo())) {
                            selectedCoupon = coupons;
                            selectedPos = i;
                            break;
                        }
                    }

                }

                selectedMembership = memberships.get(selectedPos);
                adapter.setSelectedPosition(selectedPos);
            }

            mTvPayQueren.setOnClickListener(v -> submitPayment());
            mRlVipPay.setOnClickListener(v -> openPayTypeChooser());
            mRlRedPacket.setOnClickListener(v -> openRedPacketChooser());
            mTvTiaokuan.setOnClickListener(v -> openRechargeHelpWeb());
            mTvTiaokuan.setText(Html.fromHtml(getString(R.string.haofenshu_provision)));

            updatePriceDisplay();

            // Restores the channel last saved under good_type_vip by onActivityResult.
            payType = MembershipHelper.getPayType("good_type_vip");
            updatePayTypeText();
        }
    }

    /**
     * Derives the payable amount as cost minus coupon, floored at 0, then minus coins if the box
     * is ticked, and picks which price to strike through. Example: cost 30, coupon 5 and a balance
     * of 10 coins give 25, then 15 with coins; the shown discount grows from 5 to 15.
     */
    final void updatePriceDisplay() {
        float redPacketValue = selectedCoupon == null ? 0 : selectedCoupon.getDiscountValue();
        if (redPacketValue <= 0) {
            mTvRedPacket.setText("");
        } else {
            mTvRedPacket.setText("减" + MoneyFormatter.format(redPacketValue, 2) + "元");
        }

        float rmb = selectedMembership.getCost() - redPacketValue;
        rmb = rmb > 0 ? rmb : 0;

        int xuebi = MembershipHelper.getStudyCoinCount();
        if (xuebi > 0) {
            int useXuebi;
            mCbVipXuebi.setEnabled(true);
            // Coins cover at most the whole-yuan part of the amount: with 25.5 due and a balance
            // of 40, 25 coins are offered; with a balance of 10, all 10 are.
            if (rmb > xuebi) {
                useXuebi = xuebi;
            } else {
                useXuebi = (int) Math.floor(rmb);
            }
            String format = getString(R.string.xuebi_balance_count, xuebi);
            String format1 = getString(R.string.xuebi_as_money_count, useXuebi);
            mTvVipXuebi.setText(format + format1);

            // Coins are added to redPacketValue only when ticked, so the struck-through price
            // below also appears when coins alone lower the price.
            if (mCbVipXuebi.isChecked()) {
                rmb -= useXuebi;
                redPacketValue += useXuebi;
            }
        } else {
            mCbVipXuebi.setEnabled(false);
            String format = getString(R.string.xuebi_balance_count, xuebi);
            mTvVipXuebi.setText(format);
        }


        // Without an original price, the cost is struck through only when some discount applies;
        // with one, the original is always struck through and the final amount shown beside it.
        if (selectedMembership.getOriginal() <= 0) {
            if (redPacketValue > 0) {
                mTvVipYouhui.setVisibility(View.VISIBLE);
                mVLineDelete.setVisibility(View.VISIBLE);
                mTvVipPayrmb.setText(MoneyFormatter.format(selectedMembership.getCost(), 2) + "元");
                mTvVipYouhui.setText(MoneyFormatter.format(rmb > 0 ? rmb : 0, 2) + "元");
            } else {
                mTvVipYouhui.setVisibility(View.GONE);
                mVLineDelete.setVisibility(View.GONE);
                mTvVipPayrmb.setText(MoneyFormatter.format(rmb > 0 ? rmb : 0, 2) + "元");
            }

        } else {
            mTvVipYouhui.setVisibility(View.VISIBLE);
            mVLineDelete.setVisibility(View.VISIBLE);
            mTvVipPayrmb.setText(MoneyFormatter.format(selectedMembership.getOriginal(), 2) + "元");
            mTvVipYouhui.setText(MoneyFormatter.format(rmb > 0 ? rmb : 0, 2) + "元");
        }

    }

    private void loadCoupons() {
        presenter.getCoupons();
    }

    @Override
    public void onCouponsLoaded(List<Coupons> coupons) {
        saveCouponsAndRefresh(coupons);
    }

    @Override
    public void onPaymentResult(YxHttpResult<PaymentsResult> result) {
        // A null result is treated as a network failure.
        if (result == null) {
            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        } else if (result.getCode() == 0) {
            // After a successful order, the used coupon is deleted locally and the next stored
            // coupon for the plan is loaded, so the screen stops offering the spent one.
            if (selectedCoupon != null) {
                CouponsDbHelper.getInstance().deleteCoupon(selectedCoupon.getCouponId());
            }
            selectedCoupon = CouponsDbHelper.getInstance().getCoupon(Good.MEMBERSHIP.getValue(), selectedMembership.getNo());
            updatePriceDisplay();
            paymentsResult = result.getData();
            // When the server marks the payment complete, no payment SDK is launched.
            if (paymentsResult.isComplete()) {
                rechargeActivity.onPaySuccess("vip");
            } else {
                // 14: WeChat Pay, anything else goes through Alipay
                if (payType == 14) {
                    payByWechat();
                } else {
                    String alpayStr = paymentsResult.getAlipayArg();
                    if (!TextUtils.isEmpty(alpayStr)) {
                        // The confirm button stays disabled until handler or onResume turns it
                        // back on, which blocks a second submission while Alipay runs.
                        mTvPayQueren.setEnabled(false);
                        payByAlipay(alpayStr);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            result.showMessage(getActivity());
        }
        // The progress shown by submitPayment is dismissed in every branch.
        dismissProgress();
    }

    private void saveCouponsAndRefresh(List<Coupons> coupons) {
        // A null list skips saving, but the stored coupon is still re-read and the price
        // refreshed.
        if (coupons != null) {
            CouponsDbHelper.getInstance().saveCoupons(coupons);
        }
        selectedCoupon = CouponsDbHelper.getInstance().getCoupon(Good.MEMBERSHIP.getValue(), selectedMembership.getNo());
        updatePriceDisplay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled chooser results leave the current selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PAY_TYPE) {
                // A missing extra yields -1, which clears the channel label; the value is saved
                // for the next visit either way.
                payType = data.getIntExtra("value_paytype", -1);
                MembershipHelper.setPayType(payType, "good_type_vip");
                updatePayTypeText();
            } else if (requestCode == REQUEST_CODE_RED_PACKET) {
                selectedCoupon = (Coupons) data.getSerializableExtra("extra_red_packet");
                updatePriceDisplay();
            }
        }
    }

    private void updatePayTypeText() {
        if (payType == 11) {
            mTvVipPaytype.setText("支付宝");
        } else if (payType == 14) {
            mTvVipPaytype.setText("微信");
        } else {
            mTvVipPaytype.setText("");
        }
    }


    public void openPayTypeChooser() {
        MobclickAgent.onEvent(getActivity(), "value_cz_hy_Bzffs");

        // PayTypeActivity gets the page key and returns the chosen channel under value_paytype.
        Intent intent = new Intent(getActivity(), PayTypeActivity.class);
        intent.putExtra("page_type", "good_type_vip");
        startActivityForResult(intent, REQUEST_CODE_PAY_TYPE);
    }

    public void openRedPacketChooser() {
        MobclickAgent.onEvent(getActivity(), "value_cz_hy_Bhbyh");

        // The current plan, good type and coupon are passed so the chooser can filter and mark
        // them; the pick comes back under extra_red_packet.
        Intent intent = new Intent(getActivity(), ChoiceRedPacketActivity.class);
        intent.putExtra("fragment_goodno", selectedMembership.getNo());
        intent.putExtra("fragment_good_type", Good.MEMBERSHIP.getValue());
        intent.putExtra("red_packet_key", selectedCoupon);
        startActivityForResult(intent, REQUEST_CODE_RED_PACKET);
    }

    public void openRechargeHelpWeb() {
        // Opens the terms page in the in-app web view through the router, passing an event id with
        // it.
        ArouterNavigator.getInstance().build(getActivity(), UrlHelper.getRouteUrl("activity/WebView"))
                .withString("url", "http://mobile.example/v2/#/recharge")
                .withString("event_id", "wd_hfstk_self_in")
                .navigate();
    }


    /**
     * Re-enables the confirm button when the user comes back, for example from the WeChat app,
     * since payByWechat disables it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTvPayQueren.setEnabled(true);
    }

    /**
     * Sends the order for the selected plan: the coupon id is an empty string when there is none,
     * and coins are sent as All or None by the checkbox. The progress shown here is dismissed in
     * onPaymentResult.
     */
    public void submitPayment() {
        MobclickAgent.onEvent(getActivity(), "value_cz_hy_Bqrzf");
        StatisticsHelper.logEvent(getActivity(), "wd_hycz_qrzf_click");

        showProgress(getString(R.string.progressloading));
        String couponId = selectedCoupon != null ? selectedCoupon.getCouponId() : "";
        UseStudyCoin info = mCbVipXuebi.isChecked() ? UseStudyCoin.All : UseStudyCoin.None;
        VoSendPayReq param = new VoSendPayReq();
        param.setGoodNo(selectedMembership.getNo());
        param.setGoodType(Good.MEMBERSHIP.getValue());
        param.setUseStudyCoin(info.getValue());
        param.setCouponId(couponId);
        param.setPayThrough(payType);
        presenter.sendPay(param);
    }

    /**
     * The API object is created once and reused; if WeChat is missing or too old, a toast is shown
     * and nothing is sent.
     */
    private void payByWechat() {
        String appid = AppConfig.getInstance().getWechatAppId();
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), appid);
        }
        if (!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()) {
            Toast.makeText(getActivity(), "请安装最新版本微信", Toast.LENGTH_SHORT).show();
            return;
        }
        wxApi.registerApp(appid);
        PayReq payReq = buildPayReq(paymentsResult.getWechatArg());
        if (payReq != null) {
            mTvPayQueren.setEnabled(false);
            // sendReq returning false means the request never left, so the button is re-enabled.
            if (!wxApi.sendReq(payReq)) {
                mTvPayQueren.setEnabled(true);
                Toast.makeText(getActivity(), "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the server's prepay fields into a WeChat PayReq, or returns null when the response
     * has none.
     */
    private PayReq buildPayReq(WeChatInfo info) {
        if (info == null) {
            return null;
        }

        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageX();
        req.sign = info.getSign();

        // extData is set to "vip#" followed by this order's payment id.
        req.extData = "vip#" + paymentsResult.getPaymentId();
        EventLogger.debug("wechat1", "----" + req.extData);
        return req;
    }

    /**
     * Created as the fragment is constructed and bound to that thread's looper, so Alipay results
     * posted from the worker thread are handled there and can touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PAY_RESULT_MESSAGE:
                    mTvPayQueren.setEnabled(true);
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    RechargeActivity activity = (RechargeActivity) getActivity();
                    // Status 9000 counts as success, 8000 and 6001 open the host's dialog with the
                    // payment id and a pending or cancelled message, and any other status is
                    // reported as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.onPaySuccess("vip");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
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
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread and the raw result
     * string is handed to handler.
     */
    private void payByAlipay(final String payInfo) {
        Runnable payRunnable = () -> {
            String result = new PayTask(getActivity()).pay(payInfo, true);
            Message msg = new Message();
            msg.what = PAY_RESULT_MESSAGE;
            msg.obj = result;
            handler.sendMessage(msg);
        };//构造一个新的任务
        Thread payThread = new Thread(payRunnable);//启动任务
        payThread.start();
    }

}
