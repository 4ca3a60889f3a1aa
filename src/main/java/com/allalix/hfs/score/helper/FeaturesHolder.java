/*
 * Binds the score home screen's header shortcuts and two paged feature grids, study and tools, to
 * views found under one root view. The constructor wires the click handlers, builds both pagers
 * from loadFeatures and adds one indicator dot per page. loadFeatures filters the feature
 * catalogue against the cached control config and the account state. refreshTools rebuilds both
 * pagers later and, while the first-use guide has not been shown, reports the positions of key
 * views to a callback. The navigation helpers open web pages through WebViewActivity, open routed
 * screens, or launch an external app.
 */
package com.allalix.hfs.score.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.mutiAdapter.OnMultiTypeAdapterListener;
import com.allalix.hfs.behavior.UserBehaviorEnum;
import com.allalix.hfs.behavior.UserBehaviorManager;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.operate.SchoolOperateTask;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.score.enums.FeatureType;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.UmengEventParamsUtil;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.operate.ActionLogReq;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FeaturesHolder {
    public ImageView bgLeftImage;
    public ImageView middleImage;
    public TextView recentlyExamText;
    public ImageView bgRightImage;

    public ViewPager stuToolsPager;
    public ToolsViewAdapter stuAdapter;

    public View stuView;
    public View toolsView;

    /**
     * Item-click callback handed only to the study pager adapter; the tools adapter is built
     * without it.
     */
    public Function0<Unit> itemClickCallback;

    public TextView stuNoticeText;
    public TextView toolsNoticeText;

    public ToolsViewAdapter toolsAdapter;
    public ViewPager toolsPager;

    public LinearLayout stuDotsLayout;
    public LinearLayout toolsDotsLayout;

    public Context context;

    /**
     * Package that openXiaoduoOrIntro checks for and launches; the URI below is the base of the
     * data URI attached to its launch intent.
     */
    public String xiaoduoPackage = "com.xiaoduo.banxue";
    public String xiaoduoLaunchUri = "banxue://xiaoduo/launcher";

    public FeaturesHolder(Function0<Unit> itemClickCallback, View scoreView) {
        this.itemClickCallback = itemClickCallback;
        context = scoreView.getContext();
        bgLeftImage = scoreView.findViewById(R.id.ivBgLeft);
        middleImage = scoreView.findViewById(R.id.ivMiddle);

        recentlyExamText = scoreView.findViewById(R.id.tvRecentlyExam);
        bgRightImage = scoreView.findViewById(R.id.ivBgRight);

        stuView = scoreView.findViewById(R.id.includeStu);
        toolsView = scoreView.findViewById(R.id.includeTools);

        // Review accounts never see the tools section; refreshTools later reads this visibility to
        // decide whether to register the guide listener.
        toolsView.setVisibility(UserInfoSPCache.isReviewAccount() ? View.GONE : View.VISIBLE);

        stuToolsPager = stuView.findViewById(R.id.toolsViewPager);

        stuDotsLayout = stuView.findViewById(R.id.llDos);
        stuNoticeText = stuView.findViewById(R.id.tvStuNotice);
        stuNoticeText.setText("学习");

        toolsPager = toolsView.findViewById(R.id.toolsViewPager);
        toolsDotsLayout = toolsView.findViewById(R.id.llDos);
        toolsNoticeText = toolsView.findViewById(R.id.tvStuNotice);
        toolsNoticeText.setText("工具");

        bgLeftImage.setOnClickListener(v -> openExamPage());


        bgRightImage.setOnClickListener(v -> {
            try {
                // Behavior recording is wrapped so that any exception from it cannot stop the page
                // from opening.
                UserBehaviorManager.INSTANCE.record(UserBehaviorEnum.WRONG_BOOK.getButton(), UserBehaviorEnum.WRONG_BOOK.getPage(), null, false);
            } catch (Exception ex) {
                //ignore
            }
            openAiQuestionPage();
        });

        // 考试档案
        middleImage.setOnClickListener(view -> {
            try {
                UserBehaviorManager.INSTANCE.record(UserBehaviorEnum.EXAM_ARCHIVE.getButton(), UserBehaviorEnum.EXAM_ARCHIVE.getPage(), null, false);
            } catch (Exception e) {
                //ignore
            }
            UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_ksda_Bksda", null);
            // Opens the exam-archive page in the in-app web view; Constants.mobileWebUrl turns the
            // relative path into the full URL.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/examRecord/index"));
            context.startActivity(intent);

        });

        // 学习功能列表
        List<FeatureData> stuList = loadFeatures(2);
        // Splits the filtered list into pages of five, as subList views of stuList; for example,
        // 12 items give [0,5), [5,10) and [10,12), and an empty list gives no pages and so no
        // dots.
        List<List<FeatureData>> pagerData = new ArrayList<>();
        int size = stuList.size();
        int from = 0;
        int page = 5;
        while (from < size) {
            pagerData.add(stuList.subList(from, Math.min(from + page, stuList.size())));
            from += page;
        }
        stuAdapter = new ToolsViewAdapter(context, pagerData, itemClickCallback);
        stuToolsPager.setAdapter(stuAdapter);

        // One indicator dot per page; the dot for the current item uses the parent or the student
        // drawable depending on the client type, and all others use the neutral drawable.
        for (int i = 0; stuAdapter != null && i < stuAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            // The size is set after setLayoutParams, on the same params object the view now holds,
            // so the 10 by 4 dp size still applies at layout.
            layoutParams.height = CommonUtils.dp2px(4);
            layoutParams.width = CommonUtils.dp2px(10);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (i == stuToolsPager.getCurrentItem()) {
                imageView.setImageResource(HfsApp.getInstance().isParentClient() ? R.drawable.bg_guide_dots_cur_parent : R.drawable.bg_guide_dots_cur_student);
            } else {
                imageView.setImageResource(R.drawable.bg_guide_dots_other);
            }
            stuDotsLayout.addView(imageView);
        }

        // 工具功能列表
        List<FeatureData> systemDataList = loadFeatures(1);
        // Same five-per-page split for the tools list, reusing page from above.
        List<List<FeatureData>> systemPagerDataList = new ArrayList<>();
        int systemSize = systemDataList.size();
        int systemFrom = 0;
        while (systemFrom < systemSize) {
            systemPagerDataList.add(systemDataList.subList(systemFrom, Math.min(systemFrom + page, systemDataList.size())));
            systemFrom += page;
        }
        toolsAdapter = new ToolsViewAdapter(context, systemPagerDataList);
        toolsPager.setAdapter(toolsAdapter);

        for (int i = 0; toolsAdapter != null && i < toolsAdapter.getCount(); i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            layoutParams.height = CommonUtils.dp2px(4);
            layoutParams.width = CommonUtils.dp2px(10);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (i == toolsPager.getCurrentItem()) {
                imageView.setImageResource(HfsApp.getInstance().isParentClient() ? R.drawable.bg_guide_dots_cur_parent : R.drawable.bg_guide_dots_cur_student);
            } else {
                imageView.setImageResource(R.drawable.bg_guide_dots_other);
            }
            toolsDotsLayout.addView(imageView);
        }


        stuToolsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Repaints every dot from the pager's current item rather than from the passed
                // index; the loop does nothing if the dot layout is null.
                for (int position = 0; stuDotsLayout != null && position < stuDotsLayout.getChildCount(); position++) {
                    ImageView imageView = (ImageView) stuDotsLayout.getChildAt(position);
                    if (position == stuToolsPager.getCurrentItem()) {
                        imageView.setImageResource(HfsApp.getInstance().isParentClient() ? R.drawable.bg_guide_dots_cur_parent : R.drawable.bg_guide_dots_cur_student);
                    } else {
                        imageView.setImageResource(R.drawable.bg_guide_dots_other);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        toolsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Mirrors the study listener for the tools dots.
                for (int position = 0; toolsDotsLayout != null && position < toolsDotsLayout.getChildCount(); position++) {
                    ImageView imageView = (ImageView) toolsDotsLayout.getChildAt(position);
                    if (position == toolsPager.getCurrentItem()) {
                        imageView.setImageResource(HfsApp.getInstance().isParentClient() ? R.drawable.bg_guide_dots_cur_parent : R.drawable.bg_guide_dots_cur_student);
                    } else {
                        imageView.setImageResource(R.drawable.bg_guide_dots_other);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Returns the catalogue entries for featureType, minus those the control config or the account
     * turns off, keeping catalogue order; here 2 feeds the study pager and 1 the tools pager. Some
     * kept entries are renamed in place from the config before they are added.
     */
    public final List<FeatureData> loadFeatures(int featureType) {
        ControlConfig controlConfig = HfsCommonPref.getControlConfigOrDefault();
        List<FeatureData> featureList = new ArrayList<>();
        List<FeatureData> allList = FeatureType.getTagCodes(featureType);
        ControlConfig.XdbxConfig xdbxConfig = controlConfig.getXdbx();
        for (int i = 0; i < allList.size(); i++) {
            FeatureData data = allList.get(i);

            // 追加功能显示/隐藏控制
            if (FeatureType.TCCL.getTagCode().equals(data.getTagCode()) && controlConfig.getCityExam() != 1) {
                continue;
            }

            // WDBJ needs a non-empty class group; when myClassName is also set, it replaces the
            // default name.
            if (FeatureType.WDBJ.getTagCode().equals(data.getTagCode())) {
                if (TextUtils.isEmpty(controlConfig.getMyClassGroup())) {
                    continue;
                } else if (!TextUtils.isEmpty(controlConfig.getMyClassName())) {
                    data.setName(controlConfig.getMyClassName());
                }
            }
            // KHZY appears only when homeWork.show is 1, and it takes homeWork.name as its label
            // when that name is non-empty.
            if (FeatureType.KHZY.getTagCode().equals(data.getTagCode())) {
                if (controlConfig.getHomeWork().getShow() != 1) {
                    continue;
                } else if (!TextUtils.isEmpty(controlConfig.getHomeWork().getName())) {
                    data.setName(controlConfig.getHomeWork().getName());
                }
            }

            // TBX and KC are dropped for review accounts, or when course is not 1.
            if (FeatureType.TBX.getTagCode().equals(data.getTagCode()) || FeatureType.KC.getTagCode().equals(data.getTagCode())) {
                if (UserInfoSPCache.isReviewAccount() || controlConfig.getCourse() != 1) {
                    continue;
                }
            }

            // Each XD_ entry below is gated by its own boolean flag in the xdbx section of the
            // config.
            if (FeatureType.XD_YYDC.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isEnglishWord()) {
                continue;
            }

            if (FeatureType.XD_ZXS.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isStudyRoom()) {
                continue;
            }

            if (FeatureType.XD_ZXJH.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isWorkRestProgram()) {
                continue;
            }

            if (FeatureType.XD_PZST.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isPicSearchQ()) {
                continue;
            }

            if (FeatureType.XD_SJFX.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isPaperRenew()) {
                continue;
            }

            // AI_ZWPG is also hidden for review accounts, whatever its flag says.
            if (FeatureType.AI_ZWPG.getTagCode().equals(data.getTagCode()) && (UserInfoSPCache.isReviewAccount() || !xdbxConfig.isZwCorrection())) {
                continue;
            }

            if (FeatureType.XD_CJGL.getTagCode().equals(data.getTagCode()) && !xdbxConfig.isScoreManage()) {
                continue;
            }


            // Only entries that pass every check above reach the result.
            featureList.add(data);
        }

        return featureList;
    }

    /**
     * Logs the click event, then opens the homework list screen by its ARouter route path.
     */
    public final void openHomeWorkList() {
        UmengEvent.onEvent(context, "sy_zycy_click");
        ARouter.getInstance().build("/online/view/HomeWorkTestListActivity").navigation(context);
    }


    /**
     * Uses the passed context, not the field, both to build the intent and to start it.
     */
    public final void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    public final void openXiaoduoOrIntro(Context context, String trigger) {
        // If the app is not installed, opens the intro web page instead and returns.
        if (!CommonUtils.isAppInstalled(context, xiaoduoPackage)) {
            openWebView(context, Constants.mobileWebUrl("pages/xdbx/intro"));
            return;
        }
        Intent launchIntent = CommonUtils.getLaunchIntent(context, xiaoduoPackage);
        // The trigger travels as the target of an AdData with mode 5; that object is serialized to
        // JSON and appended after ?ad= to the launch URI.
        AdData adData = new AdData();
        adData.setMode(5);
        adData.setTarget(trigger);
        launchIntent.setData(Uri.parse(xiaoduoLaunchUri + "?ad=" + JsonUtils.toJson3(adData)));
        context.startActivity(launchIntent);
    }

    public final void reportEntranceClick() {
        SchoolOperateTask task = new SchoolOperateTask();
        // Sends the entrance_page_click action log with the school id and grade on the io
        // scheduler; both the result and any error are discarded, so the caller gets no outcome.
        task.reportActionLog(new ActionLogReq("entrance_page_click", StudentInfoSPCache.getSchoolId(), StudentInfoSPCache.getStudentGrade()))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> { });
    }

    public void setRecentlyExamVisible(boolean visible) {
        recentlyExamText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void openAiQuestionPage() {
        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_aictb_Baictb", null);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("umeng_event", "sy_aictb_click");
        intent.putExtra("url", Constants.mobileWebUrl("questionPages/index/index"));
        context.startActivity(intent);
    }

    public void openExamPage() {
        UmengEventParamsUtil.INSTANCE.logEvent(context, "sy_ks_Bks", null);
        Intent intent = new Intent(context, WebViewActivity.class);
        // The cid=syks query is appended after the path has been turned into a full URL.
        intent.putExtra("url", Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index") + "?cid=syks");
        context.startActivity(intent);
    }


    /**
     * Rebuilds both pagers from a fresh loadFeatures pass, so config changes show up, and replaces
     * both adapters. Unlike the constructor, it adds no dots, so the dot rows keep the count built
     * at construction.
     */
    public void refreshTools(OnMultiTypeAdapterListener itemCallback) {
        // 学习功能列表
        List<FeatureData> stuList = loadFeatures(2);
        List<List<FeatureData>> pagerData = new ArrayList<>();
        int size = stuList.size();
        int from = 0;
        int page = 5;
        while (from < size) {
            pagerData.add(stuList.subList(from, Math.min(from + page, stuList.size())));
            from += page;
        }
        // itemClickCallback is the field set in the constructor; the itemCallback argument serves
        // only the guide.
        stuAdapter = new ToolsViewAdapter(context, pagerData, itemClickCallback);
        stuToolsPager.setAdapter(stuAdapter);

        // 工具功能列表
        List<FeatureData> systemDataList = loadFeatures(1);
        List<List<FeatureData>> systemPagerDataList = new ArrayList<>();
        int systemSize = systemDataList.size();
        int systemFrom = 0;
        while (systemFrom < systemSize) {
            systemPagerDataList.add(systemDataList.subList(systemFrom, Math.min(systemFrom + page, systemDataList.size())));
            systemFrom += page;
        }
        toolsAdapter = new ToolsViewAdapter(context, systemPagerDataList);
        toolsPager.setAdapter(toolsAdapter);

        // The guide listener is registered only for non-review accounts when both sections are
        // visible.
        if (!UserInfoSPCache.isReviewAccount() && stuView.getVisibility() == View.VISIBLE
                && toolsView.getVisibility() == View.VISIBLE) {
            View pager = toolsView.findViewById(R.id.toolsViewPager);
            // Runs on every global layout pass of the tools pager and removes itself only once the
            // guide flag is set, so until then itemCallback can be called more than once.
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (CommonSPCache.hasSyShowGuide()) {
                        pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    if (itemCallback != null) {
                        NewGuideLocations locations = new NewGuideLocations();
                        // Locations are added in this order: left image, right image, study
                        // section, tools section; the two images also carry 5 and 4 dp values.
                        locations.addLocation(bgLeftImage, CommonUtils.dp2px(5), CommonUtils.dp2px(4));
                        locations.addLocation(bgRightImage, CommonUtils.dp2px(5), CommonUtils.dp2px(4));
                        locations.addLocation(stuView);
                        locations.addLocation(toolsView);
                        itemCallback.onCallback(locations);
                    }
                }
            });

        }

    }


    /**
     * Grid adapter for one page of features; setNewData computes the icon list, and convert
     * matches icons to items by adapter position.
     */
    public static class FeaturesAdapter extends BaseQuickAdapter<FeatureData, BaseViewHolder> {
        public List<Integer> iconResIds;

        public FeaturesAdapter(@Nullable List<FeatureData> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, FeatureData data) {
            // The extra icon's state depends only on whether this item is the AI_ZWPG entry.
            holder.setGone(R.id.ivExtraIcon, Objects.equals(data.getTagCode(), FeatureType.AI_ZWPG.getTagCode()));
            // Falls back to home_icon_lxg when there is no icon list or the position is past its
            // end; for example, with 3 icons and position 3, the check 2 >= 3 is false.
            int iconResId = R.drawable.home_icon_lxg;
            if (!ListUtils.isEmpty(iconResIds) && iconResIds.size() - 1 >= holder.getAdapterPosition()) {
                iconResId = iconResIds.get(holder.getAdapterPosition());
            }
            holder.setImageDrawable(R.id.iv_item1, ContextCompat.getDrawable(mContext, iconResId));
            holder.setText(R.id.tv_item1, data.getName());
            setItemText(holder, data);

            // An empty name hides the icon view.
            boolean isShow = !TextUtils.isEmpty(data.getName());
            holder.setVisible(R.id.iv_item1, isShow);
        }

        public final void setItemText(BaseViewHolder holder, FeatureData data) {
            HfsCommonPref.getControlConfigOrDefault();
            holder.setText(R.id.tv_item1, data.getName());
        }

        @Override
        public void setNewData(List<FeatureData> data) {
            // Null or empty data is ignored, so the adapter keeps its previous items and icons.
            if (!ListUtils.isEmpty(data)) {
                // The icons are recomputed before super.setNewData, so convert sees a list that
                // matches the new data.
                iconResIds = FeatureType.getIconsByFeature(data);
                super.setNewData(data);
            }
        }
    }

}
