/*
 * Concrete account page fragment that inflates the layout, binds its views with ButterKnife and
 * fills in the hooks that BaseMyFragment leaves open. The base class builds the tab grid and this
 * class attaches it to the RecyclerView. The base also calls setProfile and feedReadShow from the
 * lifecycle, while onClick here routes header taps either to the base go methods or to launches of
 * its own.
 */
package com.allalix.hfs4p.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.utils.BuyMemberPathHelp;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.membercenter.MemberCenterActivity;
import com.allalix.log.LogUtils;
import com.allalix.user.mine.activity.MyPayOrderListActivity;
import com.allalix.user.mine.activity.XuebiActivity;
import com.allalix.utils.GlideUtil;

public class MyFragment extends BaseMyFragment {
    /**
     * Kept distinct from the base class's bind request code 1; the base onActivityResult ignores
     * this value.
     */
    private static final int requestCodeMemberCenter = 2;
    @BindView(R.id.iv_mine_avatar)
    ImageView mAvatarView;
    @BindView(R.id.tv_mine_name)
    TextView mTvMineName;
    @BindView(R.id.iv_is_member)
    ImageView mIvIsMember;
    @BindView(R.id.tv_child_name)
    TextView mTvChildName;
    @BindView(R.id.mineFudaoTv)
    TextView mMineFudaoTv;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.mineCollectionTv)
    TextView mMineCollectionTv;
    /**
     * Inflated once and reused when the view is recreated, so the profile is fetched only on the
     * first onCreateView.
     */
    private View rootView;
    private Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_mine,container,false);
            hostActivity=getActivity();
            setEventId("wd_home_self_in");
            getProfile();
        }
        // Binding runs on every call and before setGridViews, which uses the bound RecyclerView
        // and mMineFudaoTv.
        ButterKnife.bind(this,rootView);
        setGridViews();
        return rootView;
    }


    @Override
    public void setGridViews() {
        // super must run first because it creates the adapter and layoutManager attached below.
        // This override also runs from the base onStart when the identity changes, so the views
        // must already be bound by then.
        super.setGridViews();
        // The tutoring entry follows the same shield flag that the base uses to drop the Tucao
        // tab.
        if (ShieldUtil.isShield()) {
            mMineFudaoTv.setVisibility(View.GONE);
        } else {
            mMineFudaoTv.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void feedReadShow() {
        if (HfsCommonPref.getClientConfig().isFeedShow()) {
            mMineCollectionTv.setVisibility(View.VISIBLE);
        } else {
            mMineCollectionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProfile() {
        GlideUtil.loadImage(getContext(),HfsCommonPref.getAvatar(), R.drawable.bitmap_student, mAvatarView);
        String studentName =HfsCommonPref.getStudentName();
        LogUtils.debug("studentName", studentName);
        // The suffix is added before the emptiness check, so an empty name shows the suffix alone
        // while the child line shows the fixed prompt below.
        mTvMineName.setText(studentName+"家长");
        if (!TextUtils.isEmpty(studentName)) {
            mIvIsMember.setVisibility(View.VISIBLE);
            mTvChildName.setText("学生：" + studentName);
            // Membership is read fresh from preferences here, unlike the base class's tab choice,
            // which uses the value captured at construction.
            if (HfsCommonPref.isMember()) {
                mIvIsMember.setImageResource(R.drawable.vip_icon_huiyuan);
            } else {
                mIvIsMember.setImageResource(R.drawable.vip_icon_feihuiyuan);
            }
        } else {
            mIvIsMember.setVisibility(View.GONE);
            mTvChildName.setText("请添加孩子");
        }
    }

    @OnClick({R.id.mineOrderTv, R.id.iv_my_setting, R.id.mineRedWalletTv, R.id.rl_head, R.id.rl_mine_membercenter, R.id.rl_mine_xuebi, R.id.tv_child_switch, R.id.mineCollectionTv, R.id.mineFudaoTv})
    public void onClick(View v) {
        // Only the member center and xuebi cases use this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_my_setting:
                goSetting();
                break;
            case R.id.rl_head:
                goPersonInfo();
                break;
            case R.id.tv_child_switch:
                switchChild();
                break;
            case R.id.mineRedWalletTv:
                goWallet();
                break;
            case R.id.mineOrderTv:
                startActivity(new Intent(hostActivity, MyPayOrderListActivity.class));
                break;
            case R.id.mineFudaoTv:
                // This entry records the event and opens no screen.
                UmengEvent.onEvent(hostActivity, "kf_wd_Bfdks");
                break;
            case R.id.mineCollectionTv:
                goReader();
                break;
            case R.id.rl_mine_membercenter:
                UmengEvent.onEvent(hostActivity, "kf_wd_Bhyzx");
                // Both purchase paths are recorded before the member center is started for a
                // result with requestCodeMemberCenter.
                BuyPathHelp.setBuyPath(hostActivity, "hy013");
                LogUtils.logEvent("hy111_wd_wdzy_hyzx_click");
                BuyMemberPathHelp.setBuyPath(hostActivity, "hy111");
                intent.setClass(hostActivity, MemberCenterActivity.class);
                startActivityForResult(intent, requestCodeMemberCenter);
                break;
            case R.id.rl_mine_xuebi:
                // Each tap flips the stored flag, so two taps restore its earlier value.
                HfsCommonPref.setXuebiFlag(!HfsCommonPref.getXuebiFlag());
                UmengEvent.onEvent(hostActivity, "kf_wd_Bwdxb");
                intent.setClass(hostActivity, XuebiActivity.class);
                startActivity(intent);
                break;
        }
    }
}
