/*
 * Checkout screen that sells a point-mall good for cash, optionally offset by study coins.
 * onCreate binds views, reads the good code, exchange body and ad id, and builds the presenter.
 * The presenter then delivers the goods list to showPointGoods, which picks the entry matching
 * goodCode and fills in the price. Confirming builds a VoSendPayReq from that entry, the coin
 * offset and the chosen pay type. showPaymentResult then either jumps straight to
 * ConsumePaySuccessActivity or starts WeChat or Alipay through PayIml, whose callbacks open the
 * success screen or an error dialog.
 */
package com.allalix.user.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.UiThread;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.exchange.ConfigInfo;
import com.allalix.user.exchange.presenter.ConsumePaymentContract;
import com.allalix.user.exchange.presenter.ConsumePaymentPresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.PointMails;
import com.allalix.yxrequest.payments.request.VoSendPayReq;

import java.io.Serializable;
import java.util.List;

import kotlin.Unit;

public class ConsumePaymentActivity extends BaseActivity implements View.OnClickListener, ConsumePaymentContract.View {

    public static final String EXTRA_AD_ID = "ad_id";
    public final static int RESULT_PAY_FAILED = 50000;
    /**
     * Set as the activity result by openPaySuccess just before finishing.
     */
    public final static int RESULT_PAY_SUCCESS = 50001;
    /**
     * Request code for PayTypeActivity; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_PAY_TYPE = 1;
    public String wxId;
    public TextView tvGoodName;//商品
    public TextView tvGoodPrice;//价格
    public TextView tvPayType;//支付方式
    public RelativeLayout rlVipPay;//支付方式
    public CheckBox cbVipXuebi;
    public RelativeLayout xueBiContent;//学币
    public TextView yueXueCountTv;
    public TextView kediKouXueCountTv;
    public TextView tvPriceNeed;//实付金额
    public TextView tvTiaokuan;
    public TextView tvPayConfirm;


    public VirtualGoodCode goodCode;
    public Serializable exchangeBody;
    public ConsumePaymentContract.Presenter presenter;
    /**
     * Holds the last value passed to showPaymentResult.
     */
    public PaymentsResult paymentsResult;//后台返回之支付参数
    public YxAlertDialog alertDialog;//弹窗
    public String adId;
    /**
     * Initialised when the activity is constructed from the value saved under "good_type_live".
     * onActivityResult updates it and saves it again.
     */
    public int payType = ConfigInfo.getLiveGoodType();//默认14微信,111为支付宝;
    /**
     * Coins to deduct, recomputed by refreshPriceView and sent as-is by submitPay.
     */
    public float studyCoinCount = 0;//学币
    /**
     * Null until showPointGoods finds a match; refreshPriceView and submitPay depend on it.
     */
    public PointMails.PointGoodsBean pointGoods;

    /**
     * Builds a fresh PayIml on each call, with Kotlin-style callbacks that return Unit.INSTANCE.
     * Success opens the success screen. Cancel and failure both show an error dialog whose OK
     * button leads to the order list.
     */
    private PayIml createPayHelper() {
        return new PayIml()
                .setOnSuccessCallback(() -> {
                    openPaySuccess("live");
                    return Unit.INSTANCE;
                })
                .setOnCancelCallback(() -> {
                    showErrorDialog("支付取消");
                    return Unit.INSTANCE;
                })
                .setOnFailureCallback(errorCode -> {
                    showErrorDialog("支付失败");
                    return Unit.INSTANCE;
                });
    }

    private void readIntentExtras() {
        this.goodCode = (VirtualGoodCode) getIntent().getSerializableExtra(ConsumePaySuccessActivity.EXTRA_GOOD_CODE);
        this.exchangeBody = getIntent().getSerializableExtra(ConsumePaySuccessActivity.EXTRA_EXCHANGE_BODY);
        this.adId = getIntent().getStringExtra(EXTRA_AD_ID);
    }

