/*
 * Sells a single analysis report for one exam. onCreate reads the exam id and name, binds the
 * views, then starts two independent async loads: loadPaymentInfo refreshes the cached study-coin
 * balance, and loadPricingInfo fetches the coupon and the point-mall good. The fields
 * selectedCoupon, selectedGood and notEligibleForCoupon are set by the pricing load and read later
 * by the pay dialog and updatePriceDisplay. Tapping buy opens a bottom sheet; the built request
 * goes to the presenter, which reports back through showPayResult or showPayError. A completed
 * order, or a successful WeChat or Alipay payment, ends the screen with result code 100.
 */
package com.allalix.hfs4p.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.api.PayIml;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.membercenter.enums.UseStudyCoin;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.report.contract.ExclusiveSchoolReportContract;
import com.allalix.hfs4p.report.present.ExclusiveSchoolReportPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.PaymentsResult;
import com.allalix.yxrequest.payments.entity.ReportGoodList;
import com.allalix.yxrequest.payments.request.VoSendPayReq;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.List;

import kotlin.Unit;

@Route(path = "/app/ExclusiveSchoolReport")
public class NewExclusiveSchoolReportActivity extends BaseActivity implements ExclusiveSchoolReportContract.ExclusiveSchoolReportView {

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String EXTRA_EXAM_ID = "examId";
    public static final String EXTRA_EXAM_NAME = "examName";
    /**
     * Product number of the report good; loadPricingInfo matches it exactly against the goods
     * list.
     */
    public static final String POINT_MALL_GOOD_NO = "pointMall-2001";

    public YxTitleBar3a titleBar37;
    public TextView examNameView;
    public TextView studentNameView;
    public TextView openVipView;
    public TextView priceView;
    public TextView discountView;
    public TextView buyOnceButton;
    public ExclusiveSchoolReportPresenter presenter;

    /**
     * Replaced in onCreate by the intent extra, so it is null when the extra is absent.
     */
    public String examId = "";
    public String tag = NewExclusiveSchoolReportActivity.class.getSimpleName();
    /**
     * Filled by the presenter's first loadReportData callback; null means no coupon, and the price
     * label then says "价格" instead of "原价".
     */
    public Coupons selectedCoupon;
    public ReportGoodList.ReportGood selectedGood;
    /**
     * Holds the first flag from the presenter callback; when true, any coupon is ignored in both
     * the dialog and updatePriceDisplay.
     */
    public boolean notEligibleForCoupon = false;
    public String examName = "";
    public CreditMallService creditMallService = ServiceCreator.create(CreditMallService.class);
    /**
     * Updated only after a successful loadPaymentInfo; the price math reads HfsCommonPref directly
     * instead.
     */
    public float studyCoinBalance = 0;

