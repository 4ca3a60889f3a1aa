/*
 * Loads a list of purchasable goods through a presenter and shows it as two pager tabs, one built
 * from the list's memberships and one from its study coins. The activity also handles WeChat pay
 * results that arrive as a broadcast with action "action_wechat". onCreate reads the intent
 * extras, registers that receiver, creates the presenter and starts loading. The tabs are built
 * only once a non-null goods list arrives. A successful payment asks the presenter to refresh
 * membership before the success screen opens, a failed one opens the failure screen, and the
 * receiver is unregistered in onDestroy.
 */
package com.allalix.hfs.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.R;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.utils.StatisticsHelper;
import com.allalix.log.EventLogger;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.alert.AlertDialogBuilder;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.GoodList;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;

/**
 * 充值会员或学币界面，包括微信支付的回调处理
 */
@com.a.a.f(a = "common", b = "mine/RechargeActivity")
public class RechargeActivity extends BaseActivity implements FunctionContract.RechargeView {


    /**
     * Intent extra for the tab shown first; its values PAGE_VIP (0) and PAGE_XUEBI (1) are also
     * the pager positions used by the adapter and the tab listener.
     */
    public static final String EXTRA_PAGE = "extra_page";
    public static final int PAGE_VIP = 0;
    public static final int PAGE_XUEBI = 1;
    /**
     * Serialized Coupons extra that pages can read back through getRedPacket.
     */
    public static final String EXTRA_RED_PACKET = "extra_red_packet";
    /**
     * Integer extra stored in subjectId, which is -1 when the extra is absent.
     */
    public static final String EXTRA_SUBJECT = "extra_subject";

    @BindView(R.id.title)
    YxTitleBar mTitle;
    @BindView(R.id.bottom_line)
    View mBottomLine;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Both fragments are created only in setupTabs, so they stay null until the goods list has
     * loaded.
     */
    private VIPFragment vipFragment;
    private XuebiFragment xuebiFragment;

