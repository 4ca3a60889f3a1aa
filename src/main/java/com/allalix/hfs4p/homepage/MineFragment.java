/*
 * Fills in the parent-side "mine" screen. initView looks up the header, shortcut and notice views
 * and routes their clicks to onClick, which opens the matching screen or web page. refreshUserInfo
 * reads the cached login, student and membership state from preferences, sets the header names and
 * the membership line, then rebuilds the two-page VIP pager through setupVipPager. A sticky
 * EventBus subscriber also rebuilds that pager, and the two badge setters pass counts straight to
 * the notice view. initView must run before any other method, since they all write to the fields
 * it assigns.
 */
package com.allalix.hfs4p.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.activity.PersonalInfoActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.NoticeCountView;
import com.allalix.ui.YxMineItem;
import com.allalix.user.mine.activity.XuebiActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.users.entity.CareerWxUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseParentMineFragment implements View.OnClickListener {

    /**
     * Replaced by a new adapter on every setupVipPager call, so it always holds the most recent
     * one.
     */
    public VipRkAdapter vipAdapter;

    public View pendingPaymentView;
    public View xuebiView;
    public View couponView;
    public View trialEntryView;

    public TextView memberInfoView;

    public NoticeCountView noticeCountView;

    public ConstraintLayout headLayout;
    public ImageView avatarView;
    public ViewPager vipPager;
    public TextView nameView;
    public TextView studentNameView;
    public ImageView switchView;
    public YxMineItem settingItem;

    @Override
    public void refreshUserInfo() {
        // Skips every update while the fragment is detached, since both the image load and the
        // drawable lookup need a context.
        if (getContext() != null) {
            //头像
            GlideUtil.loadImage(getContext(), HfsCommonPref.getUserAvatar(), R.drawable.mine_img_avatar_defalt, avatarView);
            // There are three cases. A logged-in student with a name shows it in both lines. With
            // no logged-in student, the parent title is generic and the second line shows either
            // the add-child prompt while trialing or the name with a user prefix. A logged-in
            // student with an empty name matches neither branch, so both lines keep their previous
            // text.
            String studentName = HfsCommonPref.getActiveStudentName();
            if (!TextUtils.isEmpty(studentName) && HfsCommonPref.isStudentLogged()) {
                nameView.setText(studentName + "家长");
                studentNameView.setText("学生：" + studentName);
            } else if (!HfsCommonPref.isStudentLogged()) {
                nameView.setText("家长");
                if (HfsCommonPref.isStudentTrialing()) {
                    studentNameView.setText("请添加孩子");
                } else {
                    if (!TextUtils.isEmpty(studentName)) {
                        studentNameView.setText("学生：用户" + studentName);
                    }
                }
            }

            // Either membership counts as VIP, which decides both the leading icon and the title
            // built below.
            boolean isOpenSnapshotMember = HfsCommonPref.isStudentPrivate();
            boolean isOpenStudySupportMember = UserInfoSPCache.getStudySupportMemberType() > 0;

            boolean isVip = isOpenSnapshotMember || isOpenStudySupportMember;

            //设置额外图标
            memberInfoView.setCompoundDrawablesWithIntrinsicBounds(!isVip ? null : ContextCompat.getDrawable(getContext(), R.drawable.vip_icon_hybs), null, null, null);
            //两种会员同时开通时用“+”连接显示
            String preStr = isOpenSnapshotMember && isOpenStudySupportMember ? "+" : "";
            // With both memberships open the text is "好分数+升学宝". With only the study-support one it
            // is "升学宝", because the plus sign is added only when both are open.
            String snapshotTitle = isOpenSnapshotMember ? "好分数" : "";
            String studySupportTitle = isOpenStudySupportMember ? preStr + "升学宝" : "";
            if (!TextUtils.isEmpty(snapshotTitle) || !TextUtils.isEmpty(studySupportTitle)) {
                memberInfoView.setText(snapshotTitle + studySupportTitle);
            } else {
                // With no membership the cached snapshot JSON decides. examMemberType 1 shows the
                // first package label and any other non-zero type shows the second, each followed
                // by the end value. A null parse or type 0 falls back to the plain-user label.
                UserSnapshot userSnapshot = JsonUtils.fromJson(UserInfoSPCache.getUserSnapshotJson(), UserSnapshot.class);
                if (userSnapshot != null && userSnapshot.getExamMemberType() != 0) {
                    String memberTitle = userSnapshot.getExamMemberType() == 1 ? "学情套餐 " : "考试套餐 ";
                    memberInfoView.setText(memberTitle + userSnapshot.getExamMemberEnd());
                } else {
                    memberInfoView.setText("普通用户");
                }
            }
            // Runs on every refresh, so the pager pages are rebuilt after the state just read.
            setupVipPager();
        }
    }

    @Override
    public void setTabBadge(int index, int count) {
        noticeCountView.updateNoticeCount(index, count);
    }

    @Override
    public void setSchoolMessageCount(int count) {
        noticeCountView.setSchoolNoticeCount(count);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_par_mines;
    }

    @Override
    public void initView(View view) {
        // All shortcuts, the notice view, the scan icon, the header, avatar, switch icon, setting
        // item and sign item share this fragment as click listener, and onClick tells them apart
        // by view id.
        pendingPaymentView = view.findViewById(R.id.tvDzf);
        pendingPaymentView.setOnClickListener(this);
        xuebiView = view.findViewById(R.id.tvXb);
        xuebiView.setOnClickListener(this);
        couponView = view.findViewById(R.id.tvYhq);
        couponView.setOnClickListener(this);
        trialEntryView = view.findViewById(R.id.tvKsrk);
        trialEntryView.setOnClickListener(this);
        vipPager = view.findViewById(R.id.viewPager);

        memberInfoView = view.findViewById(R.id.tvMemInfo);
        memberInfoView.setVisibility(View.VISIBLE);
        // banner and scanView are inherited fields. The banner is hidden on this screen while the
        // membership line is forced visible.
        banner = view.findViewById(R.id.mineXBanner);
        banner.setVisibility(View.GONE);

        noticeCountView = view.findViewById(R.id.notice_view);
        noticeCountView.setOnClickListener(this);

        scanView = view.findViewById(R.id.mine_icon_scan);
        scanView.setOnClickListener(this);

        headLayout = view.findViewById(R.id.cl_head);
        headLayout.setOnClickListener(this);
        avatarView = view.findViewById(R.id.iv_mine_avatar);
        avatarView.setOnClickListener(this);
        nameView = view.findViewById(R.id.tv_mine_name);
        studentNameView = view.findViewById(R.id.tv_mine_studentName);
        switchView = view.findViewById(R.id.ivSwitch);
        switchView.setOnClickListener(this);

        settingItem = view.findViewById(R.id.my_setting);
        settingItem.setOnClickListener(this);

        view.findViewById(R.id.itemSign).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One Intent is created per click but used only by the branches that start an activity
        // directly; the other branches delegate to helpers.
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.tvKsrk) {
            HfsApp.getInstance().getIntentHelp().openExamEntry(activity);
        } else if (id == R.id.tvYhq) {
            openWallet();
        } else if (id == R.id.tvXb) {
            UmengEvent.onEvent(activity, "kf_wd_Bwdxb");
            intent.setClass(activity, XuebiActivity.class);
            startActivity(intent);
        } else if (id == R.id.tvDzf) {
            intent.setClass(activity, WebViewActivity.class);
            // The pending-payment entry opens the order list inside the app's web view, passing
            // the page address under the url extra.
            intent.putExtra("url", Constants.webUrl("/#/order/orderList"));
            startActivity(intent);
        } else if (id == R.id.notice_view) {
            openNoticeCenter();
        } else if (id == R.id.iv_mine_avatar) {
            UmengEvent.onEvent(activity, "kf_wd_Bgrzx");
            intent.setClass(activity, PersonalInfoActivity.class);
            startActivity(intent);
        } else if (id == R.id.cl_head || id == R.id.ivSwitch) {//点击切换学生
            openChildrenInfo();
        } else if (id == R.id.my_setting) {
            openSettings();
        }else if (id == R.id.itemSign){
            intent.setClass(activity, WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"));
            startActivity(intent);
        }
    }

    public final void setupVipPager() {
        // Returns early when the host is gone or finishing, because the adapter inflates its pages
        // from the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A fresh adapter, with freshly inflated page views, is created and set on each call,
        // dropping the previous pages.
        vipAdapter = new VipRkAdapter(getActivity());
        vipPager.setPageMargin(CommonUtils.dpToPx(4.5f));
        vipPager.setAdapter(vipAdapter);
        // The limit equals the page count, which is two, so both pages stay attached and the
        // adapter never destroys and re-adds them while swiping.
        vipPager.setOffscreenPageLimit(vipAdapter.getCount());
    }

    /**
     * Sticky delivery hands the most recently posted CareerWxUserInfo to this method on
     * registration as well as on later posts. The payload is ignored; each delivery only rebuilds
     * the pager on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void setSyCard(CareerWxUserInfo careerWxUserInfo) {
        setupVipPager();
    }


    /**
     * Pager adapter over a fixed list of pre-inflated page views. Each view doubles as its own
     * page key.
     */
    public static class VipRkAdapter extends PagerAdapter {

        public List<View> items = new ArrayList<>();

        public VipRkAdapter(Context context) {
            fillItems(context);
        }

        /**
         * Clears the list and refills it with two copies of the same item layout, inflated without
         * a parent; position later decides which entrance each copy shows.
         */
        public final void fillItems(Context context) {
            if (null == items) {
                items = new ArrayList<>();
            }
            items.clear();
            View rk = LayoutInflater.from(context).inflate(R.layout.item_mine_vip, null, false);
            items.add(rk);

            View sx = LayoutInflater.from(context).inflate(R.layout.item_mine_vip, null, false);
            items.add(sx);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the cached view from the pager but keeps it in the list, so the same
            // instance can be added again.
            container.removeView(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = items.get(position);
            if (null != view) {
                // Status is reapplied each time a page is attached: position 0 gets "VIP_HFS" and
                // position 1 gets "VIP_SXB".
                ItemVipEntrance item = view.findViewById(R.id.itemVipEntrance);
                item.setViewStatus(position == 0 ? "VIP_HFS" : "VIP_SXB");
            }
            container.addView(view);
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            return items.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
