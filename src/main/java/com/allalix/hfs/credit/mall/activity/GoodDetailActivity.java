/*
 * Shows one mall good. onCreate reads the good id and its origin from the intent and asks a
 * CreditMallPresenter for the detail, which comes back through showGoodDetail. That callback fills
 * in the name, HTML description, purchase limit, point and study-coin prices, stock and a picture
 * carousel, and may disable the submit button. Pressing submit picks an exchange type from
 * CreditConfig.getExchangeMode and hands the detail, id, type and origin to
 * GoodOrderDetailActivity. The carousel that showGoodDetail starts is stopped in onDestroy.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.mall.adapter.GoodPictureAdapter;
import com.allalix.hfs.credit.mall.presenter.CreditMallContract;
import com.allalix.hfs.credit.mall.presenter.CreditMallPresenter;
import com.allalix.log.EventLogger;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;

/**
 * 商品详情页
 */
public class GoodDetailActivity extends BaseActivity implements CreditMallContract.GoodDetailView {
    @BindView(R2.id.bannerFL)
    FrameLayout mBannerFl;
    @BindView(R2.id.goodNameTv)
    TextView mGoodNameTv;
    @BindView(R2.id.goodDescriptionTv)
    TextView mGoodDescriptionTv;
    @BindView(R2.id.storeCountTv)
    TextView mStoreCountTv;
    @BindView(R2.id.submitBtn)
    Button mSubmitBtn;

    @BindView(R2.id.goodOriginPriceTv)
    TextView mGoodOriginPriceTv;
    @BindView(R2.id.goodXuebiOriginPriceTv)
    TextView mGoodXuebiOriginPriceTv;
    @BindView(R2.id.goodPromotionPriceTv)
    TextView mGoodPromotionPriceTv;
    @BindView(R2.id.goodXuebiPromotionPriceTv)
    TextView mGoodXuebiPromotionPriceTv;

    @BindView(R2.id.limitBuyCountTv)
    TextView mLimitBuyCountTv;

    @BindView(R2.id.ad_auto_scroll_pager)
    AutoScrollViewPager mAdViewPager;
    @BindView(R2.id.indicator)
    CirclePageIndicator mIndicator;

    /**
     * Id read from the intent in onCreate and forwarded unchanged to the order screen.
     */
    String soldGoodId;
    public static final String soldGoodIdKey = "key_sold_good_id";
    public static final String soldGoodFromKey = "key_sold_good_from";//来自赠送还是兑换

