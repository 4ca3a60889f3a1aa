/*
 * Runs the credit mall home screen: an ad banner, the user's two balances, and a two-tab pager of
 * fragments. onCreate binds the views, requests ads for page id 105 and the mall data, then wires
 * the title bar, pager, earn links and tip image. Results come back through the AdContract.View
 * and CreditView callbacks. Balances live in CreditConfig: onResume reads both into the labels,
 * while onCreditUpdated and deductCredit write the credit count there before updating its label.
 * The tip image's read flag is also kept in CreditConfig and is set by either the tip or the title
 * bar's right icon.
 */
package com.allalix.hfs.credit.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.ad.AdPresenter;
import com.allalix.hfs.ad.AdPagerAdapter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.creditTask.activity.CreditTaskActivity;
import com.allalix.hfs.credit.give.view.GiftListActivity;
import com.allalix.hfs.credit.mall.fragment.GoodsListFragment;
import com.allalix.hfs.credit.mall.fragment.TreasureFragment;
import com.allalix.hfs.credit.mall.presenter.CreditMallContract;
import com.allalix.hfs.credit.mall.presenter.CreditMallPresenter;
import com.allalix.log.EventLogger;
import com.allalix.ui.AutoScrollViewPager;
import com.allalix.ui.scanner.CirclePageIndicator;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.TitleBarFactory;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.Arrays;
import java.util.List;

/**
 * ARouter can open this screen by the path given here.
 */
@Route(path = "/credit/activity/CreditMallActivity")
public class CreditMallActivity extends BaseActivity implements AdContract.View, CreditMallContract.CreditView {
    @BindView(2131493006)
    AutoScrollViewPager mAdViewPager;
    @BindView(2131493025)
    FrameLayout mBannerFl;
    @BindView(2131493733)
    YxTitleContainer mBar;
    @BindView(2131493120)
    TextView mCreditCountTv;
    @BindView(2131493149)
    TextView mEarnCreditTv;
    @BindView(2131493150)
    TextView mEarnXuebiTv;
    @BindView(2131493250)
    CirclePageIndicator mIndicator;
    @BindView(2131493921)
    ViewPager mPager;
    @BindView(2131493627)
    ScrollableLayout mScrollableLayout;
    @BindView(2131493686)
    TabLayout mTabs;
    @BindView(2131493943)
    TextView mXuebiCountTv;
    @BindView(2131493973)
    ImageView mZlTipIv;
    private AdPresenter adLoader;
    /**
     * Both fragments are created when the activity object is built and are reused by the pager
     * adapter; their order here fixes which page is tab 0 and which is tab 1.
     */
    private List<BaseFragment> fragments = Arrays.asList(new BaseFragment[]{GoodsListFragment.newInstance(), TreasureFragment.newInstance()});

