/*
 * Shows a coupon list passed in through the fragment arguments, splits it into usable and unusable
 * coupons for VouchersAdapter, and redeems a coupon when the adapter reports a selection.
 * newInstance stores the list in the argument bundle, and onCreateView reads it back and
 * classifies each coupon once, when the root view is first inflated. A selection stores
 * selectedCoupon and asks VouchersPresenter to use it. showUseCoupon, the presenter's callback,
 * then reads selectedCoupon to choose what local state to update and which message to show, so it
 * relies on onCouponSelected having run first.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.VouchersPresenter;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.VouchersAdapter;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.UseCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 此类用作红包列表页面
 */
public class VouchersFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer, VouchersAdapter.IUserCoupons, PaymentContract.VouchersView {

    /**
     * Filled by ButterKnife.bind in onCreateView, so this is null until the first onCreateView
     * call.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_function_empty)
    public LinearLayout mEmptyLl;
    /**
     * Cached root view: later onCreateView calls return it unchanged and skip binding, presenter
     * creation and coupon classification.
     */
    public View rootView;

    public VouchersAdapter adapter;
    /**
     * The full list read from the arguments; usableCoupons and unusableCoupons partition it, and
     * every entry lands in exactly one of them.
     */
    public List<Coupons> coupons;
    public List<Coupons> usableCoupons;
    public List<Coupons> unusableCoupons;
    /**
     * Set in onCouponSelected and read later by showUseCoupon once the presenter answers.
     */
    public Coupons selectedCoupon;//选中的红包
    public VouchersPresenter presenter;

    /**
     * The list is cast to Serializable, so callers must pass a Serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException. The key "couponse" must match the
     * one read in onCreateView.
     */
    public static VouchersFragment newInstance(List<Coupons> coupons) {
        VouchersFragment fragment = new VouchersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponse", (Serializable) coupons);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Gives ScrollableHelper the list to track; it returns null until onCreateView has bound
     * mRecyclerView.
     */
    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_failure_card, container, false);
            ButterKnife.bind(this, rootView);
            presenter = new VouchersPresenter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            coupons = (List<Coupons>) getArguments().getSerializable("couponse");
            usableCoupons = new ArrayList<>();
            unusableCoupons = new ArrayList<>();
            adapter = new VouchersAdapter(getActivity(), this);
            mRecyclerView.setAdapter(adapter);
            // A null or empty argument list leaves both partitions empty, so the adapter gets two
            // empty lists and shows mEmptyLl.
            if (null != coupons && coupons.size() > 0) {
                for (int i = 0; i < coupons.size(); i++) {
                    Coupons coupon = coupons.get(i);
                    // A coupon is usable only if it targets the current client type, has use
                    // status 1, expires strictly after now and became available strictly before
                    // now. For example, a coupon that started 1000 ms ago and expires in 1000 ms
                    // is usable, while one whose expiry equals the current time goes to the
                    // unusable list.
                    if (coupon.isTargetValid(HfsApp.getInstance().isStudentClient())
                            && coupon.getUseStatus() == 1
                            && coupon.getExpireTime() > System.currentTimeMillis()
                            && coupon.getAvailableStartTime() < System.currentTimeMillis()) {
                        usableCoupons.add(coupons.get(i));
                    } else {
                        unusableCoupons.add(coupons.get(i));
                    }
                }
            }
            // Both lists are handed over before setEmptyView, so the adapter already has its data
            // when the empty view is attached.
            adapter.setFailureDate(unusableCoupons);
            adapter.setData(usableCoupons);
            adapter.setEmptyView(mEmptyLl);
        }
        return rootView;
    }

    /**
     * Shows the progress dialog before the request; showUseCoupon hides it again.
     */
    @Override
    public void onCouponSelected(Coupons coupon) {
        this.selectedCoupon = coupon;
        showProgress("正在加载...");
        presenter.useCoupon(selectedCoupon.getCouponId());
    }

    @Override
    public void showUseCoupon(UseCoupon useCoupon) {
        // Progress is hidden before the null check, so a null result still clears the dialog but
        // shows no message.
        hideProgress();
        if (useCoupon == null) {
            return;
        }
        // Membership coupons save the UseCoupon result and post a ReChargeEvent("vip"). Any other
        // good type only clears the stored student data.
        if (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue()) {
            HfsCommonPref.saveUseCoupon(useCoupon);
            EventBus.getDefault().post(new ReChargeEvent("vip"));
        } else {
            HfsCommonPref.clearStudentData();
        }
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        // The label follows the good type: the membership word for MEMBERSHIP, the study coin word
        // for STUDYCOIN, and the study pack word for every other value.
        String message = "使用成功！快去体验好分数" + (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue() ? "会员" : selectedCoupon.getGoodType() == Good.STUDYCOIN.getValue() ? "学币" : "学习包") + "功能吧！";
        builder.setMessage(message);
        builder.setPositiveButton(R.string.i_know, null);
        builder.create().show();

    }
}
