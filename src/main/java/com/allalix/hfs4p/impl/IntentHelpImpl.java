/*
 * Implements the app's navigation helpers for the parent client. showPrize maps a prize's type to
 * a screen and fills in its URL extras. openHome hands clientKey to the inherited openWxDefault.
 * openLogin and openMain both tear down the logged-in session: privacy flags, cookie, user info,
 * login flag and push tags. Only openMain then restarts on the route /app/loginActivity in a fresh
 * task, and both return at once when no user is logged in.
 */
package com.allalix.hfs4p.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.AbstractIntentHelp;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.enums.ExamPage;
import com.allalix.hfs4p.utils.PrefUtil;
import com.allalix.push.YxPush;
import com.allalix.user.mine.activity.MemberUpgradeActivity;
import com.allalix.user.mine.activity.RedPacketShareActivity;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.activities.entity.Prize;
import com.allalix.yxrequest.enums.PrizeType;

public class IntentHelpImpl extends AbstractIntentHelp {
    /**
     * Key handed to the inherited openWxDefault by openHome.
     */
    public final String clientKey = "6480646b68256322c7d37356";
    /**
     * Builds at most one Intent and starts it after the switch; the Native and default cases leave
     * it null, so they start nothing from here.
     */
    @Override
    public void showPrize(Context context, Prize prize) {
        Intent intent = null;
        switch (PrizeType.getEnum(prize.getType())) {
            case TasteUpgrade:
                // 体验会员升级
                intent = new Intent(context, MemberUpgradeActivity.class);
                // The user id becomes the last path segment, e.g. user id 42 gives
                // webUrl("#/tasteUpgrade") + "/42".
                intent.putExtra("url", Constants.webUrl("#/tasteUpgrade") + "/" + PrefUtil.getUserId());
                intent.putExtra("title", prize.getName());
                break;
            case Coupon:
                // 红包分享
                intent = new Intent(context, RedPacketShareActivity.class);
                intent.putExtra("url", Constants.webUrl("#/shareRed"));
                intent.putExtra("title", prize.getName());
                break;
            case CommonHtml:
                // 跳转自处理的活动链接
                intent = new Intent(context, WebViewActivity.class);
                // The activity id is appended as a path segment: activity URL A and id 7 give
                // "A/7".
                intent.putExtra("url", prize.getActivityUrl() + "/" + prize.getActivityId());
                break;
            case RawHtml:
                // 跳转H5链接
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", prize.getActivityUrl());
                break;
            case Native:
                // 原生页面
                if (TextUtils.equals("999", prize.getActivityUrl())) {
                    getExamHelper().showLastExam((BaseView) context, ExamPage.PAPER_ANALYSIS);
                }
                break;
            default:
                // Unrecognised prize types only show a toast asking the user to update to the
                // latest version.
                Toast.makeText(context, "请升级最新版查看活动！", Toast.LENGTH_SHORT).show();
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void openHome(Context context) {
        openWxDefault(context, clientKey);
    }

    @Override
    public void openLogin(Context context) {
        // With no logged-in user nothing is cleared, so a second call does nothing.
        if (!HfsApp.isUserLogin()) {
            return;
        }
        // Resets both privacy-agreement flags, while openMain resets only the registration flag;
        // no screen is opened afterwards.
        CommonSPCache.setPrivacyAgreementReg(false);
        CommonSPCache.setPrivacyAgreementAgree(false);
        HfsApp.clearCookie();
        HfsApp.clearUserInfo();
        HfsApp.setIsLogin(false);
        YxPush yxPush = YxPush.INSTANCE;
        yxPush.queryTags();
        yxPush.cleanTags();
    }

    @Override
    public void openMain(Context context, boolean userStatusException) {
        if (!HfsApp.isUserLogin()) {
            return;
        }
        // Also empties the app-wide taskStatusMap, which openLogin leaves as it is.
        HfsApp.getInstance().taskStatusMap.clear();
        CommonSPCache.setPrivacyAgreementReg(false);
        HfsApp.clearCookie();
        HfsApp.clearUserInfo();
        HfsApp.setIsLogin(false);
        // 推送
        YxPush yxPush = YxPush.INSTANCE;
        yxPush.queryTags();
        yxPush.cleanTags();
        // Tells the user the login state was abnormal only when the caller passes true.
        if (userStatusException) {
            ToastUtils.showShortText(context, "登录状态异常");
        }

        // completion resolves the route's destination class from ARouter's route table so an
        // explicit Intent can be built; in this document the route is declared by
        // ParentLoginActivity.
        Postcard postcard = ARouter.getInstance().build("/app/loginActivity");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(context, postcard.getDestination());
        // NEW_TASK with CLEAR_TASK removes every activity of the old session so Back cannot return
        // to it, and lets a non-activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
