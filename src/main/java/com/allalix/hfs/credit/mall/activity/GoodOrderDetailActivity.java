/*
 * Builds and submits an exchange order for one good. onCreate reads the serialized detail, good
 * id, exchange type and origin from the intent, asks a presenter for the user's balances, and
 * wires the plus, minus, submit and earn buttons. refreshPrice recomputes the unit price, the
 * total cost and whether the balance covers it whenever the count or the balances change.
 * showUserPoints stores fresh balances in CreditConfig before calling it. Submit sends an
 * ExchangeReq through a new presenter, and onExchangeSuccess then either opens the success screen
 * or posts a GiveEvent, depending on the origin.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.constants.PointPayThrough;
import com.allalix.hfs.credit.creditTask.activity.CreditTaskActivity;
import com.allalix.hfs.credit.mall.presenter.CreditMallContract;
import com.allalix.hfs.credit.mall.presenter.CreditMallPresenter;
import com.allalix.log.EventLogger;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;
import com.allalix.yxrequest.creditmall.request.ExchangeReq;

import org.greenrobot.eventbus.EventBus;

import com.allalix.hfs.credit.give.entity.GiveEvent;

/**
 * 创建订单 积分购买
 */
public class GoodOrderDetailActivity extends BaseActivity implements CreditMallContract.GoodOrderView {
    @BindView(R2.id.goodNameTv)
    TextView mGoodNameTv;
    @BindView(R2.id.reduceExchangeCountBtn)
    ImageView mReduceExchangeCountBtn;
    @BindView(R2.id.addExchangeCountBtn)
    ImageView mAddExchangeCountBtn;
    @BindView(R2.id.exchangeCountTv)
    TextView mExchangeCountTv;
    @BindView(R2.id.exchangeDesTv)
    TextView mExchangeDesTv;
    @BindView(R2.id.creditCountTv)
    TextView mCreditCountTv;
    @BindView(R2.id.spendCreditCountTv)
    TextView mSpendCreditCountTv;
    @BindView(R2.id.ownCreditCountTv)
    TextView mOwnCreditCountTv;
    @BindView(R2.id.earnCreditTv)
    TextView mEarnCreditTv;
    @BindView(R2.id.submitBtn)
    Button mSubmitBtn;

    /**
     * 1 pays with points and any other value pays with study coins; defaults to 1 when the extra
     * is missing.
     */
    int exchangeType;

    /**
     * Quantity to buy, starting at 1; the minus button never lowers it below 1.
     */
    int exchangeCount = 1;
    /**
     * Total cost last computed by refreshPrice, sent to the success screen as costCount.
     */
    int spendCredit = 0;

    String soldGoodId;

    SoldGoodDetail soldGoodDetail;

    public static final String soldGoodDetailKey = "key_sold_good_detail";