    /**
     * Both requests run at once and are independent. The second callback reads selectedCoupon, so
     * the "原价" wording depends on the first callback having run already.
     */
    private void loadPricingInfo() {

        addDisposable(this.presenter.queryCouponList(Good.MEMBERSHIP).subscribeWith(new YxSubscriber<List<Coupons>>() {
            @Override
            public void onValue(List<Coupons> t) {
                // Each membership coupon overwrites the VIP label, so when several match, the last
                // one's discount is shown.
                if (!ListUtils.isEmpty(t)) {
                    for (Coupons coupon : t) {

                        if (coupon.getGoodType() == Good.MEMBERSHIP.getValue()) {
                            openVipView.setText("开通会员VIP更划算立减¥" + CommonUtils.formatPrice(coupon.getDiscountValue()));
                        }
                    }
                }
            }
        }));

        presenter.loadReportData(examId, (eligible, coupon) -> {
            // The presenter's first boolean is stored as is; it is true when the coupon must not
            // be applied.
            notEligibleForCoupon = eligible;
            selectedCoupon = coupon;
            if (selectedCoupon != null) {
                discountView.setText("优惠：￥" + CommonUtils.formatPrice(selectedCoupon.getDiscountValue()));
            }
            return Unit.INSTANCE;
        }, getPointMallGood -> {
            // The first good whose number equals POINT_MALL_GOOD_NO is kept; the loop stops at
            // that match.
            if (getPointMallGood != null && !ListUtils.isEmpty(getPointMallGood.getGoodList())) {
                for (ReportGoodList.ReportGood g : getPointMallGood.getGoodList()) {
                    if (g.getNo().equals(POINT_MALL_GOOD_NO)) {
                        selectedGood = g;
                        break;
                    }
                }
            }
            // With no good the price shows as 0; for example, a good priced 10 with a coupon
            // present reads "原价：￥" followed by the formatted 10.
            priceView.setText((selectedCoupon == null ? "价格：¥" : "原价：￥") + CommonUtils.formatPrice(selectedGood == null ? 0 : selectedGood.getPrice()));
            // The button shows only when the school config enables this exam's analysis report and
            // a good was found.
            buyOnceButton.setVisibility(HfsCommonPref.getSchoolConfig().isExamAnalysisReport(examId) && selectedGood != null ? View.VISIBLE : View.GONE);
            buyOnceButton.setOnClickListener((view) -> {
                // Rapid repeat taps are ignored so that only one pay sheet opens.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                showPayDialog();
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public void showRedeemSuccess() {
        loadPricingInfo();
    }

    public final void showPayDialog() {
        AfdDialogsKt.showBottomSheet(this, R.layout.bottom_dialog_pay_view, (v, bottomDialog) -> {

            // A fully transparent window background lets the layout's own shape show.
            bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

            CheckBox cbWx = v.findViewById(R.id.cbWx);
            CheckBox cbZfb = v.findViewById(R.id.cbZfb);
            TextView tvXueBi = v.findViewById(R.id.tvXueBi);
            TextView tvYhqDkXb = v.findViewById(R.id.tvYhqCash);
            View btnPay = v.findViewById(R.id.btnPay);
            CheckBox cbXueBi = v.findViewById(R.id.cbXueBi);
            TextView tvCash = v.findViewById(R.id.tvCash);

            // Same coupon rule as updatePriceDisplay: usable only if not flagged and present.
            boolean couponAvailable = !notEligibleForCoupon && selectedCoupon != null;
            float balance = HfsCommonPref.getStudentFloatValue();
            float couponDiscount = couponAvailable ? selectedCoupon.getDiscountValue() : 0;
            float price = selectedGood != null ? selectedGood.getPrice() : 0;
            // 可用于扣减的学币数量
            float studentCoinForUse = Math.min(balance, selectedGood != null ? Math.max(price - couponDiscount, 0) : 0);

            tvXueBi.setText("学币余额" + Math.max(HfsCommonPref.getStudentFloatValue(), 0));

            VoSendPayReq req = new VoSendPayReq();

            // The coupon id is captured once when the sheet opens; the pay click reuses the same
            // request object.
            if (couponAvailable) {
                req.setCouponId(selectedCoupon.getCouponId());
                tvYhqDkXb.setText("优惠券已抵扣" + CommonUtils.formatPrice(selectedCoupon.getDiscountValue()) + "学币");
                tvYhqDkXb.setVisibility(View.VISIBLE);
            } else {
                req.setCouponId("");
                tvYhqDkXb.setVisibility(View.GONE);
            }

            // The coin choice and pay channel are read at click time, so changes made after the
            // sheet opened take effect.
            btnPay.setOnClickListener((pay) -> {

                req.setGoodType(Good.POINT_MALL_GOOD.getValue());
                // The default is no coins; it becomes Some only when the box is checked and there
                // is a positive amount to deduct.
                req.setUseStudyCoin(UseStudyCoin.None.getValue());
                // 积分商城商品号
                req.setGoodNo(selectedGood.getNo());
                req.setExamId(examId);

                if (cbXueBi.isChecked() && studentCoinForUse > 0) {
                    req.setStudyCoinCount(studentCoinForUse);
                    req.setUseStudyCoin(UseStudyCoin.Some.getValue());
                }

                // 14: WeChat Pay, 111: Alipay
                submitPayRequest(req, cbWx.isChecked() ? 14 : 111);

                // The sheet closes right after the request is handed off; the result comes back
                // through showPayResult.
                bottomDialog.dismiss();
            });

            // WeChat starts selected; the listeners below are set afterwards, so this initial
            // state fires no callbacks.
            cbWx.setChecked(true);
            cbZfb.setChecked(false);

            // Keeps the two boxes opposite. The mirrored listener then sets this box to the value
            // it already has, which CompoundButton ignores, so the pair does not loop.
            cbWx.setOnCheckedChangeListener((buttonView, isChecked) -> {
                cbZfb.setEnabled(false);
                cbZfb.setChecked(!isChecked);
                cbZfb.setEnabled(true);
            });

            cbZfb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                cbWx.setEnabled(false);
                cbWx.setChecked(!isChecked);
                cbWx.setEnabled(true);
            });


            ((TextView) v.findViewById(R.id.tvWx)).setCompoundDrawables(getScaledDrawable(R.drawable.icon_pay_wx, 22.5F, 22.5F), null, null, null);
            ((TextView) v.findViewById(R.id.tvZfb)).setCompoundDrawables(getScaledDrawable(R.drawable.icon_pay_zfb, 22.5F, 22.5F), null, null, null);
            // setCompoundDrawables needs bounds already set, which getScaledDrawable provides.
            tvXueBi.setCompoundDrawables(getScaledDrawable(R.drawable.icon_dq_xue_bi, 22.5F, 21.5F), null, null, null);

            cbXueBi.setChecked(false);

            // Shows the starting price without coins, because the coin box was just unchecked.
            updatePriceDisplay(tvCash, tvXueBi, cbXueBi.isChecked());

            cbXueBi.setOnCheckedChangeListener((buttonView, isChecked) -> {
                updatePriceDisplay(tvCash, tvXueBi, isChecked);
            });

            v.findViewById(R.id.ivClose).setOnClickListener((view) -> {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            });

            return Unit.INSTANCE;
        }).show();
    }

    /**
     * Recomputes the cash due and the coin label for the current coin choice. For example, price
     * 10, coupon 3, balance 12, checked: coin = min(12, 7) = 7, cash = max(10-3-7, 0) = 0, label
     * shows 可用余额 max(12-7, 0) = 5.
     */
    public final void updatePriceDisplay(TextView tvCash, TextView tvXueBi, boolean coinChecked) {
        // Without a good there is nothing to price, so the labels keep their current text.
        if (selectedGood == null) {
            return;
        }

        float price = selectedGood.getPrice();
        float couponDiscount = !notEligibleForCoupon && selectedCoupon != null ? selectedCoupon.getDiscountValue() : 0;
        // 可用于扣减的学币数量
        float coin = coinChecked ? Math.max(Math.min(HfsCommonPref.getStudentFloatValue(), Math.max(price - couponDiscount, 0)), 0) : 0;

        tvXueBi.setText(new StringBuilder("学币余额")
                .append(Math.max(HfsCommonPref.getStudentFloatValue(), 0))
                .append(coin > 0 && coinChecked ? ",可用余额" + (Math.max(HfsCommonPref.getStudentFloatValue() - Math.max(price - couponDiscount, 0), 0)) : "")
                .toString());

        tvCash.setText("￥" + CommonUtils.formatPrice(Math.max(price - couponDiscount - coin, 0)));
    }

    /**
     * A new helper is made for each payment; its success callback ends the screen with the bought
     * result.
     */
    public final PayIml createPayHelper() {
        return new PayIml().setOnSuccessCallback(() -> {
            finishWithResult();
            return Unit.INSTANCE;
        });
    }

    /**
     * Converts dp sizes to pixel bounds, for example 22.5 by 22.5 dp for the pay icons.
     */
    public final Drawable getScaledDrawable(int resId, float width, float height) {
        Drawable d = getDrawable(resId);
        d.setBounds(0, 0, CommonUtils.dp2px(width), CommonUtils.dp2px(height));
        return d;
    }

    /**
     * The helper's success callback calls finishWithResult after a WeChat success.
     */
    public final void startWxPay(PaymentsResult paymentsResult) {
        createPayHelper().payByWechat(paymentsResult, this);
    }

    public final void startAlipay(String arg) {
        // The helper's success callback calls finishWithResult after an Alipay success.
        createPayHelper().payByAlipay(arg, this);
    }

    /**
     * Code 100 tells the caller the report was bought; the cached exam list is reset to empty
     * before closing.
     */
    public final void finishWithResult() {
        final int RESULT_BOUGHT = 100;
        setResult(RESULT_BOUGHT);
        StudentInfoSPCache.setExamList("");
        finish();
    }

    /**
     * A null request is ignored. Otherwise the device IP and channel code are added before the
     * presenter sends it, and the channel is also passed on so the result can be routed.
     */
    public void submitPayRequest(VoSendPayReq payReq, int payThrough) {
        if (payReq == null) {
            return;
        }

        payReq.setIp(CommonUtils.getIpAddress());
        payReq.setPayThrough(payThrough);

        presenter.sendPayRequest(payReq, payThrough);
    }

    /**
     * The loading dialog is dismissed after the request ends, whether it succeeds or fails; only a
     * code 0 response updates the cached balance.
     */
    public final void loadPaymentInfo() {
        showLoadingDialogRes(com.allalix.hfs.R.string.progressloading, false);
        addDisposable(new PaymentsTask().getRePaymentInfo()
                .compose(YxSchedulers.ioToMain())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<RePaymentInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<RePaymentInfo> t) {
                        if (t != null && t.getCode() == 0) {
                            HfsCommonPref.saveRePaymentInfo(t.getData());
                            studyCoinBalance = HfsCommonPref.getStudentFloatValue();
                        }
                    }
                }));
    }

