/*
 * Pages a grid of feature shortcuts: each ViewPager page is a five-column RecyclerView over one
 * inner list of FeatureData. A single shared click listener reads the tapped item's tag code and
 * opens the matching screen. Targets include ARouter routes, WebViewActivity pages with built
 * URLs, a caller-supplied callback and a share helper. Tag codes in a fixed group are then sent to
 * an external app. If the app is installed, it is launched with an AdData as JSON in the intent
 * data; otherwise an intro web page opens. Both paths report a diversion event through the hosting
 * BaseView.
 */
package com.allalix.hfs.score.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.feed.HomeConfigsTask;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.operate.SchoolOperateTask;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.score.enums.FeatureType;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.action.ActionReq;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.operate.ActionLogReq;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ToolsViewAdapter extends PagerAdapter {
    public Context context;
    public List<List<FeatureData>> pages;
    /**
     * Package checked for installation and used to get the launch intent in jumpToXiaoduo.
     */
    public String packageName = "com.xiaoduo.banxue";
    /**
     * Base of the launch intent's data URI; jumpToXiaoduo appends an ad query parameter to it.
     */
    public String launchUri = "banxue://xiaoduo/launcher";
    /**
     * Null when built with the two-argument constructor, in which case KC taps do nothing.
     */
    public Function0<Unit> kcCallback;
    public ToolsViewAdapter(Context context, List<List<FeatureData>> pages, Function0<Unit> kcCallback) {
        this.pages = pages;
        this.context = context;
        this.kcCallback = kcCallback;
    }

    public ToolsViewAdapter(Context context, List<List<FeatureData>> pages) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
            // One page per inner list; pages must not be null.
            return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    public final void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the view is added once, explicitly, below and returned as
        // the page key.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_item_tools_adapter, container, false);
        RecyclerView rvTools = view.findViewById(R.id.rvTools);
        FeaturesHolder.FeaturesAdapter toolsAdapter = new FeaturesHolder.FeaturesAdapter(new ArrayList<>(), R.layout.item_feature_stu_and_tools);
        toolsAdapter.setNewData(pages.get(position));
        // Five items per row; e.g. a page of 7 features shows a row of 5 and a row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        rvTools.setLayoutManager(layoutManager);
        rvTools.setAdapter(toolsAdapter);
        rvTools.setNestedScrollingEnabled(false);
        toolsAdapter.setOnItemClickListener(itemClickListener);
        container.addView(view);
        return view;
    }

    /**
     * item点击事件
     */
    public BaseQuickAdapter.OnItemClickListener itemClickListener =
            (adapter, view, position) -> {
                // Ignores taps when the adapter or item is missing. Items must be FeatureData, or
                // the cast below throws.
                if (adapter != null
                        && adapter.getItem(position) != null) {
                    // Read on every tap, but only the WDBJ branch uses it.
                    ControlConfig config = HfsCommonPref.getControlConfigOrDefault();
                    String tagCode = ((FeatureData) adapter.getItem(position)).getTagCode();
                    // The if/else chain runs at most one branch per tag code; codes that match
                    // none still reach the external-app check below.
                    if (FeatureType.SYGH.getTagCode().equals(tagCode)) {
                        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_sycp_Bsycp", null);
                        ARouter.getInstance().build("/career/school/activity/CareerSchoolActivityNew")
                                .navigation();
                    } else if (FeatureType.AI_ZWPG.getTagCode().equals(tagCode)) { //AI作文批改
                        Intent aiIntent = new Intent(context, WebViewActivity.class);
                        aiIntent.putExtra("umeng_event",
                                "kf_sy_lxg_Btbx");
                        aiIntent.putExtra("url",
                                Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/essayPages/index/index"));
                        context.startActivity(aiIntent);
                    } else if (FeatureType.ZYCY.getTagCode().equals(tagCode)) {
                        // Unlike the other routes, this one is started with new-task and clear-top
                        // flags.
                        ARouter.getInstance().build("/exam/HistoryExamActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigation();
                    } else if (FeatureType.TCCL.getTagCode().equals(tagCode)) { //城市测评
                        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_tccl_Btccl", null);
                        ARouter.getInstance().build("/exam/cityexam/CityExamActivity").navigation();
                    } else if (FeatureType.TBX.getTagCode().equals(tagCode)) {
                        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_lx_Blx", null);
                        Intent taBaIntent = new Intent(context, WebViewActivity.class);
                        taBaIntent.putExtra("umeng_event",
                                "kf_sy_lxg_Btbx");
                        taBaIntent.putExtra("url",
                                Constants.mobileWebUrl("practicePages/index/index"));
                        context.startActivity(taBaIntent);
                    } else if (FeatureType.KC.getTagCode().equals(tagCode)) {
                        // When no callback was supplied, both the event log and the callback are
                        // skipped.
                        if (kcCallback != null) {
                            UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_kc_Bkc", null);
                            kcCallback.invoke();
                        }
                    } else if (FeatureType.ZSK.getTagCode().equals(tagCode)) { //下载知识库
                        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_sjxz_Bsjxz", null);
                        Intent zskIntent = new Intent(context, WebViewActivity.class);
                        zskIntent.putExtra("umeng_event",
                                "sy_zsk_click");
                        zskIntent.putExtra("url",
                                Constants.mobileWebUrl("knowledgePages/paperDownload/index"));
                        context.startActivity(zskIntent);
                    } else if (FeatureType.WDBJ.getTagCode().equals(tagCode)) { //我的班级
                        // Acts only when the config holds a class group value. The entrance click
                        // is reported first, then the value is shared with "&position=1" appended.
                        if (!TextUtils.isEmpty(config.getMyClassGroup())) {
                            reportEntranceClick();
                            WXUtil.shareToWeChat(context, "YOUR_WX_MINI_PROGRAM_ID",
                                    config.getMyClassGroup() + "&position=1", null, WXUtil.pendingScene);
                        }
                    } else if (FeatureType.KHZY.getTagCode().equals(tagCode)) { //考后练习
                        Intent middleSchoolIntent = new Intent(context, WebViewActivity.class);
                        middleSchoolIntent.putExtra("url",
                                Constants.tfbWebUrl("#/postExamPracticePages/index-mobile"));
                        middleSchoolIntent.putExtra("IS_HIDE_TITLE", true);
                        context.startActivity(middleSchoolIntent);

                    }
                    // This check runs after the chain on every tap, independent of it. Matching
                    // codes are converted by FeatureType.tranToXdbxTarget before the jump.
                    String[] codeArray = {
                            FeatureType.XD_YYDC.getTagCode(),
                            FeatureType.XD_ZXS.getTagCode(),
                            FeatureType.XD_CJGL.getTagCode(),
                            FeatureType.XD_PZST.getTagCode(),
                            FeatureType.XD_SJFX.getTagCode(),
                            FeatureType.XD_ZXJH.getTagCode()
                    };
                    ArrayList<String> codeList = new ArrayList<>(Arrays.asList(codeArray));
                    if (codeList.contains(tagCode)) {
                        jumpToXiaoduo(context, FeatureType.tranToXdbxTarget(tagCode));
                    }
                }
            };



    /**
     * 若已安装则跳转，若未安装则跳入引流页
     */
    public final void jumpToXiaoduo(Context context, String xdbxType) {
        // The source string passed here also selects whether reportDiversionEvent uses the
        // diversion_show_ or the jump_click_ event name.
        if (!CommonUtils.isAppInstalled(context, packageName)) { //未安装
            reportDiversionEvent(context, xdbxType, "enter_intro");
            openWebPage(context,
                    Constants.mobileWebUrl(
                            "pages/xdbx/intro"));

        } else {
            reportDiversionEvent(context, xdbxType, "downloaded_jump_app");
            // The intent comes from the installed package. Its data is launchUri + "?ad=" + the
            // JSON of an AdData whose mode is 5 and whose target is the given type.
            Intent intent = CommonUtils.getLaunchIntent(context, packageName);
            AdData adData = new AdData();
            adData.setMode(5);
            adData.setTarget(xdbxType);
            intent.setData(Uri.parse(launchUri + "?ad=" + JsonUtils.toJson3(adData)));
            context.startActivity(intent);
        }
    }

    /**
     * 上报入口点击数
     */
    public final void reportEntranceClick() {
        // Runs on the io scheduler with results and errors ignored; the subscription is not kept
        // anywhere.
        new SchoolOperateTask()
                .reportActionLog(new ActionLogReq("entrance_page_click",
                        StudentInfoSPCache.getSchoolId(),
                        StudentInfoSPCache.getStudentGrade()))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> { });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View)object);
    }

    /**
     * Maps a type "1" to "7" and a source to an event name. Source enter_intro gives the
     * diversion_show_ form and any other source gives jump_click_; e.g. type "3" with
     * downloaded_jump_app gives jump_click_sched. An unknown type keeps the initial name and still
     * submits. A null type throws in the switch, and context must be a BaseView or the cast fails.
     */
    public final void reportDiversionEvent(Context context, String type, String source) {
        String name = "";
        switch (type) {
            case "1":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_words" : "jump_click_words";
                break;
            case "2":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_selfstudy" : "jump_click_selfstudy";
                break;
            case "3":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_sched" : "jump_click_sched";
                break;
            case "4":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_searchquestions"
                        : "jump_click_searchquestions";
                break;
            case "5":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_refurbish"
                        : "jump_click_refurbish";
                break;
            case "6":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_composition"
                        : "jump_click_composition";
                break;
            case "7":
                name = (source.equals("enter_intro")) ?
                        "diversion_show_achv"
                        : "jump_click_achv";
                break;
        }
        // The subscription is handed to the hosting BaseView's addDisposable, and both results and
        // errors are ignored.
        ActionReq actionReq = new ActionReq(source, name);
        ((BaseView)context).addDisposable(new HomeConfigsTask()
                .submitXdAction(actionReq)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> { }));
    }
}
