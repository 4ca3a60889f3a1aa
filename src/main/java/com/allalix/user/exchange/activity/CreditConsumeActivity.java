/*
 * Shows a screen where the user gets or spends a virtual-good ticket, paying with points or study
 * coin, using a member's free chance, or going to membership recharge. onCreate checks the intent
 * extras, creates the presenter and starts loads; the presenter answers through the View
 * callbacks. showFreeChance always chains into loadTicketInfo, and showTicket stores the tickets
 * and calls bindTickets. bindTickets works out priceMode and ownStatus, then calls updateBuyStatus
 * and updatePriceText, which set which buttons and price text are visible. Purchases raise the
 * owned count locally and rebind, and the EventBus registration from onCreate is removed in
 * onDestroy.
 */
package com.allalix.user.exchange.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.ParentJumpUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import butterknife.internal.Utils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.BTitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.user.R;
import com.allalix.user.exchange.ConfigInfo;
import com.allalix.user.exchange.fragment.RankAnalysisConsumeFragment;
import com.allalix.user.exchange.presenter.CreditConsumeContract;
import com.allalix.user.exchange.presenter.CreditConsumePresenter;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through ARouter by this path, and needs the serializable extras "exchangeBody" and
 * "goodCode", or onCreate closes the screen.
 */
@Route(path = "/user/CreditConsumeActivity")
public class CreditConsumeActivity extends BaseActivity implements CreditConsumeContract.View, AdContract.View {

    /**
     * Values for priceMode. bindTickets chooses one from the ticket's point and coin prices, and
     * updateButtonState and updatePriceText switch on it.
     */
    public static final int MODE_DISABLED = 1;

    public static final int MODE_POINTS = 2;

    public static final int MODE_STUDY_COIN = 3;

    public static final int MODE_POINTS_OR_COIN = 4;

    public static final int MODE_EXAM_ANALYSIS_COIN = 5;

    public static final int MODE_MEMBER_ONLY = 6;

    /**
     * Values for ownStatus. It starts at STATUS_BUY, and the shown code only moves it to
     * STATUS_OWNED (bindTickets) or STATUS_FREE_CHANCE (updateBuyStatus), never back to
     * STATUS_BUY.
     */
    public static final int STATUS_OWNED = 1;

    public static final int STATUS_BUY = 2;

    public static final int STATUS_FREE_CHANCE = 3;
    public TextView cardNameView;
    public TextView needCountView;
    public TextView cardCountView;
    public Button creditBuyButton;
    public Button xuebiBuyButton;
    public LinearLayout buyCardLayout;
    public Button immediatelyUseButton;
    public TextView creditCountView;
    public TextView xuebiCountView;
    public FrameLayout extendFrame;
    public RelativeLayout creditCountLayout;
    public RelativeLayout xuebiCountLayout;
    public View topMiddleLine;
    public TextView tobeMemberView;
    public LinearLayout memberLayout;
    public YxTitleContainer titleContainer;
    public TextView freeChanceView;
    public LinearLayout goParentLayout;
    public LinearLayout consumeHeadLayout;
    public TextView payTipView;
    public BTitleBarFactory titleBarFactory;
    public VirtualGoodCode virtualGoodCode;
    public CreditConsumeContract.Presenter presenter;
    /**
     * Passed unchanged to presenter.useTicket and to ConsumePaymentActivity. When it is an
     * ExchangeServiceReq, showAnalysisFragment also reads examId and adId from its params.
     */
    public Serializable exchangeBody;
    /**
     * Null until showTicket runs; onExchangeSuccess and onActivityResult read its owning count, so
     * they need tickets to have loaded first.
     */
    public CreditTickets creditTickets;
    public FragmentManager fragmentManager;
    public AdPresenter adPresenter;
    public boolean isParentClient;
    /**
     * Stays MODE_DISABLED until bindTickets has run.
     */
    public int priceMode = MODE_DISABLED;
    public int ownStatus = STATUS_BUY;
    public boolean hasPrice = false;
    public String examId;
    public String adId;

