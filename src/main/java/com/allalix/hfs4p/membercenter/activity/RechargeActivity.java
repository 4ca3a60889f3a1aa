/*
 * Hosts three recharge tabs (membership, study coins, practice packages) and handles WeChat
 * payment results. onCreate reads the start page, an optional coupon and a subject from the
 * intent, registers WechatPayReceiver for "action_wechat" and requests the goods list. The pager
 * and tabs are built only in bindGoodList, when that list arrives through onRequestSuccess. A
 * successful payment broadcast triggers refreshMembership. A cancelled or failed one submits the
 * coupon code and shows a dialog. The receiver is unregistered in onDestroy.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.al;
import android.support.v4.app.aw;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.sdk.modelpay.PayResp;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.base.BaseFragment;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.membercenter.fragment.MembershipFragment;
import com.allalix.hfs4p.membercenter.fragment.PracticePackageFragment;
import com.allalix.hfs4p.membercenter.fragment.StudyCoinFragment;
import com.allalix.hfs4p.membercenter.service.MembercenterService;
import com.allalix.hfs4p.mine.entity_v2.Coupons;
import com.allalix.hfs4p.mine.entity_v2.GoodList;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.utils.Logger;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.view.TitleView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.YxAlertDialog;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RechargeActivity extends BaseActivity {
    /**
     * All three fragments are created in bindGoodList and stay null until the goods list arrives;
     * FragmentAdapter hands them out by page index.
     */
    private MembershipFragment membershipFragment;
    private StudyCoinFragment studyCoinFragment;
    private PracticePackageFragment practiceFragment;


    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_RED_PACKET = "extra_red_packet";
    public static final String EXTRA_SUBJECT = "extra_subject";
    ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Page indexes shared by the EXTRA_PAGE extra, FragmentAdapter and the tab order. PAGE_MEMBER
     * is used when no page is passed.
     */
    public static final int PAGE_MEMBER = 0;
    public static final int PAGE_STUDY_COIN = 1;
    public static final int PAGE_PRACTICE = 2;

    private int initialPage;
    private int subject;

    private TitleView titleView;
    /**
     * The coupon passed under EXTRA_RED_PACKET, or null if none was sent; getCoupons exposes it.
     */
    private Coupons coupons;
    private WechatPayReceiver wechatReceiver;
    private FragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setLeftButton(R.drawable.nav_button_back2_selector, new RechargeBackListener(this));
        titleView.setTitle(R.string.recharge);
        initialPage = getIntent().getIntExtra(EXTRA_PAGE, PAGE_MEMBER);
        coupons = (Coupons) getIntent().getSerializableExtra(EXTRA_RED_PACKET);
        // -1 is used when no subject is sent, and it is handed unchanged to
        // PracticePackageFragment.
        subject = getIntent().getIntExtra(EXTRA_SUBJECT, -1);

        wechatReceiver = new WechatPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wechat");
        // Paired with unregisterReceiver in onDestroy, so payment broadcasts are handled only
        // while this activity exists.
        registerReceiver(wechatReceiver, filter);

        loadGoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wechatReceiver);
    }
    public Coupons getCoupons(){
        return coupons;
    }

    private void loadGoods() {
        showLoading("正在加载...");
        new MinePresenter(this).getGoodsList();
    }

    @Override
    public <T> void onRequestSuccess(String path, YxHttpResult<T> result) {
        super.onRequestSuccess(path, result);
        // A study-coin response stores the balance in UserSession, then requests the goods list
        // again. That rebuilds the fragments and pager through bindGoodList.
        if (path.equals(YXServerAPI.PAYMENTS_STUDY_COIN_PATH)) {
            UserSession.setStudyCoin((Integer) result.getData());
            new MinePresenter(RechargeActivity.this).getGoodsList();
        }
        if (path.equals(YXServerAPI.PAYMENTS_GOODS_LIST_PATH)) {
            bindGoodList((GoodList) result.getData());
        }

    }

    @Override
    public void onRequestError(String path, YxHttpResult result) {
        super.onRequestError(path, result);
        result.showMessage(this);
    }


    /**
     * Runs on each goods-list response and replaces the fragments and adapter every time. The
     * start page is applied last, after the tabs are linked to the pager, so the tab strip shows
     * the same page.
     */
    private void bindGoodList(GoodList goodList) {
        membershipFragment = MembershipFragment.newInstance((ArrayList) goodList.getMemberships());
        studyCoinFragment = StudyCoinFragment.newInstance((ArrayList) goodList.getStudyCoins());
        practiceFragment = PracticePackageFragment.newInstance((ArrayList) goodList.getPracticePackages(), subject);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new FragmentAdapter(i());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new PageChangeListener());
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.c01));
        tabLayout.setOnTabSelectedListener(new RechargeTabListener(RechargeActivity.this));
        viewPager.setCurrentItem(initialPage);

    }

    public void submitCoupon(String from) {
        new MembercenterService().submitCoupon(from).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            }
        });
    }

    private void showNoNetwork() {
        findViewById(R.id.rl_no_network_recharge).setVisibility(View.VISIBLE);
    }


    /**
     * The membership result is observed on the main thread and handled by
     * RechargeMembershipSubscriber. It receives the user id taken from the payment broadcast.
     */
    public void refreshMembership(final String userId) {
        showLoading("正在刷新会员信息");
        new MembercenterService().getMembership().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RechargeMembershipSubscriber(this, userId));
    }

    /**
     * Used for cancelled and failed payments: the coupon code is submitted first, then a dialog
     * with only an OK button shows the message.
     */
    public void showPayResult(String couponCode, String content) {
            submitCoupon(couponCode);
            YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
            builder.setMessage(content);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();

    }

    /**
     * Serves the fragments built in bindGoodList by page index and gives each tab its title.
     */
    class FragmentAdapter extends aw {

        public FragmentAdapter(al fm) {
            super(fm);
        }

        /**
         * Maps a page index to one of the three stored fragments. Any index outside 0 to 2 falls
         * back to the membership fragment.
         */
        @Override
        public Fragment a(int position) {
            BaseFragment fragment;
            switch (position) {
                case PAGE_MEMBER:
                    fragment = membershipFragment;
                    break;
                case PAGE_STUDY_COIN:
                    fragment = studyCoinFragment;
                    break;
                case PAGE_PRACTICE:
                    fragment = practiceFragment;
                    break;
                default:
                    fragment = membershipFragment;
            }
            return fragment;
        }

        /**
         * Tab titles follow the order of the PAGE_ constants and also default to the membership
         * title.
         */
        @Override
        public CharSequence c(int position) {
            String title;
            switch (position) {
                case PAGE_MEMBER:
                    title = "会员";
                    break;
                case PAGE_STUDY_COIN:
                    title = "学币";
                    break;
                case PAGE_PRACTICE:
                    title = "辅导";
                    break;
                default:
                    title = "会员";
            }
            return title;
        }

        /**
         * Fixed at 3, one per PAGE_ constant.
         */
        @Override
        public int b() {
            return 3;
        }

        @Override
        public Object a(ViewGroup container, int position) {
            return super.a(container, position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
        }

    }

    private void showProgress(boolean show) {
        findViewById(R.id.rl_progress_recharge).setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public class PageChangeListener implements ViewPager.f {

        @Override
        public void b(int position) {
        }

        @Override
        public void a(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void a(int position) {
        }

    }

    /**
     * Registered in onCreate for broadcasts with the action "action_wechat".
     */
    public class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_wechat")) {
                Bundle bundle = intent.getExtras();
                PayResp resp = new PayResp();
                resp.fromBundle(bundle);
                // extData is split on '#' as "userId#couponCode": index 0 gives the user id and
                // index 1 the coupon code.
                String str = resp.extData;
                String userId = str.split("#")[0];
                Logger.log("wechat", "----" + str);
                String couponCode = str.split("#")[1];
                // pagerAdapter stays null until the goods list has loaded. Once it exists,
                // onResume of the fragment on the current page is called directly, whatever the
                // payment outcome.
                if(pagerAdapter != null) {
                    Fragment currentFragment= pagerAdapter.a(viewPager.getCurrentItem());
                    if(currentFragment != null) {
                        currentFragment.onResume();
                    }
                }
                // 5 is the WeChat pay command type
                if (resp.getType() == 5) {
                    // errCode 0 is success and -2 is a user cancel; any other code is shown as a
                    // failure. Only success refreshes membership. The other two submit the coupon
                    // and show a dialog.
                    if (resp.errCode == 0) {
                        refreshMembership(userId);
                    } else if (resp.errCode == -2) {
                        showPayResult(couponCode, "支付取消");
                    } else {
                        showPayResult(couponCode, "支付失败");
                    }
                }

            }
        }
    }

}
