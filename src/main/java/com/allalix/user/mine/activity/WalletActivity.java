/*
 * Shows the wallet's coupon page. onCreate binds the title bar and the pager, asks the presenter
 * for coupons, and makes the title's right text open FunctionVoucherActivity. Each showCoupons
 * call stores the list and rebuilds the pager's fragments. refreshCoupons starts another load that
 * comes back through the same path. The member-code and payment-info callbacks do nothing.
 */
package com.allalix.user.mine.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.MyRedPacketPresenter;
import com.allalix.hfs.utils.ShieldUtil;
import butterknife.internal.Utils;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.WalletAdapter;
import com.allalix.user.mine.fragment.VouchersFragment;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.MemberCodeVerification;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:钱包-优惠券
 */
@Route(path = "/user/activity/WalletActivity")
public class WalletActivity extends BaseActivity implements PaymentContract.MyRedPacketView {
    public ViewPager viewPager;
    public YxTitleBar3a titleBar;
    public WalletAdapter adapter;
    public ArrayList<BaseFragment> fragments;
    public MyRedPacketPresenter presenter;
    /**
     * Holds the latest loaded coupons. They reach a fragment each time the fragment list is
     * built.
     */
    public List<Coupons> coupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets);
        // Views are looked up from the window's decor view. The quoted field name appears in the
        // error raised when the view is missing.
        titleBar = (YxTitleBar3a)Utils.findRequiredViewAsType(getWindow().getDecorView(), R.id.title,"field 'mTitle'", YxTitleBar3a.class);
        viewPager = (ViewPager)Utils.findRequiredViewAsType(getWindow().getDecorView(), R.id.viewpager,"field 'mViewPager'", ViewPager.class);
        presenter = new MyRedPacketPresenter(this);
        presenter.loadCoupons();
        titleBar.getRightTitleView().setOnClickListener(v -> FunctionVoucherActivity.start(WalletActivity.this));
    }

    @Override
    public void showMemberCodeVerification(MemberCodeVerification verification) {

    }

    @Override
    public void showCoupons(List<Coupons> coupons) {
        dismissLoading();
        this.coupons = coupons;
        setupViewPager();
    }

    @Override
    public void showPaymentInfo(RePaymentInfo rePaymentInfo) {

    }

    /**
     * The fragment list is rebuilt on every load. Earlier fragments are removed first, so a new
     * VouchersFragment shows the latest coupons. When parent payment
     * is hidden, the list stays empty and the pager has no pages.
     */
    private void setupViewPager() {
        if (fragments != null) {
            // The adapter is detached before the old fragments are removed, so the pager does not
            // keep pages that are being torn down. Committing now applies the removal before the
            // new adapter is attached.
            viewPager.setAdapter(null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (BaseFragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragments = new ArrayList<>();
        // Only one fragment can be added, and it receives the coupons stored by showCoupons.
        if(! ShieldUtil.isParentPayHiddenForClient()) {
            fragments.add(VouchersFragment.newInstance(coupons));
        }
        adapter = new WalletAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    public void refreshCoupons() {
        presenter.loadCoupons();
    }
}