    private int initialPage;
    private Coupons redPacket;
    private int subjectId;
    private FunctionContract.Presenter presenter;
    private RechargePagerAdapter pagerAdapter;
    private WechatPayReceiver wechatReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        setupTitleBar(mTitle);
        readIntentExtras();
        // The receiver is registered here for the whole life of the activity and is unregistered
        // in onDestroy, so the two calls stay paired.
        wechatReceiver = new WechatPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_wechat");
        registerReceiver(wechatReceiver, intentFilter);
        // The presenter must exist before loadGoods runs, because loadGoods calls it at once.
        presenter = new CouponPresenter(this);
        loadGoods();
    }

    private void readIntentExtras() {
        // A missing extra falls back to the membership tab.
        initialPage = getIntent().getIntExtra(EXTRA_PAGE, PAGE_VIP);
        redPacket = (Coupons) getIntent().getSerializableExtra(EXTRA_RED_PACKET);
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wechatReceiver);
        StatisticsHelper.getInstance().release();
    }

    /**
     * Returns the coupon passed through EXTRA_RED_PACKET, or null when none was passed.
     */
    public Coupons getRedPacket() {
        return redPacket;
    }

    private void loadGoods() {
        // The loading indicator shown here is hidden in onGoodsLoaded.
        showLoading("正在加载...");
        presenter.fetchGoods();
    }

    @Override
    public void onGoodsLoaded(GoodList goodList) {
        // With a null list the pager gets no adapter and no tabs appear, but the loading indicator
        // is still hidden.
        if (goodList != null) {
            setupTabs(goodList);
        }
        hideLoading();
    }

    private void setupTabs(GoodList goodList) {
        // The raw casts require the returned lists to be ArrayList instances; any other List type
        // throws ClassCastException here.
        vipFragment = VIPFragment.newInstance((ArrayList) goodList.getMemberships());
        xuebiFragment = XuebiFragment.newInstance((ArrayList) goodList.getStudyCoins());
        pagerAdapter = new RechargePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // A limit of one keeps the neighbouring page alive, so with only two pages both fragments
        // stay attached.
        mViewPager.setOffscreenPageLimit(1);
        mTabs.setupWithViewPager(mViewPager);
        mTabs.setTabsFromPagerAdapter(pagerAdapter);
        mTabs.setBackgroundColor(getResources().getColor(R.color.c01));
        // Selecting a tab moves the pager to the same position and logs an analytics event chosen
        // by that position.
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case PAGE_VIP://开通会员
                        MobclickAgent.onEvent(RechargeActivity.this, "value_cz_Bhy");
                        break;
                    case PAGE_XUEBI:
                        MobclickAgent.onEvent(RechargeActivity.this, "value_cz_Bxb");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Set last, after the adapter and tabs are wired, so the requested page is shown on first
        // display.
        mViewPager.setCurrentItem(initialPage);
    }

    /**
     * type is the part of the pay response's extData before the first '#'. "vip" and "xuebi" log
     * different events, and any other value logs nothing but still triggers the refresh.
     */
    public void onPaySuccess(String type) {
        if (TextUtils.equals("vip", type)) {
            StatisticsHelper.logEvent(this, "wd_gmcg_self_in");
            MobclickAgent.onEvent(this, "value_cz_hy_Pzfcg");
        } else if (TextUtils.equals("xuebi", type)) {
            MobclickAgent.onEvent(this, "value_cz_xb_Pzfcg");
        }
        // The loading indicator is hidden again in onRechargeResult.
        showLoading("正在刷新会员信息");
        presenter.refreshMembership(type);
    }

    @Override
    public void onRechargeResult(YxHttpResult<RePaymentInfo> repayment, String type) {
        hideLoading();
        if (repayment != null && repayment.getCode() == 0) {
            MembershipHelper.save(repayment.getData());
        }
        Intent intent = new Intent(this, PaySuccessfullyActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }


    /**
     * Unlike the success and failure paths, this keeps the activity open; OK opens the order list
     * screen.
     */
    public void showPayCancelDialog(String type, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
                startActivity(new Intent(this, MyPayOrderListActivity.class)));
        builder.create().show();
    }

    /**
     * The message is passed as the "failed_from" extra, and the activity finishes so the user
     * cannot come back to it.
     */
    public void onPayFailed(String message) {
        Intent intent = new Intent(this, PayFailedActivity.class);
        intent.putExtra("failed_from", message);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the two prebuilt fragments instead of creating new ones, so it must only be attached
     * after setupTabs has filled both fields.
     */
    class RechargePagerAdapter extends FragmentPagerAdapter {

        public RechargePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Any position other than 1 maps to the membership fragment.
            switch (position) {
                case PAGE_VIP:
                    fragment = vipFragment;
                    break;
                case PAGE_XUEBI:
                    fragment = xuebiFragment;
                    break;
                default:
                    fragment = vipFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case PAGE_VIP:
                    title = getString(R.string.vip_xufei);
                    break;
                case PAGE_XUEBI:
                    title = getString(R.string.xuebi);
                    break;
                default:
                    title = "会员";
            }
            return title;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching PAGE_VIP and PAGE_XUEBI.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Turns the broadcast extras back into a WeChat pay response and routes it to the success,
     * cancel or failure handling.
     */
    public class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_wechat")) {
                Bundle bundle = intent.getExtras();
                PayResp payResp = new PayResp();
                payResp.fromBundle(bundle);
                // extData is read as "type#message". For example, "vip#abc" gives type "vip" and
                // message "abc".
                String result = payResp.extData;
                String type = result.split("#")[0];
                EventLogger.log("wechat", "----" + result);
                String message = result.split("#")[1];
                // The visible fragment's onResume is called directly so it can refresh before the
                // result is handled. This is skipped until the goods have loaded and the adapter
                // exists.
                if (pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getItem(mViewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.onResume();
                    }
                }
                // Only pay-command responses are acted on; other response types stop after the
                // fragment refresh.
                if (payResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (payResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        onPaySuccess(type);
                    } else if (payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        showPayCancelDialog(message, "支付取消");
                    } else {
                        // Every error code other than OK and user-cancel ends on the failure
                        // screen.
                        onPayFailed("RechargeActivity");
                    }
                }
            }
        }
    }
}
