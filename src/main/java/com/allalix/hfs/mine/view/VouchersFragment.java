/*
 * Shows a list of coupons passed in through the fragment arguments, split into usable and unusable
 * groups for a CouponAdapter, and lets the user redeem one. The split is done once, when the view
 * is first built. A redeem tap from the adapter goes to CouponPresenter, and the answer comes back
 * through onUseCouponResult. That method reads the coupon remembered at tap time to decide how to
 * refresh membership state and what to announce. The RecyclerView is also exposed to an enclosing
 * scroll layout through getScrollableView.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.AppConfig;
import com.allalix.hfs.MembershipHelper;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.membercenter.enums.Good;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.mine.ui.adapter.CouponAdapter;
import com.allalix.ui.dialog.builder.AlertDialogBuilder;
import com.allalix.ui.scrolllayout.helper.ScrollLayoutListener;
import com.allalix.yxrequest.payments.entity.Coupons;
import com.allalix.yxrequest.payments.entity.UseCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VouchersFragment extends BaseFragment implements CouponAdapter.Listener, FunctionContract.CouponView, ScrollLayoutListener {


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_function_empty)
    LinearLayout mEmptyLl;

    private View rootView;
    /**
     * Full list as read back from the arguments; it is null when the arguments hold nothing under
     * the key.
     */
    private List<Coupons> coupons;
    private List<Coupons> validCoupons;
    private List<Coupons> invalidCoupons;
    private CouponAdapter adapter;
    /**
     * Set in requestUseCoupon and read when the asynchronous answer arrives, so it must refer to
     * the coupon whose request is still pending.
     */
    private Coupons selectedCoupon;
    private FunctionContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, bound and filled only the first time; later calls return the
        // cached view, so the coupon split is not redone.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_failure_card, container, false);
            ButterKnife.bind(this, rootView);

            presenter = new CouponPresenter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            coupons = (List<Coupons>) getArguments().getSerializable("couponse");
            validCoupons = new ArrayList<>();
            invalidCoupons = new ArrayList<>();
            adapter = new CouponAdapter(getActivity(), this);
            mRecyclerView.setAdapter(adapter);
            // A null or empty list leaves both groups empty, and the adapter is still given both
            // lists and the empty view.
            if (coupons != null && coupons.size() > 0) {
                for (int i = 0; i < coupons.size(); i++) {
                    Coupons coup = coupons.get(i);
                    // A coupon counts as valid only when it applies to the configured target, its
                    // use status is 1 and its expiry in epoch milliseconds is later than now; a
                    // status-1 coupon that expired one second ago goes to the invalid list.
                    if (coup.isTargetValid(AppConfig.getInstance().getTarget()) && coup.getUseStatus() == 1 && coup.getExpireTime() > System.currentTimeMillis()) {
                        validCoupons.add(coupons.get(i));
                    } else {
                        invalidCoupons.add(coupons.get(i));
                    }
                }
            }
            adapter.setInvalidCoupons(invalidCoupons);
            Log.d("xmc", "onCreateView: " + validCoupons.size());
            adapter.setValidCoupons(validCoupons);
            adapter.setEmptyView(mEmptyLl);
        }
        return rootView;
    }

    /**
     * Stores the list under the key "couponse", which onCreateView reads back; the cast needs a
     * Serializable list implementation such as ArrayList, otherwise it throws ClassCastException.
     */
    public static VouchersFragment newInstance(List<Coupons> coupons) {
        VouchersFragment fragment = new VouchersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponse", (Serializable) coupons);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by the adapter when a coupon is tapped; the progress shown here stays up until the
     * presenter answers in onUseCouponResult.
     */
    @Override
    public void requestUseCoupon(Coupons coupons) {
        selectedCoupon = coupons;
        showProgress("正在加载...");
        presenter.useCoupon(coupons.getCouponId());
    }


    /**
     * Progress is dismissed for every answer, but a null answer shows nothing else. Membership
     * goods update the stored membership from the answer and post a ReChargeEvent with "vip" on
     * the default EventBus, while other goods trigger a general refresh. The message then names
     * membership, study coins or, for any other good type, a study package.
     */
    @Override
    public void onUseCouponResult(UseCoupon coupon) {
        dismissProgress();
        if (coupon != null) {
            if (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue()) {
                MembershipHelper.updateMembership(coupon);
                EventBus.getDefault().post(new ReChargeEvent("vip"));
            } else {
                MembershipHelper.refresh();
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setMessage((CharSequence) ("使用成功！快去体验好分数"
                    + (selectedCoupon.getGoodType() == Good.MEMBERSHIP.getValue() ? "会员" : selectedCoupon.getGoodType() == Good.STUDYCOIN.getValue() ? "学币" : "学习包")
                    + "功能吧！"));
            builder.setPositiveButton(R.string.i_know, null);
            builder.create().show();
        }
    }

    /**
     * Returns the list so that the enclosing scroll layout can coordinate its scrolling with this
     * page.
     */
    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }
}
