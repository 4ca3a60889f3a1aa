package com.allalix.hfs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.api.exam.LastExamApi;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.config.entity.AdData;

import java.util.List;

/**
 * Where an ad, an operation tile or a link leads. An AdData says how to jump by its mode:
 * 1 an H5 page (target is the url), 2 a native page (target is a page code), 3 a WeChat official account
 * (target is its name), 4 a WeChat mini program (target is its user name, data.url the page).
 * The client (parent or student app) adds login, home and prize handling.
 */
public abstract class AbstractIntentHelp implements IntentHelp {

    public static final int MODE_H5 = 1;
    public static final int MODE_NATIVE = 2;
    public static final int MODE_WECHAT_ACCOUNT = 3;
    public static final int MODE_MINI_PROGRAM = 4;
    /** Native page code of the latest exam's paper analysis. */
    public static final String PAGE_LAST_EXAM_PAPER_ANALYSIS = "999";
    public static final String BIND_STUDENT_PATH = "/user/bind/activity/NewBindStudentActivity";

    public LastExamApi examHelper;

    /**
     * The exam module's service, looked up on first use.
     */
    public LastExamApi getExamHelper() {
        if (examHelper == null) {
            examHelper = ARouter.getInstance().navigation(LastExamApi.class);
        }
        return examHelper;
    }

    public static Intent createBindStudentIntent(Context context) {
        Postcard postcard = ARouter.getInstance().build(BIND_STUDENT_PATH);
        LogisticsCenter.completion(postcard);
        return new Intent(context, postcard.getDestination());
    }

    public static Intent getBindStudentIntent(Context context) {
        return createBindStudentIntent(context);
    }

    @Override
    public Intent buildUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void openUrl(Context context, String url) {
        context.startActivity(buildUrlIntent(context, url));
    }

    @Override
    public IntentHelp withAd(Context context, AdData data) {
        return this;
    }

    /**
     * The intent of a page the ad leads to, or null when the jump is not a page of this app (WeChat, or a native
     * page that opens itself once its data is loaded) or the ad leads nowhere.
     */
    @Override
    public Intent buildAdIntent(Context context, AdData data) {
        if (data == null || TextUtils.isEmpty(data.getTarget())) {
            return null;
        }
        switch (data.getMode()) {
            case MODE_H5:
                return buildUrlIntent(context, data.getTarget());
            case MODE_NATIVE:
                openNativePage(context, data.getTarget());
                return null;
            case MODE_WECHAT_ACCOUNT:
                WXUtil.copyNameAndOpenWeChat(context, data.getTarget());
                return null;
            case MODE_MINI_PROGRAM:
                WXUtil.launchMiniProgram(context, data.getTarget(), data.getData() == null ? null : data.getData().getUrl());
                return null;
            default:
                return null;
        }
    }

    /**
     * Like buildAdIntent; an H5 page also gets the ad's title.
     */
    @Override
    public Intent buildAdDetailIntent(Context context, AdData data) {
        Intent intent = buildAdIntent(context, data);
        if (intent != null && data.getMode() == MODE_H5 && !TextUtils.isEmpty(data.getTitle())) {
            intent.putExtra("title", data.getTitle());
        }
        return intent;
    }

    /**
     * Opens a native page by its code. The latest exam's pages need the exam first, so they open when it has loaded;
     * they need a screen (BaseView) to load on.
     */
    public void openNativePage(Context context, String pageCode) {
        if (PAGE_LAST_EXAM_PAPER_ANALYSIS.equals(pageCode) && context instanceof BaseView) {
            getExamHelper().showLastExam((BaseView) context, ExamPage.PAPER_ANALYSIS);
        }
    }

    /**
     * Opens what the client's ad slot (a customer-service or contact slot) currently points to.
     */
    public void openWxDefault(Context context, String slotId) {
        new AdTask().loadSlotAds(slotId)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<AdData>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<AdData>> result) {
                        if (result == null || result.getCode() != 0 || CommonUtils.isEmpty(result.getData())) {
                            return;
                        }
                        AdData adData = result.getData().get(0);
                        Intent intent = withAd(context, adData).buildAdIntent(context, adData);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
    }
}
