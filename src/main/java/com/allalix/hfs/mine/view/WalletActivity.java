/*
 * Shows the user's wallet: a tab pager of vouchers and function cards, and above it a swipeable
 * strip of benefit cards for membership, live-course membership and debit cards. On creation it
 * asks CouponPresenter for coupons and then for payment info, and each answer arrives through its
 * own WalletView callback. Coupons build the tabs, while payment info builds the card strip and is
 * saved through MembershipHelper. The title bar's right button opens a code input dialog only for
 * users with a bound student, and a successful redemption reloads payment info so the card strip
 * is rebuilt.
 */
package com.allalix.hfs.mine.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.mine.ui.adapter.CardPagerAdapter;
import com.allalix.hfs.mine.ui.adapter.TabPagerAdapter;
import com.allalix.log.EventLogger;
import com.allalix.ui.YxEditText;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.dialog.builder.AlertDialogBuilder;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.scrolllayout.helper.ScrollLayoutListener;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;
import java.util.List;

@com.a.a.f(a = "common", b = "mine/WalletActivity")
public class WalletActivity extends BaseActivity implements FunctionContract.WalletView {


    @BindView(R.id.title)
    YxTitleContainer mTitle;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.scroll_layout)
    ScrollableLayout mScrollableLayout;
    @BindView(R.id.viewpager_card)
    ViewPager mCardViewPager;
    @BindView(R.id.live_card_fl)
    FrameLayout mCardLayout;
    @BindView(R.id.live_course_card_ll)
    LinearLayout mVIPCardLl;

    /**
     * Tab pages, built once on the first coupon load; tabTitles holds their labels in the same
     * order.
     */
    ArrayList<BaseFragment> fragments;
    /**
     * Card pages, rebuilt from scratch on each payment info load.
     */
    ArrayList<BaseFragment> cardFragments;
    List<String> tabTitles;
    List<Coupons> coupons;
    private TabPagerAdapter pagerAdapter;
    DialogInterface dialog;
    private FunctionContract.Presenter presenter;
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets);
        // Binding must come before setupViews, because the title bar listener is attached to the
        // bound mTitle.
        ButterKnife.bind(this);
        isActive = false;
        setupViews();

        // The presenter must exist before loadData, which sends both requests through it.
        presenter = new CouponPresenter(this);
        loadData();
    }

    private void setupViews() {
        setupTitleBar();
    }

    private void setupTitleBar() {
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Logs the click, then opens the redemption dialog only when a student is bound;
                // otherwise a toast asks the user to bind one first.
                EventLogger.logEvent("wd_wdqb_yzczm_click");
                if (MembershipHelper.isStudentBound()) {
                    showPurchaseDialog();
                } else {
                    ToastUtils.show(WalletActivity.this, "请先绑定学生");
                }
            }
        });
    }

    private void loadData() {
        // The progress shown here is dismissed only by onCouponsLoaded; the payment info answer
        // does not touch it.
        showProgress("正在加载...");
        presenter.loadCoupons();
        presenter.loadPaymentInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * 充值
     */
    public void redeemCard(String code) {
        // A successful redemption comes back through onCardVerified.
        presenter.redeemCard(code);
    }

    /**
     * Stores the list for setupTabs. Because the tab fragments are created only once, a later call
     * keeps the VouchersFragment built from the first list.
     */
    @Override
    public void onCouponsLoaded(List<Coupons> couponses) {
        dismissProgress();
        coupons = couponses;
        setupTabs();
    }

    @Override
    public void onPaymentInfoLoaded(RePaymentInfo info) {
        // A null info leaves the card strip as it was and saves nothing.
        if (info != null) {
            setupCardPager(info);
            MembershipHelper.saveRePaymentInfo(info);
        }
    }

    @Override
    public void onCardVerified(MemberCodeVerification memberCodeVerification) {
        DialogUtils.buildMessageDialog(this, "恭喜您,充值卡添加成功!").setPositiveButton(R.string.mine_personal_ok, null).create().show();
        // Reloads payment info after a redeemed card. setupCardPager rebuilds the card list
        // from the new info and reattaches the adapter.
        presenter.loadPaymentInfo();
    }

    /**
     * Builds a dialog with a single code field. An empty field only shows a toast and sends
     * nothing; otherwise the text goes to redeemCard, and the clicked dialog interface is kept in
     * the dialog field.
     */
    private void showPurchaseDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.view_outline_purchase_input, null);
        YxEditText passwordEdit = (YxEditText) v.findViewById(R.id.et_purchasecard_psw);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setView(v);
        builder.setTitle("线下购买");
        builder.setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
        });
        builder.setPositiveButton(R.string.confirm, (dialogInterface, which) -> {
            dialog = dialogInterface;
            if (!passwordEdit.getText().toString().isEmpty()) {
                redeemCard(passwordEdit.getText().toString());
            } else {
                Toast.makeText(this, "密码不能为空哦", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
    /**
     * Collects card pages in a fixed order: a membership card if the user is a member whose last
     * membership end is still in the future, then a live-course card under the same rule, then one
     * page per debit card. For example, a current member with no live-course membership and two
     * debit cards gets three pages.
     */
    private void setupCardPager(RePaymentInfo info) {
        {
            cardFragments = new ArrayList<>();
            if (info.isMember() && System.currentTimeMillis() < info.getLastMemberEnd())
                cardFragments.add(MemberFragment.newInstance(info.getLastMemberEnd()));
            if (info.isLiveCourseMember() && System.currentTimeMillis() < info.getLastLiveCourseMemberEnd())
                cardFragments.add(LiveCtFragment.newInstance(info));
            if (info.getLiveCourseDebitCards() != null && info.getLiveCourseDebitCards().size() > 0) {
                for (int i = 0; i < info.getLiveCourseDebitCards().size(); i++) {
                    cardFragments.add(LiveCzFragment.newInstance((LiveCourseDebitCard) info.getLiveCourseDebitCards().get(i)));
                }
            }
        }
        if (cardFragments.size() > 0) {
            CardPagerAdapter cardAdapter = new CardPagerAdapter(getSupportFragmentManager(), cardFragments);
            mCardViewPager.setAdapter(cardAdapter);
            mCardLayout.setVisibility(View.VISIBLE);
            mVIPCardLl.setVisibility(View.VISIBLE);
            // Up to three pages on each side of the current one are kept alive, and the negative
            // margin makes neighbouring cards overlap by five pixels.
            mCardViewPager.setOffscreenPageLimit(3);
            mCardViewPager.setPageMargin(-5);//单位为px
        } else {//没有福利卡片,则不显示福利卡片
            // With no cards, both card containers are hidden until a later info brings cards.
            mCardLayout.setVisibility(View.GONE);
            mVIPCardLl.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化tab
     */
    private void setupTabs() {
        // Fragments and titles are created on the first call only, while the adapter and the tab
        // listener are replaced on every call.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(VouchersFragment.newInstance(coupons));
            fragments.add(new FunctionFragment());
            tabTitles = new ArrayList<>();
            tabTitles.add("代金券");
            tabTitles.add("功能卡");
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                mViewPager.setCurrentItem(position);

                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof ScrollLayoutListener) {
                    mScrollableLayout.getHelper().setCurrentScrollableContainer((ScrollLayoutListener) fragment);
                }
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(WalletActivity.this, "value_wdqb_Bdjq");
                        EventLogger.logEvent("wd_wdqb_djq_click");
                        break;
                    case 1:
                        MobclickAgent.onEvent(WalletActivity.this, "value_wdqb_Bgnq");
                        EventLogger.logEvent("wd_wdqb_gnk_click");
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

        // Selects the first page and sets its scroll container directly instead of waiting for a
        // tab selection event.
        mViewPager.setCurrentItem(0);
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof ScrollLayoutListener) {

            mScrollableLayout.getHelper().setCurrentScrollableContainer((ScrollLayoutListener) fragment);
        }
    }
}
