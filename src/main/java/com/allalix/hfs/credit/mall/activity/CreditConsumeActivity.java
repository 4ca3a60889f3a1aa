/*
 * Screen where the user uses or buys a ticket for a virtual feature, paying with credits (积分),
 * study coins (学币), or either one. onCreate checks the intent extras and starts the presenter. It
 * first asks for free-use chances when the item supports them and CreditConfig.isVip() holds, and
 * that callback then asks for tickets; otherwise it asks for tickets directly. bindTickets works
 * out purchaseMode from the costs and membership, and useMode from the owned count, and then
 * redraws the buttons and price labels. Clicks pass the ticket data to the presenter, which
 * answers through the ConsumeView callbacks.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.router.ArouterNavigator;
import com.router.annotation.RoutePath;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.AppConfig;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.creditTask.activity.CreditTaskActivity;
import com.allalix.hfs.credit.give.view.GiveSelectStudentActivity;
import com.allalix.hfs.credit.mall.fragment.RankAnalysisConsumeFragment;
import com.allalix.hfs.credit.mall.presenter.CreditConsumeContract;
import com.allalix.hfs.credit.mall.presenter.CreditConsumePresenter;
import com.allalix.hfs.recharge.RechargeActivity;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxButton2;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.titlebarfactory.TextTitleBarFactory;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;

@RoutePath(group = "credit", path = "credit/CreditConsumeActivity")
public class CreditConsumeActivity extends BaseActivity implements CreditConsumeContract.ConsumeView {
    /**
     * Intent extra keys: the caller must put a Serializable request body and a VirtualGoodCode, or
     * onCreate shows a toast and finishes.
     */
    public static final String EXCHANGE_BODY_KEY = "exchangeBody";
    public static final String GOOD_CODE_KEY = "goodCode";

    @BindView(R.id.titleBarContainer)
    YxTitleContainer mTitle;

    //购买金额区域
    @BindView(R.id.nameTv)
    TextView mCardNameTv;
    @BindView(R.id.countTv)
    TextView mCardCountTv;
    @BindView(R.id.creditCountTv)
    TextView mCreditCountTv;
    @BindView(R.id.xuebiCountTv)
    TextView mXuebiCountTv;
    @BindView(R.id.freeChance)
    TextView mFreeChanceTv;//免费次数

    //购买按钮区域
    @BindView(R.id.buyCardLy)
    LinearLayout mBuyCardLy;//购买按钮区域，卡包大于0，则不显示
    @BindView(R.id.immediatelyUseBtn)
    YxButton2 mImmediatelyUseBtn;//立即使用按钮，购买按钮区域隐藏才显示
    @BindView(R.id.creditBuyBtn)
    YxButton2 mCreditBuyBtn;//积分兑换或组合兑换按钮
    @BindView(R.id.xuebiBuyBtn)
    YxButton2 mXuebiBuyBtn;//学币兑换按钮

    //积分不足
    @BindView(R.id.memberLy)
    LinearLayout mMemberLy;//成为会员区域
    @BindView(R.id.toBeMemberBtn)
    YxButton mTobeMemberBtn;//成为会员/积分获得积分

    //购买价格
    @BindView(R.id.orTv)
    TextView mOrTv;
    @BindView(R.id.needCreditCountTv)
    TextView mNeedCreditCountTv;
    @BindView(R.id.needXuebiCountTv)
    TextView mNeedXuebiCountTv;

    @BindView(R.id.zlTipIv)
    ImageView mZlTipIv;
    @BindView(R.id.extendFl)
    FrameLayout mExtendFl;
    @BindView(R.id.topMiddleLine)
    View mTopMiddleLine;
    /**
     * useMode picks which single action the bottom area offers; refreshUseButton switches on it.
     */
    private static final int STATE_USE_NOW = 1;
    private static final int STATE_BUY = 2;
    private static final int STATE_FREE_USE = 3;
    /**
     * It only moves away from STATE_BUY: bindTickets sets use-now when at least one ticket is
     * owned, and refreshUseButton sets free-use when free chances are left.
     */
    private int useMode = STATE_BUY;//初始状态为购买状态:立即使用、免费使用、购买

    /**
     * purchaseMode is derived from the ticket costs in bindTickets and drives both
     * updateBuyButtons and updateCostLabels.
     */
    private static final int MODE_NONE = 1;
    private static final int MODE_CREDIT = 2;//仅积分兑换
    private static final int MODE_XUEBI = 3;//仅学币兑换
    private static final int MODE_BOTH = 4;//积分学币组合兑换
    private int purchaseMode = MODE_NONE;//购买模式，用于按钮价格及显示和点击的控制

    private CreditConsumeContract.Presenter presenter;
    /**
     * Stays null until showFreeChance runs, so refreshUseButton skips the free-use check for items
     * that never fetch chances.
     */
    private FreeChance freeChance;
    /**
     * Set by showTickets; the buy buttons pass it to the presenter, and onBuySuccess updates its
     * owned count in place.
     */
    private CreditTickets creditTickets;

    private VirtualGoodCode virtualGoodCode;

    private FragmentManager fragmentManager;

    /**
     * Opaque request body that is passed unchanged to presenter.useTicket; only the exam-analysis
     * path reads an exam id from it.
     */
    private Serializable exchangeBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_consume);
        ButterKnife.bind(this);
        isMember = AppConfig.getInstance().isMember();
        exchangeBody = getIntent().getSerializableExtra(EXCHANGE_BODY_KEY);
        virtualGoodCode = (VirtualGoodCode) getIntent().getSerializableExtra(GOOD_CODE_KEY);
        // The gift text on the right is shown only when gifting is enabled in AppConfig;
        // bindTickets may clear it again later.
        titleBarBuilder = (TextTitleBarFactory) mTitle.getTitleBarFactory();
        titleBarBuilder.setRightText(AppConfig.getInstance().isGiftEnabled() ? "赠礼" : "");
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Gifting needs both the global flag and giveEnabled, which bindTickets turns off
                // for items that can't be exchanged.
                if (!AppConfig.getInstance().isGiftEnabled() || !giveEnabled)
                    return;
                MobclickAgent.onEvent(getContext(), "jf_gnqtcf_Bgnqtczl");
                EventLogger.logEvent("ks_gmym_slw_click");
                Intent intent = new Intent(CreditConsumeActivity.this, GiveSelectStudentActivity.class);
                intent.putExtra("virtual_good_code", virtualGoodCode.getCode());
                intent.putExtra("virtual_good_name", mCardNameTv.getText().toString());
                startActivity(intent);
            }

        });
        // Validation comes after the title listener is set, so the back button works; returning
        // here keeps the presenter from ever being created.
        if (exchangeBody == null || virtualGoodCode == null) {
            toast("购买信息错误");
            finish();
            return;
        }
        reportPurchaseEvent();
        presenter = new CreditConsumePresenter(this);
        presenter.start();
        showProgress();
        // Fetch order matters: showFreeChance always calls getTickets afterwards, so both paths
        // end up in showTickets.
        if (presenter.supportsFreeChance(virtualGoodCode) && CreditConfig.isVip()) {
            presenter.getFreeChance(virtualGoodCode);
        } else {
            presenter.getTickets(virtualGoodCode);
        }
        // Needed before showRankAnalysisFragment, which uses it to find or add the fragment.
        fragmentManager = getSupportFragmentManager();
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS) {
            mExtendFl.setVisibility(View.VISIBLE);
            showRankAnalysisFragment();
        } else {
            mExtendFl.setVisibility(View.GONE);
        }
        // Members don't see the credit balance row or the divider next to it; onResume and
        // showBalance also skip the credit text for them.
        if (isMember) {
            mCreditCountRl.setVisibility(View.GONE);
            mTopMiddleLine.setVisibility(View.GONE);
        } else {
            mCreditCountRl.setVisibility(View.VISIBLE);
            mTopMiddleLine.setVisibility(View.VISIBLE);
        }
        // The VIP check decides whether the become-member area shows; the button text then depends
        // on free-chance support and isMember.
        mMemberLy.setVisibility(CreditConfig.isVip() ? View.GONE : View.VISIBLE);
        if (CreditConfig.isVip()) {
            mMemberLy.setVisibility(View.GONE);
        } else {
            mMemberLy.setVisibility(View.VISIBLE);
            if (presenter.supportsFreeChance(virtualGoodCode)) {
                if (isMember) {
                    mTobeMemberBtn.setText("了解更多会员功能");
                } else {
                    mTobeMemberBtn.setText(R.string.consume_bottom_credit_tip);
                }
            } else {
                mTobeMemberBtn.setText(R.string.consume_bottom_member_tip);
            }
        }
        // The gift tip stays hidden once it has been dismissed (the flag is stored in
        // CreditConfig), and it is always hidden for members.
        mZlTipIv.setVisibility(CreditConfig.isGiftTipShown() ? View.GONE : View.VISIBLE);
        if (isMember){
            mZlTipIv.setVisibility(View.GONE);
        }
        mZlTipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing saves the flag so that later screens hide the tip too.
                mZlTipIv.setVisibility(View.GONE);
                CreditConfig.setGiftTipShown(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMember){
            mCreditCountTv.setText("积分：" + CreditConfig.getCredit());
        }
        mXuebiCountTv.setText("学币：" + CreditConfig.getStudyCoin());
    }

    private void reportPurchaseEvent() {
        // One analytics page event per item type; item codes not listed here report nothing.
        switch (virtualGoodCode) {
            case FUNCTION_EXAM_ANALYSIS:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Ppmfx");
                break;
            case FUNCTION_CUOTIBEN_UNLOCK:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pctb");
                break;
            case FUNCTION_EXAM_PK:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pcjpk");
                break;
            case FUNCTION_SIMULATION:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pmncj");
                break;
            case FUNCTION_CROSS:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pbjcy");
                break;
            case FUNCTION_XUEBA_ANSWER:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pxbda");
                break;
            case FUNCTION_SPECIFIC_PRACTICE:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Pznlx");
                break;
            case FUNCTION_KNOWLEDGE_PRACTICE:
                MobclickAgent.onEvent(this, "jf_gnqtcf_Ptbxlx");
                break;
        }
    }

    RankAnalysisConsumeFragment rankAnalysisFragment;

    /**
     * 显示排名分析栏目
     */
    void showRankAnalysisFragment() {
        // The exam id is read only when the body is an ExchangeServiceReq; for any other body type
        // an empty id is passed.
        String examId = exchangeBody instanceof ExchangeServiceReq ? ((ExchangeServiceReq) exchangeBody).getParams().getExamId() : "";
        // The fragment is looked up by tag first, so a fragment that the manager already holds
        // (for example after recreation) is reused and not added a second time.
        rankAnalysisFragment = (RankAnalysisConsumeFragment) fragmentManager.findFragmentByTag("RankAnalysisConsumeFragment");
        if (rankAnalysisFragment == null) {
            rankAnalysisFragment = RankAnalysisConsumeFragment.newInstance(examId);
            fragmentManager.beginTransaction().add(mExtendFl.getId(), rankAnalysisFragment, "RankAnalysisConsumeFragment").commitAllowingStateLoss();
            // Runs the add at once so that later lookups by tag find the fragment.
            fragmentManager.executePendingTransactions();
        }
    }

    @OnClick(R.id.earnCredit)
    public void earnCredit() {
        MobclickAgent.onEvent(this, "jf_gnqtcf_Bzjf");
        EventLogger.logEvent("ks_gmym_zjf_click");
        startActivity(new Intent(this, CreditTaskActivity.class));
    }

    @OnClick(R.id.earnXuebi)
    public void earnXuebi() {
        MobclickAgent.onEvent(this, "jf_gnqtcf_Bcxb");
        EventLogger.logEvent("ks_gmym_cxb_click");
        Intent intent = new Intent(this, RechargeActivity.class);
        // extra_page 1 is the same value used by onStudyCoinNotEnough when it opens the recharge
        // screen.
        intent.putExtra("extra_page", 1);
        startActivity(intent);
    }

    private boolean isMember;

    @OnClick(R.id.creditBuyBtn)
    public void creditBuy() {
        MobclickAgent.onEvent(this, "jf_gnqtcf_Bjfgm");
        EventLogger.logEvent("ks_gmym_jfgm_click");
        // Balance and shortage checks happen in the presenter, which calls onCreditNotEnough or
        // onBuySuccess.
        presenter.buyWithCredit(creditTickets);
    }

    @OnClick(R.id.xuebiBuyBtn)
    public void xuebiBuy() {
        MobclickAgent.onEvent(this, "jf_gnqtcf_Bxbgm");
        EventLogger.logEvent("ks_gmym_xbgm_click");
        presenter.buyWithStudyCoin(creditTickets);
    }

    @OnClick(R.id.immediatelyUseBtn)
    public void useCard() {
        MobclickAgent.onEvent(this, "jf_gnqtcf_Bljsy");
        // The presenter uses the ticket or free chance with the original body; success ends in
        // onUseCardSuccess.
        presenter.useTicket(virtualGoodCode, exchangeBody);
    }

    @OnClick(R.id.toBeMemberBtn)
    public void tobeMember() {
        // Same per-item event mapping as reportPurchaseEvent, but with member-button event ids;
        // FUNCTION_CUOTIBEN_UNLOCK has no case here.
        switch (virtualGoodCode) {
            case FUNCTION_EXAM_ANALYSIS:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bpmfx");
                break;
            case FUNCTION_EXAM_PK:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bcjpk");
                break;
            case FUNCTION_SIMULATION:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bmncj");
                break;
            case FUNCTION_CROSS:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bbjcy");
                break;
            case FUNCTION_XUEBA_ANSWER:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bxbda");
                break;
            case FUNCTION_SPECIFIC_PRACTICE:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bznlx");
                break;
            case FUNCTION_KNOWLEDGE_PRACTICE:
                MobclickAgent.onEvent(this, "jf_gnqtcf_cwhy_Bzsdlx");
                break;
        }
        EventLogger.logEvent("ks_gmym_cwhy_click");
        ArouterNavigator.getInstance().build(this, UrlHelper.getRouteUrl("mine/memberCenter")).navigate();
    }

    @BindView(R.id.creditCountRl)
    RelativeLayout mCreditCountRl;
    private TextTitleBarFactory titleBarBuilder;
    /**
     * Cleared by bindTickets when both costs are zero, which turns off the title-bar gift action.
     */
    private boolean giveEnabled = true;

    @Override
    public void showTickets(CreditTickets creditTickets) {
        this.creditTickets = creditTickets;
        bindTickets(creditTickets);
        if (virtualGoodCode == VirtualGoodCode.FUNCTION_EXAM_ANALYSIS && rankAnalysisFragment != null) {
            rankAnalysisFragment.loadBanner(creditTickets.getBannerPic());
        }

    }

    private void bindTickets(CreditTickets creditTickets) {
        // The server name is preferred, and the enum's own name is used when it is empty.
        if (TextUtils.isEmpty(creditTickets.getName())) {
            mCardNameTv.setText(virtualGoodCode.getName());
        } else {
            mCardNameTv.setText(creditTickets.getName());
        }

        int owningCount = creditTickets.getOwningCount();
        int pointCost = creditTickets.getPointCost();
        int studyCoinCost = creditTickets.getStudyCoinCost();
        mCardCountTv.setText(String.valueOf(owningCount));
        // Owning any ticket switches to use-now; a later free-chance check in refreshUseButton can
        // still replace it with free-use.
        if (owningCount > 0) {
            useMode = STATE_USE_NOW;
        }
        // Example: pointCost 0 and studyCoinCost 0 gives MODE_NONE and also hides gifting and the
        // gift tip.
        if (pointCost <= 0 && studyCoinCost <= 0) {//不可兑换
            titleBarBuilder.setRightText("");
            giveEnabled = false;
            mZlTipIv.setVisibility(View.GONE);
            purchaseMode = MODE_NONE;
        } else if (pointCost <= 0 && studyCoinCost > 0) {//仅学币兑换
            purchaseMode = MODE_XUEBI;
        } else if (pointCost > 0 && studyCoinCost <= 0) {//仅积分兑换
            // Example: pointCost 50 and studyCoinCost 0 gives MODE_CREDIT for a non-member but
            // MODE_NONE for a member.
            if (isMember) {//会员如果没有配置学币兑换方式，则为不可兑换
                purchaseMode = MODE_NONE;
            } else {
                purchaseMode = MODE_CREDIT;
            }
        } else if (pointCost > 0 && studyCoinCost > 0) {//积分、学币组合兑换
            // Example: pointCost 50 and studyCoinCost 5 gives MODE_BOTH for a non-member, while a
            // member gets MODE_XUEBI and pays 5 coins.
            if (isMember) {//会员兑换全部按学币算
                purchaseMode = MODE_XUEBI;
            } else {//非会员使用积分组合兑换
                purchaseMode = MODE_BOTH;
            }
        }
        // Buttons and labels are redrawn only after purchaseMode is final, because both switch on
        // it.
        refreshUseButton();
        updateCostLabels(pointCost, studyCoinCost);
    }

    @Override
    public void onStudyCoinNotEnough() {
        // Confirming opens the recharge screen on the same page as earnXuebi; the negative button
        // only closes the dialog.
        DialogUtils.newBuilder(this, "您持有的学币不足，是否去充值学币？").setNegativeButton(R.string.no, null).setPositiveButton
                (R.string.go_recharge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CreditConsumeActivity.this, RechargeActivity.class);
                        intent.putExtra("extra_page", 1);
                        startActivity(intent);
                    }
                }).create().show();
    }

    @Override
    public void onCreditNotEnough() {
        // Confirming opens the credit task screen.
        DialogUtils.newBuilder(this, "您的积分不足，是否去做任务获得积分？").setNegativeButton(R.string.no, null).setPositiveButton
                (R.string.go_task, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(CreditConsumeActivity.this, CreditTaskActivity.class));
                    }
                }).create().show();
    }

    @Override
    public void onUseCardSuccess(YxHttpResult result) {
        Intent intent = new Intent();
        intent.putExtra("yxHttpResult", result);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBuySuccess() {
        startActivity(new Intent(this, ConsumeExchangeSuccessActivity.class));
        creditTickets.setOwningCount(creditTickets.getOwningCount() + 1);
        bindTickets(creditTickets);
    }

    @Override
    public void showBalance(int credits, int studyCoins) {
        if (!isMember){
            mCreditCountTv.setText("积分：" + credits);
        }
        mXuebiCountTv.setText("学币：" + studyCoins);
    }

    @Override
    public void showProgress(String msg) {
        super.showProgress(msg, false);
    }

    @Override
    public void showFreeChance(FreeChance freeChance) {
        this.freeChance = freeChance;
        if (this.freeChance != null) {
            int total = freeChance.getTotalFreeChance();
            int left = freeChance.getLeftFreeChance();
            // A null result or a total of 0 leaves the free-chance text hidden and the buttons
            // unchanged.
            if (total > 0) {
                String freeChanceMsg = String.format("尊敬的会员：今日剩余%1$s次免费次数", left);
                if (left < total) {
                    freeChanceMsg += String.format("，明天自动恢复为%1$s次", total);
                }
                mFreeChanceTv.setVisibility(View.VISIBLE);
                mFreeChanceTv.setText(freeChanceMsg);
                // This runs before the tickets arrive, so purchaseMode is still MODE_NONE; if no
                // chance is left, both action areas stay hidden until bindTickets draws them
                // again.
                refreshUseButton();
            }
        }
        // Always chained here, even for a null result, so the ticket load that onCreate skipped on
        // this path still happens.
        presenter.getTickets(virtualGoodCode);

    }

    void updateCostLabels(int pointCost, int studyCoinCost) {
        switch (purchaseMode) {
            // Only the credit label is set to the unavailable text; the coin label keeps its
            // layout text.
            case MODE_NONE:
                mOrTv.setVisibility(View.GONE);
                mNeedCreditCountTv.setText("不可兑换");
                break;
            case MODE_CREDIT:
                mOrTv.setVisibility(View.GONE);
                mNeedCreditCountTv.setText("积分 " + pointCost);
                break;
            // Only the coin label is written; the credit label keeps whatever it held before.
            case MODE_XUEBI:
                mOrTv.setVisibility(View.GONE);
                mNeedXuebiCountTv.setText("学币 " + studyCoinCost);
                break;
            case MODE_BOTH:
                mOrTv.setVisibility(View.VISIBLE);
                mNeedCreditCountTv.setText("积分 " + pointCost);
                mNeedXuebiCountTv.setText("学币 " + studyCoinCost);
                break;
        }
    }


    void refreshUseButton() {
        // Free use wins over the current state when the item supports it and at least one chance
        // is left; with left 0 the earlier useMode stays.
        if (presenter.supportsFreeChance(virtualGoodCode) && freeChance != null) {
            int total = freeChance.getTotalFreeChance();
            int left = freeChance.getLeftFreeChance();
            if (total > 0 && left > 0) useMode = STATE_FREE_USE;
        }

        // Both use-now and free-use hide the buy area and show one button, differing only in its
        // text.
        switch (useMode) {
            case STATE_USE_NOW:
                mBuyCardLy.setVisibility(View.GONE);
                mImmediatelyUseBtn.setVisibility(View.VISIBLE);
                mImmediatelyUseBtn.setText("立即使用");
                break;
            case STATE_BUY:
                // Only the buy state depends on purchaseMode.
                updateBuyButtons();
                break;
            case STATE_FREE_USE:
                mBuyCardLy.setVisibility(View.GONE);
                mImmediatelyUseBtn.setVisibility(View.VISIBLE);
                mImmediatelyUseBtn.setText("免费使用");
                break;
        }
    }

    void updateBuyButtons() {
        switch (purchaseMode) {
            // A non-exchangeable item with no tickets and no free chance gets no action button at
            // all.
            case MODE_NONE:
                mBuyCardLy.setVisibility(View.GONE);
                mImmediatelyUseBtn.setVisibility(View.GONE);
                break;
            case MODE_CREDIT:
                mBuyCardLy.setVisibility(View.VISIBLE);
                mImmediatelyUseBtn.setVisibility(View.GONE);
                mCreditBuyBtn.setVisibility(View.VISIBLE);
                mXuebiBuyBtn.setVisibility(View.GONE);
                break;
            case MODE_XUEBI:
                mBuyCardLy.setVisibility(View.VISIBLE);
                mImmediatelyUseBtn.setVisibility(View.GONE);
                mCreditBuyBtn.setVisibility(View.GONE);
                mXuebiBuyBtn.setVisibility(View.VISIBLE);
                break;
            case MODE_BOTH:
                mBuyCardLy.setVisibility(View.VISIBLE);
                mImmediatelyUseBtn.setVisibility(View.GONE);
                mCreditBuyBtn.setVisibility(View.VISIBLE);
                mXuebiBuyBtn.setVisibility(View.VISIBLE);
                break;
        }
    }
}
