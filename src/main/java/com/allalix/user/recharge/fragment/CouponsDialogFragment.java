/*
 * Bottom-anchored, full-screen dialog that lets the user pick one coupon. When opened inside a
 * VIPFragment it reads that parent's current coupon and available coupons and feeds them to
 * CouponsAdapter. Tapping a row moves the selection inside the adapter, and the confirm button
 * passes the adapter's selected coupon to onConfirm before dismissing. onViewCreated finds the
 * views and onActivityCreated later attaches the layout manager and adapter, so the lifecycle
 * order matters.
 */
package com.allalix.user.recharge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.base.BaseDialogFragment;
import com.allalix.user.R;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CouponsDialogFragment extends BaseDialogFragment {

    /**
     * Kotlin function type invoked with the confirmed coupon; its Unit result is ignored.
     */
    public Function1<Coupons, Unit> onConfirm;
    public CouponsAdapter adapter;



    public RecyclerView recyclerView;

    /**
     * Returns this so the callback can be chained onto creation before the dialog is shown.
     */
    public CouponsDialogFragment setOnConfirm(Function1<Coupons, Unit> onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView was assigned in onViewCreated, which runs before onActivityCreated, so it
        // is set here.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only a VIPFragment parent supplies coupons; with no parent or another type, no adapter
        // is created and the list stays empty.
        if(this.getParentFragment()==null||!(getParentFragment() instanceof VIPFragment)){
            return;
        }
        Coupons selectedCoupon = ((VIPFragment) this.getParentFragment()).getSelectedCoupon();
        List<Coupons> couponList = ((VIPFragment) this.getParentFragment()).getAvailableCoupons();
        // The adapter starts with the parent's current choice, so setCoupons keeps it instead of
        // defaulting to the first coupon.
        adapter=new CouponsAdapter(selectedCoupon);
        recyclerView.setAdapter(adapter);
        adapter.setCoupons(couponList);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentNoPaddingStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_dialog_goods_conpons, container, false);
        // The root view fills the window (see onStart), so a tap on any area that no child handles
        // closes the dialog.
        inflate.setOnClickListener(v->{
            dismiss();
        });
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // The window is stretched to the whole screen and anchored to the bottom edge.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tvCancel).setOnClickListener(view1 ->{
            dismiss();
        });
        recyclerView = view.findViewById(R.id.rvConpons);

        view.findViewById(R.id.tvSure).setOnClickListener(view1 -> {
            // The callback fires only when both it and a selected coupon exist; the dialog closes
            // either way, so the caller's earlier coupon stays unchanged when nothing is picked.
            if(onConfirm!=null&&adapter.selectedCoupon!=null){
                onConfirm.invoke(adapter.selectedCoupon);
            }
            dismiss();
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(view1 -> {
            dismiss();
        });
    }

    public static class CouponsAdapter extends BaseQuickAdapter<Coupons, BaseViewHolder>{

        /**
         * Shared by the click handler and convert: a tap stores the tapped item and redraws every
         * row so only the matching one shows as selected.
         */
        public Coupons selectedCoupon;

        public CouponsAdapter(Coupons selected) {
            super(R.layout.item_goods_coupons);
            selectedCoupon=selected;
            setOnItemClickListener((adapter, view, position) -> {
                selectedCoupon=this.getItem(position);
                notifyDataSetChanged();
            });
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, Coupons item) {
            // Coupons match by id through TextUtils.equals, so a different object for the same
            // coupon still shows as selected and null ids compare without error.
            if(selectedCoupon!=null&&TextUtils.equals(item.getCouponId(),selectedCoupon.getCouponId())){
                helper.getView(R.id.ivSelected).setSelected(true);
            }else{
                helper.getView(R.id.ivSelected).setSelected(false);
            }

            // A start time of zero means only the expiry date is shown; otherwise a start-end
            // range is shown, both as yyyy.MM.dd.
            if(item.getAvailableStartTime()==0){
                helper.setText(R.id.tvExpireTime,"有效期至："+ DateUtils.formatWithPattern(item.getExpireTime(),"yyyy.MM.dd"));
            }else{
                String start = DateUtils.formatWithPattern(item.getAvailableStartTime(), "yyyy.MM.dd");
                String end = DateUtils.formatWithPattern(item.getExpireTime(), "yyyy.MM.dd");
                helper.setText(R.id.tvExpireTime,"有效期："+start+"-"+end);
            }


            // The title is the goods name plus a fixed coupon suffix.
            String name=item.getGoodName()+"优惠券";
            helper.setText(R.id.tvCouponName,name);
            // Discount type 1 uses a yuan unit; any other type uses a percent sign.
            String unit=item.getDiscountType()==1?"元":"%";
            helper.setText(R.id.tvUnit,unit);
            // type 1 is a fixed amount, otherwise the value is a fraction shown as percent
            float couponValue=item.getDiscountType()==1?item.getDiscountValue():item.getDiscountValue()*100;
            // For example, type 1 with value 20 stays 20, while another type with value 0.15
            // becomes 15 before it is formatted to 2 places.
            String couponValueStr= CommonUtils.formatFloat(couponValue,2);
            helper.setText(R.id.tvCoupons,couponValueStr);

        }

        public void setCoupons(List<Coupons> coupons) {
            // Falls back to the first coupon only when nothing was preselected and the list is not
            // empty; this runs before setNewData, so the first bind already marks it.
            if(selectedCoupon==null&&!ListUtils.isEmpty(coupons)){
                selectedCoupon=coupons.get(0);
            }
            setNewData(coupons);
        }
    }


}