    /**
     * Serves the fragments list by position; getCount returns a fixed 2 matching the list's two
     * entries, so adding a fragment means changing both.
     */
    public class MallPagerAdapter extends FragmentPagerAdapter {
        public MallPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) CreditMallActivity.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the first title and every other position gets the second.
            return position == 0 ? "换购" : "夺宝";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditmall);
        // Binding runs after setContentView and before any bound field is used below.
        ButterKnife.bind(this);
        this.adLoader = new AdPresenter(this);
        // This id is the only one showAds accepts; requesting another would make showAds ignore
        // the result.
        this.adLoader.loadAd(105);
        new CreditMallPresenter(this).loadMallData();
        this.mBar.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                CreditMallActivity.this.finish();
            }

            @Override
            public void onRightTextClick() {
                MobclickAgent.onEvent(CreditMallActivity.this, "jf_sc_Bdhjl");
                CreditMallActivity.this.startActivity(new Intent(CreditMallActivity.this, CreditExchangeRecordActivity.class));
            }

            @Override
            public void onRightIconClick() {
                // Opening the gift list also marks the tip read and hides it, the same as tapping
                // the tip itself.
                CreditConfig.setZlTipRead(true);
                CreditMallActivity.this.mZlTipIv.setVisibility(View.GONE);
                MobclickAgent.onEvent(CreditMallActivity.this, "jf_sc_Bsczl");
                CreditMallActivity.this.startActivity(new Intent(CreditMallActivity.this, GiftListActivity.class));
            }
        });
        TitleBarFactory titleBarFactory = (TitleBarFactory) this.mBar.getTitleBarFactory();
        titleBarFactory.setBackground(R.color.c01);
        titleBarFactory.setBackImageResource(R.drawable.nav_button_back2_selector);
        titleBarFactory.getBaseView().getTitleText().setTextColor(getResources().getColor(R.color.r11));
        titleBarFactory.getBaseView().getTitleText().setTextColor(getResources().getColor(R.color.r11));
        titleBarFactory.setBodyHidden(true);
        this.mPager.setAdapter(new MallPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager takes the tab labels from MallPagerAdapter.getPageTitle.
        this.mTabs.setupWithViewPager(this.mPager);
        this.mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both analytics calls pick their event by the same rule: page 0 gets the first
                // name and any other page gets the second.
                MobclickAgent.onEvent(CreditMallActivity.this, position == 0 ? "jf_sc_Bhg" : "jf_sc_Bcj");
                EventLogger.logEvent(position == 0 ? "sc_home_hg_click" : "sc_home_db_click");
                if (CreditMallActivity.this.fragments != null && CreditMallActivity.this.fragments.size() > 0) {
                    // Tells the ScrollableLayout which fragment's list is now visible, so header
                    // scrolling follows that page; position 0 is cast to GoodsListFragment and
                    // others to TreasureFragment, which must match the order in fragments.
                    CreditMallActivity.this.mScrollableLayout.getHelper().setCurrentScrollable(position == 0 ? (GoodsListFragment) CreditMallActivity.this.fragments.get(position) : (TreasureFragment) CreditMallActivity.this.fragments.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.mEarnXuebiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CreditMallActivity.this, "jf_sc_Bcxb");
                EventLogger.logEvent("sc_home_cxb_click");
                // Opens the route with extra_page set to 1 for the target screen to read.
                ARouter.getInstance().build("/user/activity/RechargeActivity").withInt("extra_page", 1).navigation(CreditMallActivity.this);
            }
        });
        this.mEarnCreditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("sc_home_zjf_click");
                MobclickAgent.onEvent(CreditMallActivity.this, "jf_sc_Bzjf");
                CreditMallActivity.this.startActivity(new Intent(CreditMallActivity.this, CreditTaskActivity.class));
            }
        });
        // Hidden when CreditConfig already records the tip as read, shown otherwise.
        this.mZlTipIv.setVisibility(CreditConfig.isZlTipRead() ? View.GONE : View.VISIBLE);
        this.mZlTipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreditMallActivity.this.mZlTipIv.setVisibility(View.GONE);
                CreditConfig.setZlTipRead(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so counts changed in CreditConfig while another screen was on
        // top show when the user returns.
        this.mXuebiCountTv.setText("学币：" + CreditConfig.getXuebiCount());
        this.mCreditCountTv.setText("积分：" + CreditConfig.getCreditCount());
    }

    @Override
    public void showAds(List<AdData> list, int pageId) {
        // Callbacks for any other page id are ignored and leave the banner as it is.
        if (pageId != 105) {
            return;
        }
        // No ads, either null or empty, hides the whole banner frame.
        if (list == null || list.size() <= 0) {
            this.mBannerFl.setVisibility(View.GONE);
            return;
        }
        this.mBannerFl.setVisibility(View.VISIBLE);
        showBanner(list);
    }

    @Override
    public void showAdLoadFailed(int pageId) {
        // A failed load is treated as an empty result, so the banner is hidden.
        showAds(null, pageId);
    }

    @Override
    public void onCreditUpdated(int creditCount, int costCount) {
        // Stored before display so the next onResume shows the same value.
        CreditConfig.setCreditCount(creditCount);
        this.mCreditCountTv.setText("积分：" + creditCount);
    }

    public void deductCredit(int creditCount) {
        // The result is not clamped: 50 stored minus 80 stores and shows -30.
        CreditConfig.setCreditCount(CreditConfig.getCreditCount() - creditCount);
        this.mCreditCountTv.setText("积分：" + CreditConfig.getCreditCount());
    }

    private void showBanner(List<AdData> adDatas) {
        // A new adapter is built on each call, replacing whatever the pager showed before.
        AdPagerAdapter adapter = new AdPagerAdapter(getContext(), 105, adDatas);
        this.mAdViewPager.setInterval(3000);
        this.mAdViewPager.setAutoScrollDurationFactor(4.0d);
        this.mAdViewPager.setAdapter(adapter);
        this.mIndicator.setViewPager(this.mAdViewPager);
        // 0 is View.VISIBLE and 8 is View.GONE, so the dots appear only for two or more ads, and a
        // single ad hides them.
        this.mIndicator.setVisibility(adDatas.size() > 1 ? 0 : 8);
    }
}