    private int soldGoodFrom = 0;//0:积分兑换 1:赠送

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_order_detail);
        ButterKnife.bind(this);
        CreditMallPresenter presenter = new CreditMallPresenter(this);
        // Balances arrive later through showUserPoints; until then prices are checked against the
        // values CreditConfig already holds.
        presenter.getUserPoints();
        // The detail extra is required: it is dereferenced just below and in every button handler,
        // so a missing one throws a NullPointerException.
        soldGoodDetail = (SoldGoodDetail) getIntent().getSerializableExtra(soldGoodDetailKey);
        soldGoodId = getIntent().getStringExtra(GoodDetailActivity.soldGoodIdKey);
        exchangeType = getIntent().getIntExtra(GoodDetailActivity.exchangeTypeKey, 1);
        soldGoodFrom = getIntent().getIntExtra(GoodDetailActivity.soldGoodFromKey, 0);
        // With a limit of exactly 1 the minus icon starts grey and the hint shows, since the count
        // cannot grow past 1 nor shrink below it.
        if (soldGoodDetail.getPurchaseLimit() == 1) {
            mReduceExchangeCountBtn.setImageResource(R.drawable.jfsc_icon_jian_gray);
            //每人限购一件
            mExchangeDesTv.setVisibility(View.VISIBLE);
            mExchangeDesTv.setText("");
        }
        mAddExchangeCountBtn.setOnClickListener(v -> {
            mExchangeDesTv.setVisibility(View.GONE);
            mReduceExchangeCountBtn.setImageResource(R.drawable.jfsc_icon_jian_default);
            if (soldGoodDetail.getSpecifications() != null && soldGoodDetail.getSpecifications().size() > 0) {
                // Purchase-limit check, skipped when the limit is -1: with a limit of 3 and a
                // count of 3, the count stays at 3 and the hint appears.
                if (exchangeCount >= soldGoodDetail.getPurchaseLimit() && soldGoodDetail.getPurchaseLimit() != -1) {
                    mExchangeDesTv.setVisibility(View.VISIBLE);
                    mExchangeDesTv.setText("已达到限购上限");
                } else if (!(exchangeCount < soldGoodDetail.getSpecifications().get(0).getLeftQuantity())
                        && !TextUtils.equals(String.valueOf(soldGoodDetail.getSpecifications().get(0).getLeftQuantity()), "-0.5")) {
                    mExchangeDesTv.setVisibility(View.VISIBLE);
                    mExchangeDesTv.setText("已达到限购上限");
                } else {
                    exchangeCount++;
                    mExchangeCountTv.setText("" + exchangeCount);
                    refreshPrice();
                }
            }
        });
        // Stops at 1 and greys the minus icon instead; refreshPrice runs on both paths so the
        // button state follows the count.
        mReduceExchangeCountBtn.setOnClickListener(v -> {
            if (exchangeCount > 1) {
                exchangeCount--;
                mExchangeCountTv.setText("" + exchangeCount);
            } else {
                mReduceExchangeCountBtn.setImageResource(R.drawable.jfsc_icon_jian_gray);
                mExchangeDesTv.setVisibility(View.VISIBLE);
                mExchangeDesTv.setText("");
            }
            refreshPrice();
        });
        mSubmitBtn.setOnClickListener(v -> {
            // With no specifications the press does nothing, since the request needs the first
            // specification's key.
            if (soldGoodDetail.getSpecifications() != null && soldGoodDetail.getSpecifications().size() > 0) {
                MobclickAgent.onEvent(this, "");
                EventLogger.i("");
                ExchangeReq req = new ExchangeReq();
                req.setSoldGood(soldGoodId);
                // Type 1 maps to PointPayThrough.CREDIT and anything else to XUEBI, matching the
                // branch taken in refreshPrice.
                req.setPayThrough(exchangeType == 1 ? PointPayThrough.CREDIT.getValue() : PointPayThrough.XUEBI.getValue());
                req.setSpecification(soldGoodDetail.getSpecifications().get(0).getKey());
                req.setNumber(exchangeCount);
                new CreditMallPresenter(this).exchange(req);
            }
        });
        mEarnCreditTv.setOnClickListener(v -> {
            // Opens the credit task screen for points, or routes to the recharge screen with
            // extra_page 1 for study coins.
            if (exchangeType == 1) {
                EventLogger.i("");
                startActivity(new Intent(this, CreditTaskActivity.class));
            } else {
                EventLogger.i("");
                ARouter.getInstance().build("/user/activity/RechargeActivity").withInt("extra_page", 1).navigation(this);
            }
        });
        refreshPrice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so the balance line shows whatever CreditConfig
        // holds, e.g. after earning or recharging on the screens opened by the earn link.
        mEarnCreditTv.setText(exchangeType == 1 ? "" : "");
        mEarnCreditTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGoodNameTv.setText(soldGoodDetail.getName());
        // The study-coin balance is cast to int for display, as it is in the affordability check.
        mOwnCreditCountTv.setText((exchangeType == 1 ? "" : "") + (exchangeType == 1 ? CreditConfig.getCreditCount() : (int) CreditConfig.getXuebiCount()));

    }

    /**
     * Uses only the first specification and does nothing without one. A promotion price of -1
     * falls back to the regular price: price 100, promotion -1 and count 3 give spendCredit 300,
     * so a balance of 250 disables submit while 300 enables it.
     */
    final void refreshPrice() {
        if (soldGoodDetail.getSpecifications() != null && soldGoodDetail.getSpecifications().size() > 0) {
            SoldGoodDetail.SpecificationsBean specificationsBean = soldGoodDetail.getSpecifications().get(0);
            if (exchangeType == 1) {
                int pointPrice = specificationsBean.getPointPromotion() == -1 ? specificationsBean.getPointPrice() : specificationsBean.getPointPromotion();

                mCreditCountTv.setText("" + pointPrice);
                spendCredit = exchangeCount * pointPrice;
                mSpendCreditCountTv.setText("" + spendCredit);
                if (CreditConfig.getCreditCount() < pointPrice * exchangeCount) {
                    mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.r15));
                    mSubmitBtn.setTextColor(getResources().getColor(R.color.r09));
                    mSubmitBtn.setText("");
                    mSubmitBtn.setEnabled(false);
                } else {
                    enableSubmit();
                }
            } else {
                // Same steps for study coins: price 50, promotion 40 and count 2 give a cost of
                // 80.
                int xuebiprice = specificationsBean.getStudyCoinPromotion() == -1 ? specificationsBean.getStudyCoinPrice() : specificationsBean.getStudyCoinPromotion();
                mCreditCountTv.setText("" + xuebiprice);
                spendCredit = exchangeCount * xuebiprice;
                mSpendCreditCountTv.setText("" + spendCredit);
                if ((int) CreditConfig.getXuebiCount() < xuebiprice * exchangeCount) {
                    mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.r15));
                    mSubmitBtn.setTextColor(getResources().getColor(R.color.r09));
                    mSubmitBtn.setText("");
                    mSubmitBtn.setEnabled(false);

                } else {
                    enableSubmit();
                }
            }
        }
    }

    /**
     * Restores the active look that the disabled branches removed and enables the button again.
     */
    private void enableSubmit() {
        mSubmitBtn.setBackgroundResource(R.drawable.yx_btn_a_06_selector);
        mSubmitBtn.setTextColor(getResources().getColor(R.color.c01));
        mSubmitBtn.setText("");
        mSubmitBtn.setEnabled(true);
    }

    @Override
    public void onExchangeSuccess() {
        // Origin 0 opens the success screen with the type and cost and closes this one; any other
        // origin only posts a GiveEvent and leaves this screen open.
        if (soldGoodFrom == 0) {
            Intent intent = new Intent(this, ExchangeSuccessActivity.class);
            intent.putExtra(GoodDetailActivity.exchangeTypeKey, exchangeType);
            intent.putExtra("costCount", spendCredit);
            startActivity(intent);
            finish();
        } else {
            EventBus.getDefault().post(new GiveEvent("success"));
        }

    }

    @Override
    public void showUserPoints(int point, int studyCoin) {
        // Fresh balances are cached in CreditConfig first, because onResume and refreshPrice read
        // them from there and not from these arguments.
        CreditConfig.setCreditCount(point);
        CreditConfig.setXuebiCount(studyCoin);
        mOwnCreditCountTv.setText((exchangeType == 1 ? "" : "") + (exchangeType == 1 ? CreditConfig.getCreditCount() : (int) CreditConfig.getXuebiCount()));
        refreshPrice();
    }


}