    /**
     * Created only for the exam-analysis good when ads are enabled; showTicket and showAds check
     * it for null before use.
     */
    public RankAnalysisConsumeFragment analysisFragment;
    public FreeChance freeChance;

    /**
     * Besides binding, the exam-analysis good with its fragment present starts a request for ad
     * type 504 and hands the tickets to the fragment; showAds only accepts results of that same
     * type.
     */
    @Override
    public void showTicket(CreditTickets creditTickets) {
        this.creditTickets = creditTickets;
        bindTickets(creditTickets);
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS && analysisFragment != null) { //试卷分析进入广告请求
            adPresenter = new AdPresenter(this);
            adPresenter.loadAd(504);
            analysisFragment.setCreditTickets(creditTickets);
        }
    }

    @Override
    public void showNotEnoughPoints() {
        showToast("您的积分不足");
    }

    /**
     * A failed ad load is ignored, so the fragment keeps no banner data.
     */
    @Override
    public void showAdLoadFailed(int adType) {

    }

    /**
     * Looks up the fragment by tag first, so an existing instance is reused instead of adding a
     * second one, and the same tag string must be used for both find and add.
     * executePendingTransactions runs the add at once, so the fragment is in the manager straight
     * away.
     */
    public void showAnalysisFragment() {
        String fragmentExamId;
        if (exchangeBody instanceof ExchangeServiceReq) {
            fragmentExamId = ((ExchangeServiceReq) exchangeBody).getParams().getExamId();
            examId = fragmentExamId;
            adId = ((ExchangeServiceReq) exchangeBody).getParams().getAdId();
        } else {
            // Any other body type gives the fragment an empty exam id and leaves examId and adId
            // null, so no "ad_id" extra is sent later.
            fragmentExamId = "";
        }
        analysisFragment = (RankAnalysisConsumeFragment) fragmentManager.findFragmentByTag("RankAnalysisConsumeFragment");
        if (analysisFragment == null) {
            analysisFragment = RankAnalysisConsumeFragment.newInstance(fragmentExamId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(extendFrame.getId(), analysisFragment, "RankAnalysisConsumeFragment").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Logs the click and asks the presenter to buy the loaded tickets with points.
     */
    public void onCreditBuyClick() {
        UmengEvent.onEvent(this, "jf_gnqtcf_Bjfgm");
        presenter.exchangeWithPoints(creditTickets);
    }

    public void onEarnCreditClick() {
        UmengEvent.onEvent(this, "jf_gnqtcf_Bzjf");
    }

    /**
     * In MODE_EXAM_ANALYSIS_COIN the purchase happens in ConsumePaymentActivity under request code
     * 50000, which onActivityResult checks. Every other mode pays with study coin through the
     * presenter.
     */
    public void onXuebiBuyClick() {
        if (priceMode == MODE_EXAM_ANALYSIS_COIN) {//试卷分析学币购买选项
            UmengEvent.onEvent(this, "jf_gnqtcf_Bljgm");
            Intent intent = new Intent(this, ConsumePaymentActivity.class);
            // "ad_id" is sent only when the exchange body gave a non-empty ad id.
            if (!TextUtils.isEmpty(adId)) {
                intent.putExtra("ad_id", adId);
            }
            intent.putExtra("goodCode", virtualGoodCode);
            intent.putExtra("exchangeBody", exchangeBody);
            startActivityForResult(intent, 50000);
        } else {
            UmengEvent.onEvent(this, "jf_gnqtcf_Bxbgm");
            presenter.exchangeWithStudyCoin(creditTickets);
        }
    }

    /**
     * Logs the click and opens the study-coin recharge route.
     */
    public void onEarnXuebiClick() {
        UmengEvent.onEvent(this, "jf_gnqtcf_Bcxb");
        ARouter.getInstance()
                .build("/user/activity/XueBiRechargeActivity")
                .navigation();
    }

    /**
     * Uses a ticket for this good with the original exchange body; the result comes back to the
     * caller through showUseResult.
     */
    public void onImmediateUseClick() {
        UmengEvent.onEvent(this, "jf_gnqtcf_Bljsy");
        presenter.useTicket(virtualGoodCode, exchangeBody);
    }

    /**
     * Raises the owned count locally instead of reloading. For example, a count of 0 becomes 1,
     * and bindTickets then sets ownStatus to STATUS_OWNED so only the "use now" button is shown.
     */
    @Override
    public void onExchangeSuccess() {
        startActivity(new Intent(this, ConsumeExchangeSuccessActivity.class));
        creditTickets.setOwningCount(creditTickets.getOwningCount() + 1);
        bindTickets(creditTickets);
    }

    /**
     * Only the first ad in the list is used, and only when its type is 504 and the exam-analysis
     * fragment exists.
     */
    @Override
    public void showAds(List<AdData> data, int adType) {
        if (adType == 504 && data != null && data.size() > 0) {
            if (analysisFragment != null) {
                analysisFragment.setAdData(data.get(0));
                analysisFragment.loadBannerImage(data.get(0).getPicUrl());
            }
        }
    }

    @Override
    public void showProgress(String message) {
        super.showProgressWithCancel(message, false);
    }

    /**
     * The presenter's loads end with hideProgress, so this screen's loading is the progress dialog.
     */
    @Override
    public void showLoading2() {
        showProgress("加载中...");
    }

    /**
     * Returns the use result to the caller as RESULT_OK under the "yxHttpResult" extra and closes
     * this screen.
     */
    @Override
    public void showUseResult(YxHttpResult yxHttpResult) {
        Intent intent = new Intent();
        intent.putExtra("yxHttpResult", yxHttpResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Logs an event and/or saves a member-purchase path depending on the good. Every branch,
     * default included, then opens the same recharge route.
     */
    public void onTobeMemberClick() {
        switch (virtualGoodCode) {
            case FUNCTION_EXAM_ANALYSIS:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bpmfx");
                BuyMemberPathHelp.savePath(this, "ks_gmym_cwhyjs_click");
                break;
            case FUNCTION_CROSS:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bbjcy");
                break;
            case FUNCTION_SPECIFIC_PRACTICE:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bznlx");
                BuyMemberPathHelp.savePath(this, "znlx_gmym_cwhyjs_click");
                break;
            case FUNCTION_KNOWLEDGE_PRACTICE:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bzsdlx");
                BuyMemberPathHelp.savePath(this, "tbx_gmym_cwhyjs_click");
                break;
            case FUNCTION_EXAM_PK:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bcjpk");
                break;
            case FUNCTION_CUOTIBEN_UNLOCK:
                BuyMemberPathHelp.savePath(this, "ctb_gmym_cwhyjs_click");
                break;
            case FUNCTION_EXAM_GOSSIP:
                BuyMemberPathHelp.savePath(this, "bgbg_gmym_cwhyjs_click");
                break;
            case FUNCTION_PAPER_STATISTICS_ANALYSIS:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Btjfx");
                BuyMemberPathHelp.savePath(this, "ks_gmym_cwhyjs_click");
                break;
            case FUNCTION_XUEBA_ANSWER:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bxbda");
                break;
            case FUNCTION_SIMULATION:
                UmengEvent.onEvent(this, "jf_gnqtcf_cwhy_Bmncj");
                break;
            default:
                break;
        }
        ARouter.getInstance()
                .build("/user/activity/RechargeActivity")
                .navigation();
    }

    /**
     * Only result code 50001 for request 50000 counts as a completed purchase. Any other result,
     * including cancellation, leaves the count unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50000 && resultCode == 50001) {
            creditTickets.setOwningCount(creditTickets.getOwningCount() + 1);
            bindTickets(creditTickets);
        }
    }

    /**
     * Order matters here. Views are bound before any field use, the extras are checked before the
     * presenter exists so a bad intent finishes without loading, and fragmentManager is set before
     * showAnalysisFragment needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_consume);
        bindViews(this, getWindow().getDecorView());
        isParentClient = HfsApp.getInstance().isParentClient();
        exchangeBody = getIntent().getSerializableExtra("exchangeBody");
        virtualGoodCode = (VirtualGoodCode) getIntent().getSerializableExtra("goodCode");
        titleBarFactory = (BTitleBarFactory) titleContainer.getTitleBarFactory();
        titleBarFactory.hideRightContainer();
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // On this early return the EventBus registration at the end of onCreate does not happen.
        if (exchangeBody == null || virtualGoodCode == null) {
            showToast("购买信息错误");
            finish();
            return;
        }
        logPageEntry();
        presenter = new CreditConsumePresenter(this);
        presenter.loadCurrency();
        showLoading2();
        // Free chances are fetched only for functions the presenter supports and for VIP users.
        // showFreeChance then calls loadTicketInfo, so ticket info loads on both paths.
        if (presenter.supportsFunction(virtualGoodCode) && ConfigInfo.isVip()) {
            presenter.loadFreeChance(virtualGoodCode);
        } else {
            presenter.loadTicketInfo(virtualGoodCode);
        }
        fragmentManager = getSupportFragmentManager();
        // The extra frame is shown only for the exam-analysis good when the app allows ads.
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS && HfsApp.getInstance().isShowAd()) {
            extendFrame.setVisibility(View.VISIBLE);
            showAnalysisFragment();
        } else {
            extendFrame.setVisibility(View.GONE);
        }

        // Parent clients never see the points count. With parent pay hidden, a parent loses the
        // whole header and a student loses the coin count and the divider.
        if (isParentClient) {
            creditCountLayout.setVisibility(View.GONE);
            topMiddleLine.setVisibility(View.GONE);
            xuebiCountLayout.setVisibility(View.VISIBLE);
            if (ShieldUtil.isParentPayHiddenForClient()) {
                consumeHeadLayout.setVisibility(View.GONE);
            } else {
                consumeHeadLayout.setVisibility(View.VISIBLE);
            }
        } else {
            creditCountLayout.setVisibility(View.VISIBLE);
            if (ShieldUtil.isParentPayHiddenForClient()) {
                xuebiCountLayout.setVisibility(View.GONE);
                topMiddleLine.setVisibility(View.GONE);
            } else {
                xuebiCountLayout.setVisibility(View.VISIBLE);
                topMiddleLine.setVisibility(View.VISIBLE);
            }
        }

        // VIP users get no membership prompt. Others get button and text colours by client type,
        // and the prompt text depends on presenter.supportsFunction.
        if (ConfigInfo.isVip()) {
            memberLayout.setVisibility(View.GONE);
        } else {
            if (isParentClient) {
                tobeMemberView.setTextColor(getResources().getColor(R.color.y07));
                xuebiBuyButton.setBackgroundResource(R.drawable.bg_button_buy_parent);
                creditBuyButton.setBackgroundResource(R.drawable.bg_button_buy_parent);
            } else {
                xuebiBuyButton.setBackgroundResource(R.drawable.bg_button_buy_student);
                creditBuyButton.setBackgroundResource(R.drawable.bg_button_buy_student);
                tobeMemberView.setTextColor(getResources().getColor(R.color.r01));
            }
            if (ShieldUtil.isParentPayHiddenForClient()) {
                memberLayout.setVisibility(View.GONE);
            } else {
                memberLayout.setVisibility(View.VISIBLE);
            }
            if (presenter.supportsFunction(virtualGoodCode)) {
                if (isParentClient) {
                    tobeMemberView.setText("了解更多会员功能");
                } else {
                    tobeMemberView.setText(R.string.consume_bottom_credit_tip);
                }
            } else {
                tobeMemberView.setText(R.string.consume_bottom_member_tip);
            }
        }
        // Registered last, so only screens that passed the extras check receive ReChargeEvent.
        EventBus.getDefault().register(this);
    }

    // Binds the layout's views and click handlers to the target activity.
    @UiThread
    public void bindViews(CreditConsumeActivity target, View source) {
        // Each required lookup fails instead of returning null when the layout lacks the id. The
        // quoted text only names the field in that failure message.
        target.cardNameView = Utils.findRequiredViewAsType(source, R.id.cardNameTv, "field 'mCardNameTv'", TextView.class);
        target.needCountView = Utils.findRequiredViewAsType(source, R.id.needXuebiCountTv, "field 'mNeedXuebiCountTv'", TextView.class);
        target.cardCountView = Utils.findRequiredViewAsType(source, R.id.cardCountTv, "field 'mCardCountTv'", TextView.class);
        target.creditBuyButton = Utils.findRequiredViewAsType(source, R.id.creditBuyBtn, "field 'mCreditBuyBtn'", Button.class);
        // The click lambdas call back into target, so the listeners stay tied to this activity
        // instance.
        target.creditBuyButton.setOnClickListener(v -> target.onCreditBuyClick());
        target.xuebiBuyButton = Utils.findRequiredViewAsType(source, R.id.xuebiBuyBtn, "field 'mXuebiBuyBtn'", Button.class);
        target.xuebiBuyButton.setOnClickListener(v -> target.onXuebiBuyClick());
        target.buyCardLayout = Utils.findRequiredViewAsType(source, R.id.buyCardLy, "field 'mBuyCardLy'", LinearLayout.class);
        target.immediatelyUseButton = Utils.findRequiredViewAsType(source, R.id.immediatelyUseBtn, "field 'mImmediatelyUseBtn'", Button.class);
        target.immediatelyUseButton.setOnClickListener(v -> target.onImmediateUseClick());
        target.creditCountView = Utils.findRequiredViewAsType(source, R.id.creditCountTv, "field 'mCreditCountTv'", TextView.class);
        target.xuebiCountView = Utils.findRequiredViewAsType(source, R.id.xuebiCountTv, "field 'mXuebiCountTv'", TextView.class);
        target.extendFrame = Utils.findRequiredViewAsType(source, R.id.extendFl, "field 'mExtendFl'", FrameLayout.class);
        target.creditCountLayout = Utils.findRequiredViewAsType(source, R.id.creditCountRl, "field 'mCreditCountRl'", RelativeLayout.class);
        target.xuebiCountLayout = Utils.findRequiredViewAsType(source, R.id.xuebiCountRl, "field 'mXuebiCountRl'", RelativeLayout.class);
        target.topMiddleLine = Utils.findRequiredView(source, R.id.topMiddleLine, "field 'mTopMiddleLine'");
        target.tobeMemberView = Utils.findRequiredViewAsType(source, R.id.tobeMemberTv, "field 'mTobeMemberTv'", TextView.class);
        target.tobeMemberView.setOnClickListener(v -> target.onTobeMemberClick());
        target.memberLayout = Utils.findRequiredViewAsType(source, R.id.memberLy, "field 'mMemberLy'", LinearLayout.class);
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", YxTitleContainer.class);
        target.freeChanceView = Utils.findRequiredViewAsType(source, R.id.freeChanceTv, "field 'mFreeChanceTv'", TextView.class);
        target.goParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_go_parent, "field 'mLlGoParent'", LinearLayout.class);
        target.consumeHeadLayout = Utils.findRequiredViewAsType(source, R.id.ll_consume_head, "field 'mLlConsumeHead'", LinearLayout.class);
        target.payTipView = Utils.findRequiredViewAsType(source, R.id.tv_pay_tip, "field 'mTvPayTip'", TextView.class);
        // This view only logs an event through onEarnCreditClick and does not navigate.
        Utils.findRequiredView(source, R.id.earnCreditTv, "method 'earnCredit'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onEarnCreditClick();
            }
        });
        Utils.findRequiredView(source, R.id.earnXuebiTv, "method 'earnXuebi'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onEarnXuebiClick();
            }
        });
        // Routes to goParent, which shows for the MODE_MEMBER_ONLY layout.
        Utils.findRequiredView(source, R.id.btn_go_parent, "method 'goParent'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.goParent();
            }
        });
    }

    /**
     * Logs a page-entry event for some goods; goods without a case log nothing. virtualGoodCode
     * has already been checked for null in onCreate, which the switch needs.
     */
    public final void logPageEntry() {
        switch (virtualGoodCode) {
            case FUNCTION_EXAM_ANALYSIS:
                UmengEvent.onEvent(this, "jf_gnqtcf_Ppmfx");
                break;
            case FUNCTION_CUOTIBEN_UNLOCK:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pctb");
                break;
            case FUNCTION_EXAM_PK:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pcjpk");
                break;
            case FUNCTION_SIMULATION:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pmncj");
                break;
            case FUNCTION_CROSS:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pbjcy");
                break;
            case FUNCTION_XUEBA_ANSWER:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pxbda");
                break;
            case FUNCTION_SPECIFIC_PRACTICE:
                UmengEvent.onEvent(this, "jf_gnqtcf_Pznlx");
                break;
            case FUNCTION_KNOWLEDGE_PRACTICE:
                UmengEvent.onEvent(this, "jf_gnqtcf_Ptbxlx");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and closes the screen only when a recharge event of type "vip"
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        if (TextUtils.equals(event.getType(), "vip")) finish();
    }

    /**
     * Derives the purchase state from the ticket and current balances. With 100 points and 2 coin
     * for a student, priceMode starts as MODE_POINTS_OR_COIN. If ConfigInfo.getStudentCode() (the
     * value onResume shows as the point balance) is only 50 and the good is not
     * FUNCTION_SPECIFIC_PRACTICE, the final check turns it into MODE_MEMBER_ONLY.
     */
    public final void bindTickets(CreditTickets data) {
        // Falls back to the good code's own name when the ticket has none.
        if (TextUtils.isEmpty(data.getName())) {
            cardNameView.setText(virtualGoodCode.getName());
        } else {
            cardNameView.setText(data.getName());
        }
        int points = data.getPointCost();
        float coin = data.getStudyCoinCostFloat();
        cardCountView.setText(String.valueOf(data.getOwningCount()));
        //已经拥有
        if (data.getOwningCount() > 0) {
            ownStatus = STATUS_OWNED;
        }
        //有价格
        hasPrice = true;
        // A parent client never pays with points, so points-only becomes MODE_DISABLED and
        // points-plus-coin becomes MODE_STUDY_COIN for parents.
        if (points <= 0 && coin <= 0) {
            //无价格
            hasPrice = false;
            priceMode = MODE_DISABLED;
        } else if (points <= 0 && coin > 0) {
            priceMode = MODE_STUDY_COIN;
        } else if (points > 0 && coin <= 0) {
            if (isParentClient) {
                priceMode = MODE_DISABLED;
            } else {
                priceMode = MODE_POINTS;
            }
        } else if (points > 0 && coin > 0) {
            if (isParentClient) {
                priceMode = MODE_STUDY_COIN;
            } else {
                priceMode = MODE_POINTS_OR_COIN;
            }
        }

        // For exam analysis, a coin price above the balance switches to external payment. For
        // example, a price of 3 with a balance of 1 gives MODE_EXAM_ANALYSIS_COIN.
        float leftStudyCoin = ConfigInfo.getStudyCoinBalance();
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS && coin > leftStudyCoin) {
            priceMode = MODE_EXAM_ANALYSIS_COIN;
        }

        // Applied last, so for students it overrides every earlier mode, the exam-analysis one
        // included, whenever the point price exceeds the point balance.
        if (!isParentClient) {
            if (virtualGoodCode != VirtualGoodCode.FUNCTION_SPECIFIC_PRACTICE
                    && points > ConfigInfo.getStudentCode()) {
                priceMode = MODE_MEMBER_ONLY;
            }
        }

        // ownStatus decides which buttons show; updatePriceText then reads the final priceMode and
        // ownStatus.
        updateBuyStatus();
        updatePriceText(points, coin);
    }

    /**
     * Refreshes the shown balances from ConfigInfo each time the screen returns, for example from
     * a recharge screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isParentClient) {
            creditCountView.setText("积分：" + ConfigInfo.getStudentCode());
        }
        if (!ShieldUtil.isParentPayHiddenForClient()) {
            xuebiCountView.setText("学币：" + CommonUtils.formatNumber(ConfigInfo.getStudyCoinBalance()));
        }
    }

    /**
     * The positive button opens study-coin recharge; the negative button only closes the dialog.
     */
    @Override
    public void showNotEnoughStudyCoin() {
        DialogUtil.createMessageOnlyBuilder(this, "您持有的学币不足，是否去充值学币？")
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.go_recharge, (dialog, which) -> {
                    ARouter.getInstance()
                            .build("/user/activity/XueBiRechargeActivity")
                            .navigation();
                })
                .create().show();
    }

    /**
     * Builds the free-chance tip. With a total of 3 and 1 left, it reads one remaining use and
     * adds that it resets to 3 tomorrow. A null result or a total of 0 leaves the view as it was.
     * Ticket info is requested in every case.
     */
    @Override
    public void showFreeChance(FreeChance freeChance) {
        this.freeChance = freeChance;
        if (freeChance != null) {
            int total = freeChance.getTotalFreeChance();
            int left = freeChance.getLeftFreeChance();
            if (total > 0) {
                String tip;
                if (ShieldUtil.isParentPayHiddenForClient()) {
                    tip = String.format("今日剩余%1$s次赠送次数", left);
                } else {
                    tip = String.format("尊敬的会员：今日剩余%1$s次免费次数", left);
                }
                if (left < total) {
                    tip += String.format("，明天自动恢复为%1$s次", total);
                }
                freeChanceView.setVisibility(View.VISIBLE);
                freeChanceView.setText(tip);
                // updateBuyStatus does not read creditTickets, so it can run here before the
                // tickets have loaded.
                updateBuyStatus();
            }
        }
        presenter.loadTicketInfo(virtualGoodCode);
    }

    /**
     * A remaining free chance on a supported function overrides the owned state. Because ownStatus
     * is never reset, STATUS_FREE_CHANCE persists for this screen once set.
     */
    public void updateBuyStatus() {
        if (presenter.supportsFunction(virtualGoodCode) && freeChance != null) { //获取免费次数
            int total = freeChance.getTotalFreeChance();
            int left = freeChance.getLeftFreeChance();
            if (total > 0 && left > 0) {
                ownStatus = STATUS_FREE_CHANCE;
            }
        }

        switch (ownStatus) {
            // With parent pay hidden, the label drops the word "free".
            case STATUS_FREE_CHANCE:
                buyCardLayout.setVisibility(View.GONE);
                immediatelyUseButton.setVisibility(View.VISIBLE);
                payTipView.setVisibility(View.GONE);
                if (ShieldUtil.isParentPayHiddenForClient()) {
                    immediatelyUseButton.setText("立即使用");
                } else {
                    immediatelyUseButton.setText("免费使用");
                }
                break;
            case STATUS_BUY:
                // Only this state depends on priceMode.
                updateButtonState();
                break;
            case STATUS_OWNED:
                buyCardLayout.setVisibility(View.GONE);
                immediatelyUseButton.setVisibility(View.VISIBLE);
                payTipView.setVisibility(View.GONE);
                immediatelyUseButton.setText("立即使用");
                break;
        }
    }

    /**
     * Shows the new balances, then rebinds the tickets if they have loaded. bindTickets reads
     * balances from ConfigInfo, not from these arguments.
     */
    @Override
    public void showCurrency(int point, float studyCoin) {
        if (!isParentClient) {
            creditCountView.setText("积分：" + point);
        }
        if (!ShieldUtil.isParentPayHiddenForClient()) {
            xuebiCountView.setText("学币：" + CommonUtils.formatNumber(studyCoin));
        }
        if (creditTickets != null) {
            bindTickets(creditTickets);
        }
    }

    /**
     * Maps priceMode to the buy buttons; the later checks then override it. MODE_MEMBER_ONLY shows
     * the go-parent layout instead of the buy layout.
     */
    public void updateButtonState() {
        switch (priceMode) {
            case MODE_DISABLED:
                buyCardLayout.setVisibility(View.GONE);
                immediatelyUseButton.setVisibility(View.GONE);
                break;
            case MODE_POINTS:
                buyCardLayout.setVisibility(View.VISIBLE);
                immediatelyUseButton.setVisibility(View.GONE);
                creditBuyButton.setVisibility(View.VISIBLE);
                xuebiBuyButton.setVisibility(View.GONE);
                break;
            case MODE_STUDY_COIN:
                buyCardLayout.setVisibility(View.VISIBLE);
                immediatelyUseButton.setVisibility(View.GONE);
                creditBuyButton.setVisibility(View.GONE);
                xuebiBuyButton.setVisibility(View.VISIBLE);
                break;
            case MODE_POINTS_OR_COIN:
                buyCardLayout.setVisibility(View.VISIBLE);
                immediatelyUseButton.setVisibility(View.GONE);
                creditBuyButton.setVisibility(View.VISIBLE);
                xuebiBuyButton.setVisibility(View.VISIBLE);
                break;
            case MODE_EXAM_ANALYSIS_COIN:
                buyCardLayout.setVisibility(View.VISIBLE);
                immediatelyUseButton.setVisibility(View.GONE);
                creditBuyButton.setVisibility(View.GONE);
                xuebiBuyButton.setVisibility(View.VISIBLE);
                xuebiBuyButton.setText("立即购买");
                break;
            case MODE_MEMBER_ONLY:
                goParentLayout.setVisibility(View.VISIBLE);
                buyCardLayout.setVisibility(View.GONE);
                break;
        }
        // Exam analysis always shows the "buy now" label on the coin button, whatever the mode.
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS) {
            xuebiBuyButton.setText("立即购买");
        }
        // Parent pay hidden always hides the coin button. For parents it also hides the whole buy
        // layout and shows the pay tip.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            xuebiBuyButton.setVisibility(View.GONE);
            if (isParentClient) {
                buyCardLayout.setVisibility(View.GONE);
                payTipView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the price for the final priceMode. Coin amounts go through CommonUtils.formatNumber,
     * while points are shown as integers.
     */
    public void updatePriceText(int points, float coin) {
        switch (priceMode) {
            case MODE_DISABLED:
                needCountView.setText("不可兑换");
                break;
            case MODE_POINTS:
                needCountView.setText("积分 " + points);
                break;
            case MODE_STUDY_COIN:
            case MODE_EXAM_ANALYSIS_COIN:
                needCountView.setText("学币 " + CommonUtils.formatNumber(coin));
                if (ShieldUtil.isParentPayHiddenForClient()) {
                    needCountView.setVisibility(View.GONE);
                }
                break;
            case MODE_POINTS_OR_COIN:
                StringBuilder sb = new StringBuilder();
                sb.append("积分 ").append(points);
                if (!ShieldUtil.isParentPayHiddenForClient()) {
                    sb.append(" 或 学币 ").append(CommonUtils.formatNumber(coin));
                }
                needCountView.setText(sb.toString());
                break;
            case MODE_MEMBER_ONLY:
                needCountView.setText("积分 " + points);
                // Hides the free-chance tip only when the good is neither owned nor on a free
                // chance.
                if (ownStatus == STATUS_BUY) {
                    freeChanceView.setVisibility(View.GONE);
                }
                break;
        }
        // A parent client with parent pay hidden always sees "not exchangeable" and no free-chance
        // tip, whatever the mode.
        if (ShieldUtil.isParentPayHiddenForClient() && isParentClient) {
            needCountView.setVisibility(View.VISIBLE);
            needCountView.setText("不可兑换");
            freeChanceView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs an event, then opens the parent download through ParentJumpUtil.
     */
    public void goParent() {
        // Nothing is logged and no jump happens when checkH5Shield returns true.
        if (ShieldUtil.checkH5Shield(this)) return;
        UmengEvent.onEvent(this, "jf_gnjtcf_jfbzqdh");
        ParentJumpUtil.openParentDownload(this);
    }

}