    public static final String exchangeTypeKey = "key_exchange_type";
    private int soldGoodFrom = 0;//0:积分兑换 1:赠送


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        ButterKnife.bind(this);
        MobclickAgent.onEvent(this, "");
        // Makes the banner square by setting its height to the full display width, e.g. a 1080 px
        // wide display gives a 1080 px tall banner.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        mBannerFl.getLayoutParams().height = width;
        soldGoodId = getIntent().getStringExtra(soldGoodIdKey);
        // A missing origin extra defaults to 0; the value is only passed on to the order screen.
        soldGoodFrom = getIntent().getIntExtra(soldGoodFromKey, 0);
        CreditMallPresenter presenter = new CreditMallPresenter(this);
        presenter.getGoodDetail(soldGoodId);
    }

    @Override
    public void showGoodDetail(SoldGoodDetail soldGoodDetail) {
        mGoodDescriptionTv.setText(Html.fromHtml(soldGoodDetail.getDescription()));
        mGoodNameTv.setText(soldGoodDetail.getName());
        // Both -1 and 0 hide the limit line; any other value, such as 2, is shown as its number.
        if (soldGoodDetail.getPurchaseLimit() != -1 && soldGoodDetail.getPurchaseLimit() != 0) {
            mLimitBuyCountTv.setVisibility(View.VISIBLE);
            mLimitBuyCountTv.setText("" + soldGoodDetail.getPurchaseLimit() + "");
        } else {
            mLimitBuyCountTv.setVisibility(View.GONE);

        }
        // Only the first specification is used for prices and stock; with no specifications the
        // price views are left untouched.
        if (soldGoodDetail.getSpecifications() != null && soldGoodDetail.getSpecifications().size() > 0) {
            SoldGoodDetail.SpecificationsBean specificationsBean = soldGoodDetail.getSpecifications().get(0);
            CreditConfig.showPrice(this, mGoodOriginPriceTv, mGoodPromotionPriceTv, specificationsBean.getPointPrice(), specificationsBean.getPointPromotion(), "");
            CreditConfig.showPrice(this, mGoodXuebiOriginPriceTv, mGoodXuebiPromotionPriceTv, specificationsBean.getStudyCoinPrice(), specificationsBean.getStudyCoinPromotion(), "");
        }
        // Zero remaining chances disables submit, and nothing later in this method enables it
        // again.
        if (soldGoodDetail.getLeftChance() == 0) {
            showSubmitDisabled("已达到限购上线");
        }

        if (soldGoodDetail.getSpecifications() != null && soldGoodDetail.getSpecifications().size() > 0) {
            // A stock value whose string form is exactly "-0.5" hides the stock line and is exempt
            // from the sold-out check below; the count text is still set while hidden.
            if (TextUtils.equals(String.valueOf(soldGoodDetail.getSpecifications().get(0).getLeftQuantity()), "-0.5")) {
                mStoreCountTv.setVisibility(View.GONE);
            }
            // The cast truncates toward zero, so 2.9 shows as 2 and -0.5 as 0.
            mStoreCountTv.setText("" + (int) (soldGoodDetail.getSpecifications().get(0).getLeftQuantity()));
            // Zero or negative stock, other than the "-0.5" case, disables submit with an empty
            // label.
            if (soldGoodDetail.getSpecifications().get(0).getLeftQuantity() <= 0 && !TextUtils.equals(String.valueOf(soldGoodDetail.getSpecifications().get(0).getLeftQuantity()), "-0.5"))
                showSubmitDisabled("");
        }
        if (soldGoodDetail.getPictures() != null) {
            GoodPictureAdapter adapter = new GoodPictureAdapter(getContext(),
                    soldGoodDetail.getPictures());
            mAdViewPager.setInterval(3000);
            mAdViewPager.setAutoScrollDurationFactor(4);
            mAdViewPager.startAutoScroll();
            mAdViewPager.setAdapter(adapter);
            mIndicator.setViewPager(mAdViewPager);
            // The indicator is hidden for a single picture; with a null picture list the whole
            // carousel block is skipped.
            mIndicator.setVisibility(soldGoodDetail.getPictures().size() > 1 ? View.VISIBLE : View.GONE);
        }

        mSubmitBtn.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "");
            EventLogger.i("");
            // Mode 0 lets the user choose type 1 or 2 in a dialog, mode 1 goes straight to type 1,
            // and any other mode goes to type 2; the order screen treats type 1 as points and
            // anything else as study coins.
            if (CreditConfig.getExchangeMode(soldGoodDetail) == 0) {
                DialogUtil.createChoiceDialog(this, "", "",
                        view -> openOrderDetail(soldGoodDetail, 1),
                        view -> openOrderDetail(soldGoodDetail, 2))
                        .setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else if (CreditConfig.getExchangeMode(soldGoodDetail) == 1) {
                openOrderDetail(soldGoodDetail, 1);
            } else {
                openOrderDetail(soldGoodDetail, 2);
            }
        });
    }

    /**
     * The whole detail object goes into the intent so the order screen can render it without
     * another fetch; that screen reads it back with getSerializableExtra.
     */
    private void openOrderDetail(SoldGoodDetail soldGoodDetail, int exchangeType) {
        Intent intent = new Intent(this, GoodOrderDetailActivity.class);
        intent.putExtra(exchangeTypeKey, exchangeType);
        intent.putExtra(soldGoodIdKey, soldGoodId);
        intent.putExtra(GoodOrderDetailActivity.soldGoodDetailKey, soldGoodDetail);
        intent.putExtra(soldGoodFromKey, soldGoodFrom);
        startActivity(intent);
    }


    /**
     * Greys out the button, disables it and replaces its text with the label the caller passes.
     */
    private void showSubmitDisabled(String disabledInfo) {
        mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.r15));
        mSubmitBtn.setTextColor(getResources().getColor(R.color.r09));
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setText(disabledInfo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto scroll started in showGoodDetail.
        mAdViewPager.stopAutoScroll();

    }
}
