package com.allalix.hfs.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Flowable;

import com.allalix.hfs.AttentionAccountFrom;
import com.allalix.hfs.HfsApp;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.messagesPush.MessagesPushService;
import com.allalix.yxrequest.messagesPush.entity.TempLateInfo;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Jumps into WeChat: its launcher, an official account (by name, through the clipboard) or a mini program.
 */
public final class WXUtil {

    /**
     * The WeChat scene the last mini program jump was made for.
     */
    public static int pendingScene = 0;

    private WXUtil() {
    }

    /**
     * Starts WeChat's launcher activity; without WeChat a toast tells the user to install it.
     */
    public static void openWeChatLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请确保手机安装微信客户端后再尝试点击", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether WeChat is installed on the device.
     */
    public static boolean isWeChatInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId()).isWXAppInstalled();
    }

    /**
     * Copies an official account's name to the clipboard and opens WeChat, where the user pastes it to follow.
     */
    public static void copyNameAndOpenWeChat(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("复制", name));
            Toast.makeText(context, "公众号名称已复制到剪切板，请前往微信-添加朋友-添加公众号-粘贴-关注", Toast.LENGTH_LONG).show();
        }
        openWeChatLauncher(context);
    }

    /**
     * Opens the release version of a mini program at a page (an empty path opens its home page).
     */
    public static void launchMiniProgram(Context context, String userName, String path) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Opens WeChat so the user can follow the official account; from tells where the request came from.
     */
    public static void openAttentionPage(Context context, AttentionAccountFrom from) {
        openWeChatLauncher(context);
    }

    /**
     * Opens a page of a mini program (path with its query) for the given scene.
     */
    public static void shareToWeChat(Context context, String userName, String path, String extData, int scene) {
        pendingScene = scene;
        launchMiniProgram(context, userName, path);
    }

    /**
     * Asks WeChat for a login auth code; state (a FromType value) comes back with the answer in WXEntryActivity.
     */
    public static void requestWeChatLogin(Context context, String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, HfsApp.getInstance().getWxId());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * Tells the backend which subscribe message (template, scene) the user agreed to in WeChat, and for which
     * WeChat user; userType is 2 for the student client, 1 for the parent client.
     */
    public static Flowable<YxHttpResult> uploadSubscribeResult(SubscribeMessage.Resp resp) {
        TempLateInfo info = new TempLateInfo();
        info.setOpendId(resp.openId);
        info.setTemplateId(resp.templateID);
        info.setScene(String.valueOf(resp.scene));
        info.setUserType(HfsApp.getInstance().isStudentClient() ? 2 : 1);
        return ServiceCreator.create(MessagesPushService.class).uploadSubscribe(info)
                .compose(YxSchedulers.ioToMain());
    }
}
