package com.allalix.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.stx.xhb.xbanner.XBanner;
import com.allalix.hfs.AttentionAccountFrom;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs.noticeCenter.MailNoticeEvent;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.user.mine.activity.WalletActivity;
import com.allalix.user.mine.presenter.MinePresenter;
import com.allalix.user.noticecenter.NoticeCenterActivity;
import com.allalix.user.noticecenter.NoticeCenterTask;
import com.allalix.user.set.activity.SettingActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.messages.entity.MessageReadCount;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兼容家长加学生端
 */

public abstract class BaseMineFragment extends BaseFragment implements UserCenterContract.MineView {
    public static final int BADGE_VISIBLE = 1;
    public XBanner banner;
    public Activity activity;
    public SchoolConfig schoolConfig;
    public long unreadCount;


    public abstract void refreshUserInfo();

    /**
     * 只更新 badge的显示
     */
    public final void updateBadge() {
        setTabBadge(2, unreadCount > HfsCommonPref.getLatestSyncTime() ? 1 : 0);
    }

    public abstract void setTabBadge(int index, int badge);

    public abstract void setSchoolMessageCount(int count);

    public void openWallet() {
        Intent intent = new Intent();
        UmengEvent.onEvent(activity, "kf_wd_Bwdqb");
        intent.setClass(activity, WalletActivity.class);
        startActivity(intent);
    }

    public void showAdBanner(final List<AdData> adList) {

        banner.y(R.layout.item_x_banner_ad, adList);
        // Auto-play and the indicator dots are on only with two or more ads. A single ad, an empty
        // list or a null list turns both off.
        boolean isAutoLoop = !ListUtils.isEmpty(adList) && adList.size() > 1;
        banner.setAutoPlayAble(isAutoLoop);
        banner.setPointsIsVisible(isAutoLoop);
        banner.u((banner, item, view, position) -> {
            if (item instanceof AdData) {
                ImageView ivPublicAccounts = view.findViewById(R.id.ivPublicAccounts);
                AdData currentAdInfo = (AdData) item;
                String picUrl = currentAdInfo.getPicUrl();
                // This runs on every bind and overwrites any event id the item already carried.
                currentAdInfo.setEventId("wd_sqvip_click");
                boolean isAttention = currentAdInfo.getTarget().contains("#/attentionWethat");
                if (isAttention) {
                    UmengEvent.onEvent(getActivity(),
                            HfsApp.getInstance().isStudentClient() ? "hfs_show_stu_wx_mgzh" : "hfs_show_par_wx_mgzh");
                }
                GlideUtil.loadRoundImage(getActivity(), picUrl, 4.0F,
                        15, R.drawable.bg_default_img, ivPublicAccounts);
                view.setOnClickListener(v -> {
                    if (isAttention) { //关注公众号
                        UmengEvent.onEvent(getActivity(), "gzgzh_wd_Bgggz");
                        UmengEvent.onEvent(getActivity(),
                                HfsApp.getInstance().isStudentClient() ? "hfs_click_stu_wx_mgzh" : "hfs_click_par_wx_mgzh");
                    }
                    // The from value is appended only once. setTarget changes the shared AdData
                    // item, and without the contains check each click would add another "&from=…".
                    String fromParam = "&from=" + currentAdInfo.getFrom();
                    if (isAttention && currentAdInfo.getMode() == 1 && !TextUtils.isEmpty(currentAdInfo.getTarget())) {
                        if (!currentAdInfo.getTarget().contains(fromParam)) {
                            currentAdInfo.setTarget(currentAdInfo.getTarget() + fromParam);
                        }
                    }
                    // createIntent may return null. In that case the click only logs events and
                    // opens nothing.
                    Intent intent = HfsApp.getInstance().getIntentHelp().findHandler(getActivity(), currentAdInfo)
                            .createIntent(getActivity(), currentAdInfo);
                    if (intent != null) {
                        // setFlags replaces any flags the handler put on the intent; it does not
                        // add to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * The event is delivered on the main thread because updateBadge touches tab views. It arrives
     * only between register in onActivityCreated and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailNoticeEvent(MailNoticeEvent event) {
        updateBadge();
    }


    public void loadUnreadNotices() {
        addDisposable(new NoticeCenterTask().getUnreadCount().subscribeWith(new YxSubscriber<Long>() {
            @Override
            public void onValue(Long value) {
                // The stored count is replaced before redrawing, so a later mail event redraws the
                // badge with this value.
                unreadCount = value;
                updateBadge();
            }
        }));
    }


    public void loadAds() {
        addDisposable(new AdTask().loadAds(110)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> value) {
                        // The banner is shown only if the fragment is still attached and the reply
                        // has code 0 with a non-empty list. Any other reply hides it.
                        if (getActivity() != null && isAdded()
                                && value.getCode() == 0 && !ListUtils.isEmpty(value.getData())) {
                            // Each ad is tagged before showAdBanner runs, because the click
                            // handler appends this from value to attention targets.
                            for (AdData adData : value.getData()) {
                                adData.setFrom(AttentionAccountFrom.MINE.getFrom());
                            }
                            showAdBanner(value.getData());
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    public void initPresenter() {
        // The presenter is not kept. The snapshot comes back through showMineInfo.
        MinePresenter mMinePresenter = new MinePresenter(this);
        mMinePresenter.loadMineInfo();//网络请求
    }

    public void openNoticeCenter() {
        startActivity(new Intent(getContext2(), NoticeCenterActivity.class));
    }


    public void openSettings() {
        Intent intent = new Intent();
        UmengEvent.onEvent(activity, "kf_wd_Bsz");
        intent.setClass(activity, SettingActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void showMineInfo(UserSnapshot userSnapshot) {
        // The snapshot is saved first, so a refreshUserInfo that reads the stored snapshot already
        // sees the new one.
        HfsCommonPref.saveUserSnapshot(userSnapshot);
        refreshUserInfo();
    }

    public void loadUnreadMessageCount() {
        addDisposable(new NoticeCenterTask().getMessageReadCount()
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<MessageReadCount>>() {
                    @Override
                    public void onValue(YxHttpResult<MessageReadCount> value) {
                        if (value.isSuccess()) {
                            // On success the data is taken to be non-null.
                            setSchoolMessageCount(value.getData().getNotReadSchoolMsgCount());
                        }
                    }
                }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        schoolConfig = HfsCommonPref.getSchoolConfig();
        // openWallet and openSettings use this field, so calling them before this point passes a
        // null activity.
        activity = getActivity();
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getActivity() != null && banner != null) {

            //按屏幕宽度设置轮播图高度，家长端和学生端比例不同
            int phoneWidth = CommonUtils.getScreenWidth(getActivity());
            int padding = CommonUtils.dp2px(14.0F);
            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            if (HfsApp.getInstance().isParentClient()) {
                // Example: a 1080 px screen with 14 dp equal to 42 px gives (1080 − 84) × 0.16 =
                // 159 px for parents, and × 0.22 = 219 px otherwise.
                layoutParams.height = (int) ((phoneWidth - 2 * padding) * 0.16);
            } else {
                layoutParams.height = (int) ((phoneWidth - 2 * padding) * 0.22);
            }
            // Ads are requested only when both the activity and the banner exist, so loadAds can
            // rely on a non-null banner.
            loadAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from SettingActivity or WalletActivity.
        refreshUserInfo();
    }
}
