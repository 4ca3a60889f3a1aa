/*
 * Starts WeChat and Alipay payments through one shared instance. For WeChat, a parameter map
 * becomes a PayReq, the SDK is checked for an installed app and enough API support, and after a
 * successful send the callback is kept in the static callbacks list. Alipay orders are handed to
 * an AliPayTask along with the callback. The app id of the latest WeChat request is kept in a
 * static field.
 */
package com.allalix.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class YxPay {

    public static final YxPay INSTANCE = new YxPay();

    /** The same single instance, under the name Kotlin-style callers reach it by. */
    public static final YxPay Companion = INSTANCE;

    /**
     * 微信支付
     *
     * @param context     Android Context
     * @param appId       微信appId
     * @param contentData 微信支付参数
     * @param callback    微信支付结果的回调
     * @see com.tencent.mm.opensdk.modelpay.PayReq
     */
    public final void payWithWechat(@NotNull Context context,
                                    @NotNull String appId,
                                    @NotNull Map<String, String> contentData,
                                    @NotNull PayCallback callback) {
        // The appId argument is the one used to create and register the API; it is separate from
        // the "appid" entry copied into the request.
        this.sendWechatRequest(context, appId, buildPayReq(contentData), callback);
    }


    /**
     * Copies seven lowercase map keys into PayReq fields, using an empty string for any key that
     * is missing or mapped to null.
     */
    public final PayReq buildPayReq(Map<String, String> contentData) {
        PayReq request = new PayReq();
        request.appId = contentData.get("appid") == null ? "" : contentData.get("appid");
        request.partnerId = contentData.get("partnerid") == null ? "" : contentData.get("partnerid");
        request.prepayId = contentData.get("prepayid") == null ? "" : contentData.get("prepayid");
        request.packageValue = contentData.get("package") == null ? "" : contentData.get("package");
        request.nonceStr = contentData.get("noncestr") == null ? "" : contentData.get("noncestr");
        request.timeStamp = contentData.get("timestamp") == null ? "" : contentData.get("timestamp");
        request.sign = contentData.get("sign") == null ? "" : contentData.get("sign");
        return request;
    }


    /**
     * 支付宝支付
     *
     * @param activity 支付宝支付需要传入 Activity
     * @param orderStr 支付宝订单信息
     * @param callback 支付 结果的回调
     */
    public final void payWithAlipay(@NotNull Activity activity,
                                    @NotNull String orderStr,
                                    @NotNull PayCallback callback) {
        new AliPayTask(activity, orderStr).execute(callback);
    }

    /**
     * Static and shared by all callers; each WeChat request overwrites it.
     */
    @NotNull
    public static String appId = "";

    @NotNull
    public final String getAppId() {
        return YxPay.appId;
    }

    public final void setAppId(@NotNull String appId) {
        YxPay.appId = appId;
    }

    @NotNull
    public final List<PayCallback> getCallbacks() {
        return callbacks;
    }


    public final void sendWechatRequest(@NotNull Context context,
                                        @NotNull String appId,
                                        @NotNull BaseReq request,
                                        @NotNull PayCallback callback) {
        // The app id is stored before the checks, so it changes even when no request is sent.
        this.setAppId(appId);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);

        // When WeChat is missing or reports support below the fixed minimum, a toast is shown and
        // the callback is not kept.
        if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 570425345) {
            Toast.makeText(context, "请确认您已安装了微信，否则无法使用微信支付", Toast.LENGTH_SHORT).show();
        } else {
            wxApi.registerApp(appId);
            // registerApp runs before sendReq; a false return from sendReq shows a toast and the
            // callback is not kept.
            if (!wxApi.sendReq(request)) {
                Toast.makeText(context, "请检查微信是否正常登录", Toast.LENGTH_SHORT).show();
            } else {
                this.getCallbacks().add(callback);
            }
        }

    }

    /**
     * Shared by all callers; each successful WeChat send adds one entry, and nothing here removes
     * any.
     */
    @NotNull
    public static final List<PayCallback> callbacks = new ArrayList<>();
}
