/*
 * Provides the shared home-screen fragment that subclasses complete with initData. onCreateView
 * inflates the layout, binds ButterKnife, wires the header icons, float icon and refresh layout,
 * then registers on EventBus; onViewCreated finds the list, adds a scroll listener that fades the
 * title bar in, and turns pull-to-refresh off. Fields filled in bindViews, such as titleLayout and
 * refreshLayout, must exist before onViewCreated uses them, which the fragment view lifecycle
 * order provides. onResume rewrites the grade and region label each time, and avatar update events
 * reload the member icon.
 */
package com.allalix.hfs.feed;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.IntentHelp;
import com.allalix.hfs.R;
import com.allalix.hfs.ad.AdContract;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.score.helper.NewGuideLocations;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.BaseNewUserGuideView;
import com.allalix.hfs.view.HomePageHeader;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.action.ActionReq;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;
import com.allalix.yxrequest.userCenter.entity.UserAvatarListEntity;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHomeFragment extends BaseFragment implements AdContract.View {

    public static final int DEFAULT_REQUEST_CODE = 1100;

    public SmartRefreshLayout refreshLayout;
    public ViewStub guideViewStub;

    public TextView selfInfoText;
    public ImageView kfIcon;
    public ImageView floatIcon;
    public IntentHelp intentHelp;
    public View consultingView;
    public NewGuideLocations guideLocations;

    public BaseNewUserGuideView guideView;
    public RecyclerView recyclerView;

    public View titleLayout;
    public ImageView memberIcon;
    public float titleAlpha = 0;
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Running sum of the dy values seen by the scroll listener, used as the offset that drives the
     * title fade.
     */
    public int scrollY = 0;

    public abstract void initData();

    private void bindViews(View view) {

        selfInfoText = (TextView) view.findViewById(R.id.tvSelfInfo);
        selfInfoText.setOnClickListener(click -> {
            Postcard postcard = ARouter.getInstance().build("/user/activity/RGVSettingActivity");
            // completion resolves the route so getDestination returns the target Activity class,
            // which is then started with a plain Intent.
            LogisticsCenter.completion(postcard);
            startActivity(new Intent(getActivity(), postcard.getDestination()));
        });

        kfIcon = (ImageView) view.findViewById(R.id.ivKf);
        kfIcon.setOnClickListener(click -> {
            // Clicks can arrive after the fragment detaches, when getActivity is null and openHome
            // has no Activity to start from.
            if (getActivity() == null) {
                return;
            }
            HfsApp.getInstance().getIntentHelp().openHome(getActivity());
        });

        floatIcon = (ImageView) view.findViewById(R.id.floatIv);
        initFloatIcons();

        View signInIcon = view.findViewById(R.id.ivSignIn);
        // Review accounts never see the sign-in entry.
        signInIcon.setVisibility(UserInfoSPCache.isReviewAccount() ? View.GONE : View.VISIBLE);
        signInIcon.setOnClickListener(click -> {
            // The sign-in click is reported in the background before the growth page opens; the
            // report does not block navigation.
            recordSignIn();
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("pages/growth/index"));
            startActivity(intent);
        });

        titleLayout = view.findViewById(R.id.titleLayout);
        memberIcon = (ImageView) view.findViewById(R.id.member_iv);

        consultingView = view.findViewById(R.id.ivConsulting);
        consultingView.setOnClickListener(click -> {
            if (getActivity() == null) {
                return;
            }
            HfsApp.getInstance().getIntentHelp().openHome(getActivity());
        });

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The custom header is set here, but pulling to refresh is switched off later in
        // onViewCreated; load-more is off and over-scroll drag stays allowed.
        refreshLayout.setRefreshHeader(new HomePageHeader(requireContext()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
    }

    /**
     * Blends the two colors by fraction with ArgbEvaluator and clamps anything above 1 to
     * endColor. If 80dp is 240px, a scrollY of 120 gives 0.5 and a halfway color, while 300 gives
     * 1.25 and the full end color.
     */
    private int evaluateColor(int startColor, int endColor, float fraction) {

        if (fraction <= 1.0f) {
            return (int) argbEvaluator.evaluate(fraction, startColor, endColor);
        } else {
            return endColor;
        }
    }

    /**
     * Posts a fixed sign-in action on the io scheduler with no result handling; the subscription
     * goes to addDisposable so the base fragment can dispose it.
     */
    public final void recordSignIn() {
        HomeConfigsTask task = new HomeConfigsTask();
        addDisposable(task.submitAction(new ActionReq("user_grow_v2", "sy_qd_click"))
                .subscribeOn(Schedulers.io())
                .subscribe());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        bindViews(view);
        // Sets the page event id and logs an entry event each time the view is created.
        setEventId("sy_home_self_in");
        UmengEvent.onEvent(getContext(), "kf_zdh_Psy");
        // Paired with unregister in onDestroy. The view can be recreated while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dispatchVisible() {
        super.dispatchVisible();
        // Logs a show event every time the base class dispatches visibility, not only on first
        // display.
        UmengEvent.onEvent(getActivity(), "sy_kfzx_show");
    }

    @Override
    public void showAds(List<AdData> adData, int position) {
        if (ListUtils.isEmpty(adData)) return;
        AdData ad = adData.get(0);
    }

    @Override
    public void showAdLoadFailed(int errorCode) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored profile on every resume, so the header label reflects whatever
        // profile is stored at that moment.
        updateGradeCity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Scroll distance over which the title background goes from transparent to the full color.
        final float headHeight = CommonUtils.dp2px(80);
        final int colorStart = getResources().getColor(R.color.transparent);
        final int colorEnd = getResources().getColor(R.color.c01);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates dy because RecyclerView reports only deltas, not an absolute offset.
                scrollY = scrollY + dy;
                float percent = scrollY / headHeight;
                titleLayout.setBackgroundColor(evaluateColor(colorStart, colorEnd, percent));
            }
        });
        refreshLayout.setEnableRefresh(false);
        // Only the stub is kept; it is not inflated here.
        guideViewStub = (ViewStub) view.findViewById(R.id.guideViewStub);
    }

    /**
     * Jumps to the first item without animation.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Builds the header label from the stored grade and region. The city wins unless it is empty
     * or the literal for all, in which case the province is used. Grade G with city C gives G/C,
     * grade G alone gives G, province P alone gives P, and nothing gives the not-set placeholder;
     * the slash appears only when both parts are present.
     */
    public void updateGradeCity() {
        BookProfileReq bookProfileReq = StudentInfoSPCache.getBookProfileReq();
        BookProfileReq.BookProfileBean bookProfileBean = bookProfileReq.getBookProfile();
        String schoolLevelText = "";
        if (bookProfileBean != null && !TextUtils.isEmpty(bookProfileBean.getGrade())) {
            schoolLevelText = bookProfileBean.getGrade();
        }
        BookProfileReq.RegionBean regionBean = bookProfileReq.getRegion();
        String regionText = "";
        if (regionBean != null) {
            if (!TextUtils.isEmpty(regionBean.getCity())
                    && !"全部".equals(regionBean.getCity())) {
                regionText = regionBean.getCity();
            } else if (!TextUtils.isEmpty(regionBean.getProvince())) {
                regionText = regionBean.getProvince();
            }
        }

        // selfInfoText is set in bindViews; the guard covers calls made before the view exists.
        if (selfInfoText != null) {
            schoolLevelText = TextUtils.isEmpty(schoolLevelText) ? "" : schoolLevelText;
            regionText = TextUtils.isEmpty(regionText) ? "" : regionText;
            selfInfoText.setText(TextUtils.isEmpty(schoolLevelText + regionText) ? "未设置" :
                    (schoolLevelText +
                            (TextUtils.isEmpty(schoolLevelText) || TextUtils.isEmpty(regionText) ?
                                    "" : "/") + regionText));
        }
    }


    public void stopRefreshing() {
        // finishRefresh is called only while a refresh is running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Both checks run in order and are not exclusive; when both flags are on, the group offer
     * image and click listener replace the invite ones. When neither applies, the icon keeps its
     * layout visibility and gets no listener here. Review accounts get neither.
     */
    public final void initFloatIcons() {
        ControlConfig controlConfig = HfsCommonPref.getControlConfigOrDefault();
        if (!UserInfoSPCache.isReviewAccount() && controlConfig.isInviteShow()) {
            floatIcon.setImageResource(R.drawable.icon_home_float_xhy);
            floatIcon.setVisibility(View.VISIBLE);
            floatIcon.setOnClickListener(v -> {
                UmengEvent.onEvent(getContext(), "sy_pthd");
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", Constants
                        .findUrl("#/uni_modules/hfs-fe-uni-module/pages/introduction/operation"));
                startActivity(intent);
            });
        }

        if (!UserInfoSPCache.isReviewAccount() && controlConfig.isGrouponShow()) {
            floatIcon.setImageResource(R.drawable.icon_home_float_ptdc);
            floatIcon.setVisibility(View.VISIBLE);
            floatIcon.setOnClickListener(v -> {
                UmengEvent.onEvent(getContext(), "sy_zjs");
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", Constants.findUrl("#/uni_modules/hfs-fe-uni-module/pages/group/open"));
                startActivity(intent);
            });
        }
    }

    /**
     * Delivered on the main thread; the event's avatar only gates the reload, and the image itself
     * comes from HfsCommonPref, with the default avatar drawable as placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAvatar(UserAvatarListEntity.CurAvatar curAvatar) {
        if (curAvatar != null && !TextUtils.isEmpty(curAvatar.getAvatar())) {
            if (memberIcon != null && !TextUtils.isEmpty(HfsCommonPref.getUserAvatar())) {
                GlideUtil.loadImage(getActivity(), HfsCommonPref
                        .getUserAvatar(), R.drawable.mine_img_avatar_defalt, memberIcon);
            }
        }
    }

}
