/*
 * Wires each @BindView field of XuebiFragment to the view with the matching id in the inflated
 * layout, and clears those fields again on unbind. ButterKnife.bind in the fragment's onCreateView
 * constructs this class, so the fields are set before the fragment reads any of them.
 */
package com.allalix.hfs.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

/**
 * Holds the fragment only from construction until unbind; a null target marks the bindings as
 * cleared.
 */
public class XuebiFragment_ViewBinding implements Unbinder {
    private XuebiFragment target;

    @UiThread
    public XuebiFragment_ViewBinding(XuebiFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails with an exception
        // whose message names the field given in the description string.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'mListView'", RecyclerView.class);
        target.mIvPayArrow = Utils.findRequiredViewAsType(source, R.id.iv_pay_arrow, "field 'mIvPayArrow'", ImageView.class);
        target.mTvVipPaytype = Utils.findRequiredViewAsType(source, R.id.tv_vip_paytype, "field 'mTvVipPaytype'", TextView.class);
        target.mRlVipPay = Utils.findRequiredViewAsType(source, R.id.rl_vip_pay, "field 'mRlVipPay'", RelativeLayout.class);
        target.mTvRedPacket = Utils.findRequiredViewAsType(source, R.id.tv_red_packet, "field 'mTvRedPacket'", TextView.class);
        target.mRlRedPacket = Utils.findRequiredViewAsType(source, R.id.rl_red_packet, "field 'mRlRedPacket'", RelativeLayout.class);
        // Plain View fields need no cast, so the three divider-like views use findRequiredView.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mTvVipXuebi = Utils.findRequiredViewAsType(source, R.id.tv_vip_xuebi, "field 'mTvVipXuebi'", TextView.class);
        target.mCbVipXuebi = Utils.findRequiredViewAsType(source, R.id.cb_vip_xuebi, "field 'mCbVipXuebi'", CheckBox.class);
        target.mRlVipXuebi = Utils.findRequiredViewAsType(source, R.id.rl_vip_xuebi, "field 'mRlVipXuebi'", RelativeLayout.class);
        target.mDividerXuebi = Utils.findRequiredView(source, R.id.divider_xuebi, "field 'mDividerXuebi'");
        target.mTvVipPayrmb = Utils.findRequiredViewAsType(source, R.id.tv_vip_payrmb, "field 'mTvVipPayrmb'", TextView.class);
        target.mVLineDelete = Utils.findRequiredView(source, R.id.v_line_delete, "field 'mVLineDelete'");
        target.mTvVipYouhui = Utils.findRequiredViewAsType(source, R.id.tv_vip_youhui, "field 'mTvVipYouhui'", TextView.class);
        target.mTvAgreeVip = Utils.findRequiredViewAsType(source, R.id.tv_agree_vip, "field 'mTvAgreeVip'", TextView.class);
        target.mTvTiaokuan = Utils.findRequiredViewAsType(source, R.id.tv_tiaokuan, "field 'mTvTiaokuan'", TextView.class);
        target.mTvPayQueren = Utils.findRequiredViewAsType(source, R.id.tv_pay_queren, "field 'mTvPayQueren'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XuebiFragment target = this.target;
        // A second unbind finds the target already null and throws, so unbind may be called only
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the views, so they can be
        // released with the layout while the fragment itself lives on.
        target.mListView = null;
        target.mIvPayArrow = null;
        target.mTvVipPaytype = null;
        target.mRlVipPay = null;
        target.mTvRedPacket = null;
        target.mRlRedPacket = null;
        target.mDivider = null;
        target.mTvVipXuebi = null;
        target.mCbVipXuebi = null;
        target.mRlVipXuebi = null;
        target.mDividerXuebi = null;
        target.mTvVipPayrmb = null;
        target.mVLineDelete = null;
        target.mTvVipYouhui = null;
        target.mTvAgreeVip = null;
        target.mTvTiaokuan = null;
        target.mTvPayQueren = null;
     }
}