    /**
     * Asks the presenter for goods first, because the price can only be shown once showPointGoods
     * supplies a match. The deduction line starts hidden and follows the coin checkbox.
     */
    private void initData() {
        UmengEvent.onEvent(this, "value_xjzf_Pxjzf");
        presenter.loadPointGoods();
        setPayType(payType);
        refreshPayTypeView();
        kediKouXueCountTv.setVisibility(View.GONE);
        cbVipXuebi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggling the box before the goods arrive only changes visibility, since
            // refreshPriceView needs pointGoods.
            if (null != pointGoods) {
                refreshPriceView();
            }
            if (isChecked) {
                kediKouXueCountTv.setVisibility(View.VISIBLE);
            } else {
                kediKouXueCountTv.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // Shows the enum name first; setPointGoods later replaces it with the server's good name.
        tvGoodName.setText(goodCode.getName());
        tvTiaokuan.setText(Html.fromHtml("《<u>好分数条款</u>》"));
        rlVipPay.setOnClickListener(this);
        tvPayConfirm.setOnClickListener(this);
        tvTiaokuan.setOnClickListener(this);
    }

    public int getPayType() {
        return payType;
    }

    public void openRecharge() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.webUrl("#/recharge?main=0"));
        startActivityWithEventId(intent, "wd_hfstk_self_in");
    }

    /**
     * Forwards the same good code and exchange body so ConsumePaySuccessActivity can complete the
     * exchange. It then reports RESULT_PAY_SUCCESS and closes this screen.
     */
    public void openPaySuccess(String live) {
        Intent intent = new Intent(this, ConsumePaySuccessActivity.class);
        intent.putExtra(ConsumePaySuccessActivity.EXTRA_GOOD_CODE, goodCode);
        intent.putExtra(ConsumePaySuccessActivity.EXTRA_EXCHANGE_BODY, exchangeBody);
        startActivity(intent);
        setResult(ConsumePaymentActivity.RESULT_PAY_SUCCESS);
        finish();

    }

    public final void submitPay(int which) {
        // Does nothing until a matching good has been loaded, so a tap on confirm before that is
        // ignored.
        if (pointGoods == null) {
            return;
        }
        showProgress(getString(R.string.progressloading));
        VoSendPayReq vo = new VoSendPayReq();
        vo.setGoodNo(pointGoods.getNo());
        vo.setGoodType(Good.POINT_MALL_GOOD.getValue());
        // which is the value of UseStudyCoin.All or None, chosen by the checkbox. studyCoinCount
        // is the amount computed by the last refreshPriceView.
        vo.setUseStudyCoin(which);
        vo.setStudyCoinCount(studyCoinCount);
        vo.setIp(CommonUtils.getIpAddress());
        vo.setPayThrough(getPayType());//方式
        presenter.sendPayment(vo);
    }


    @Override
    public void showPointGoods(List<PointMails.PointGoodsBean> list) {
        // Takes the first entry whose good code equals goodCode. With no match or an empty list,
        // pointGoods stays null.
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGoodCode() == goodCode.getCode()) {
                    setPointGoods(list.get(i));
                    return;
                }
            }
        }

    }

    public final void setPointGoods(PointMails.PointGoodsBean pointGoodsBean) {
        pointGoods = pointGoodsBean;
        tvGoodName.setText(pointGoods.getName());
        tvGoodPrice.setText(pointGoodsBean.getCost() + "元");
        refreshPriceView();
    }

    public void refreshPriceView() {
        // Example: balance 5, cost 12, box checked gives studyCoinCount 5 and "7.00元". Balance 20
        // gives studyCoinCount 12 and "0.00元", so the deduction never exceeds the price.
        float xueBiBalance = ConfigInfo.getStudyCoinBalance();
        float currentGoodPrice = pointGoods.getCost();
        studyCoinCount = 0;
        // With no positive balance the checkbox is disabled and the deduction stays 0.
        if (xueBiBalance > 0) {
            cbVipXuebi.setEnabled(true);
            yueXueCountTv.setText("余额：" + CommonUtils.formatFloat(xueBiBalance));
            // studyCoinCount stays 0 unless the box is checked.
            if (cbVipXuebi.isChecked()) {// checkBox选中
                studyCoinCount = Math.min(xueBiBalance, currentGoodPrice);
                currentGoodPrice = currentGoodPrice - studyCoinCount;
            }
        } else {
            cbVipXuebi.setEnabled(false);
            yueXueCountTv.setText(getString(R.string.xuebi_balance_count, CommonUtils.formatFloat(xueBiBalance)));
        }
        kediKouXueCountTv.setText("- " + CommonUtils.formatFloat(studyCoinCount) + "元");
        tvPriceNeed.setText(String.format("%.2f", currentGoodPrice) + "元");
    }

    public void refreshPayTypeView() {
        String name = "";
        // Any value other than 111 or 14, such as the -1 fallback from onActivityResult, shows an
        // empty name.
        if (payType == 111) {
            name = "支付宝";
        } else if (payType == 14) {
            name = "微信";
        }
        tvPayType.setText(name);
    }


    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Used for both cancel and failure. OK opens the order list web page and closes this activity.
     */
    public void showErrorDialog(String msg) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(ConsumePaymentActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Intent intent = new Intent(ConsumePaymentActivity.this, WebViewActivity.class);
            intent.putExtra("url", Constants.webUrl("/#/order/orderList"));
            startActivity(intent);
            finish();
        });
        builder.create().show();
    }

    @UiThread
    public void bindViews(ConsumePaymentActivity activity, View view) {
        activity.tvGoodName = Utils.findRequiredViewAsType(view, R.id.tv_name_good, "field 'mTvNameGood'", TextView.class);
        activity.tvGoodPrice = Utils.findRequiredViewAsType(view, R.id.tv_price_good, "field 'mTvPriceGood'", TextView.class);
        activity.tvPayType = Utils.findRequiredViewAsType(view, R.id.tv_vip_paytype, "field 'mTvVipPaytype'", TextView.class);
        activity.rlVipPay = Utils.findRequiredViewAsType(view, R.id.rl_vip_pay, "field 'mRlVipPay'", RelativeLayout.class);
        activity.cbVipXuebi = Utils.findRequiredViewAsType(view, R.id.cb_vip_xuebi, "field 'mCbVipXuebi'", CheckBox.class);
        activity.xueBiContent = Utils.findRequiredViewAsType(view, R.id.xueBiContent, "field 'mXueBiContent'", RelativeLayout.class);
        activity.yueXueCountTv = Utils.findRequiredViewAsType(view, R.id.yueXueCountTv, "field 'mYueXueCountTv'", TextView.class);
        activity.kediKouXueCountTv = Utils.findRequiredViewAsType(view, R.id.kediKouXueCountTv, "field 'mKediKouXueCountTv'", TextView.class);
        activity.tvPriceNeed = Utils.findRequiredViewAsType(view, R.id.tv_price_need, "field 'mTvPriceNeed'", TextView.class);
        activity.tvTiaokuan = Utils.findRequiredViewAsType(view, R.id.tv_tiaokuan, "field 'mTvTiaokuan'", TextView.class);
        activity.tvPayConfirm = Utils.findRequiredViewAsType(view, R.id.tv_pay_queren, "field 'mTvPayQueren'", TextView.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra gives -1. The chosen type is saved under "good_type_live", the key
        // getLiveGoodType reads, so the next visit starts with it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PAY_TYPE) {
            setPayType(data.getIntExtra("value_paytype", -1));
            ConfigInfo.saveGoodType(getPayType(), "good_type_live");
            refreshPayTypeView();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.rl_vip_pay) {//支付方式
            // Resolves the PayTypeActivity class through ARouter's route table so it can be
            // started for a result.
            Postcard postcard = ARouter.getInstance().build("/user/activity/PayTypeActivity");
            LogisticsCenter.completion(postcard);
            intent = new Intent(this, postcard.getDestination());
            intent.putExtra("page_type", "good_type_live");
            startActivityForResult(intent, REQUEST_PAY_TYPE);
        } else if (id == R.id.tv_tiaokuan) {
            openRecharge();//打开另外一个购买页面
        } else if (id == R.id.tv_pay_queren) {
            // The payment is submitted only when ShieldUtil.checkH5Shield returns false.
            if (!ShieldUtil.checkH5Shield(this)) {
                UmengEvent.onEvent(this, "value_xjzf_Bqrzf");
                // The checkbox alone decides between UseStudyCoin.All and UseStudyCoin.None.
                int which = (cbVipXuebi.isChecked() ? UseStudyCoin.All : UseStudyCoin.None).getValue();
                submitPay(which);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_payment_consume, R.id.title);
        bindViews(this, getWindow().getDecorView());
        readIntentExtras();
        wxId = HfsApp.getInstance().getWxId();
        presenter = new ConsumePaymentPresenter(this);
        // Without both extras, the screen closes before initView, initData or any goods request.
        if (this.exchangeBody == null || this.goodCode == null) {
            showToast("购买信息错误");
            finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        tvPayConfirm.setEnabled(true);//按钮可用
    }
    @Override
    public void showPaymentResult(PaymentsResult paymentsResult) {
        this.paymentsResult = paymentsResult;
        //后端已完成支付则直接跳转成功页
        if (paymentsResult.isComplete()) {
            openPaySuccess("live");
            return;
        }
        // Only 14 goes to WeChat; every other pay type takes the Alipay branch.
        if (getPayType() == 14) {
            createPayHelper().payByWechat(paymentsResult, this);//微信支付
        } else {
            String alipayArg = paymentsResult.getAlipayArg();
            // An empty Alipay argument shows the network error toast and leaves the confirm button
            // enabled.
            if (!TextUtils.isEmpty(alipayArg)) {
                tvPayConfirm.setEnabled(false);//支付时,按钮不可用,防止连点;支付取消后,onResume(),可用
                createPayHelper().payByAlipay(alipayArg, this);//支付宝支付
            } else {
                Toast.makeText(this, R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