    @Override
    public void showPayError(String msg) {
        showToast(msg);
    }

    @Override
    public void showPayResult(int payThrough, PaymentsResult paymentsResult) {
        // A complete order needs no third-party payment step, so the screen closes at once.
        if (paymentsResult.isComplete()) {
            finishWithResult();
            ToastUtils.showShortText(this, "购买成功");
        } else {
            handlePayResult(payThrough, paymentsResult);
        }
    }

    public void handlePayResult(int payThrough, PaymentsResult paymentsResult) {

        // 14 means WeChat; any other channel is treated as Alipay, and an empty Alipay argument
        // shows the network error toast instead.
        if (payThrough == 14) {
            startWxPay(paymentsResult);
        } else {
            String alipayArg = paymentsResult.getAlipayArg();
            if (!TextUtils.isEmpty(alipayArg)) {
                startAlipay(alipayArg);
            } else {
                Toast.makeText(this, com.allalix.hfs.R.string.error_msg_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exclusive_school_report1);

        // The presenter is created only when none is set yet.
        if (presenter == null) {
            presenter = new ExclusiveSchoolReportPresenter(this);
        }

        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        examName = getIntent().getStringExtra(EXTRA_EXAM_NAME);

        titleBar37 = (YxTitleBar3a) findViewById(R.id.yxTitleBar);

        examNameView = (TextView) findViewById(R.id.tvExamName);
        studentNameView = (TextView) findViewById(R.id.tvStudentName);
        studentNameView.setText("学生：" + StudentInfoSPCache.getStudentName());
        openVipView = (TextView) findViewById(R.id.tvOpenVip);
        // A missing name leaves the label empty rather than showing the prefix with "null".
        examNameView.setText(examName == null ? "" : "考试名称：" + examName);
        priceView = (TextView) findViewById(R.id.tvPrice);
        discountView = (TextView) findViewById(R.id.tvYhqDkSz);

        buyOnceButton = (TextView) findViewById(R.id.btnBuyOnce);

        // Opens the recharge screen with a fixed event id; the price on this screen is not
        // refreshed afterwards.
        openVipView.setOnClickListener((view) -> {
            ARouter.getInstance().build("/user/activity/RechargeActivity")
                    .withString("extra_event_id", "ks_cjzl_dcbg_kthy_pay")
                    .navigation();
        });

        // A base label that loadPricingInfo replaces if a membership coupon arrives.
        openVipView.setText("开通会员VIP更划算");

        // Both loads run after every view is bound, because their callbacks write into those
        // views.
        loadPaymentInfo();
        loadPricingInfo();
    }

}
