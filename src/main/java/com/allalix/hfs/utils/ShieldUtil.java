/*
 * Answers feature-gating questions from app-wide flags: whether H5 or Keda shielding is on,
 * whether parent payment should be hidden, and whether a URL belongs to a fixed set of http/https
 * domains. The check variants return true when the feature is blocked and by default show a short
 * "not supported" toast. Callers can therefore write if (checkH5Shield(ctx)) return; and get both
 * the message and the early exit.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.utils.ToastUtils;

public class ShieldUtil {

    public static boolean isH5Shield() {
        return HfsApp.getInstance().h5isShield();
    }

    public static boolean checkH5Shield(Context context) {
        return checkH5Shield(context, true);
    }

    public static boolean checkH5Shield(Context context, boolean isShowTip) {
        // The result is true (blocked) whether or not the toast is shown; isShowTip only controls
        // the message.
        if (isH5Shield()) {
            if (isShowTip) {
                ToastUtils.showShortText(context, "暂不支持该功能");
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts only http or https URLs with a non-empty host whose name ends in one of the listed
     * suffixes. Empty URLs, relative URLs and other schemes all return false.
     */
    public static boolean isAllowedUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();

        if(TextUtils.isEmpty(scheme) || (!scheme.equals("http") && !scheme.equals("https"))){
            return false;
        }

        if(TextUtils.isEmpty(host)){
            return false;
        }

        if( host.endsWith(".cloud-edu.example") ||  host.endsWith(".portal-edu.example") || host.endsWith(".smart-edu.example")
                || host.endsWith(".scores.example") || host.endsWith(".press-edu.example")
                || host.endsWith(".gateway.scores.example") || host.endsWith(".homework-edu.example")){
            return true;
        }
        return false;
    }

    public static boolean isKedaShield() {
        return HfsApp.getInstance().getKedaShield();
    }

    public static boolean checkKedaShield(Context context) {
        return checkKedaShield(context, true);
    }

    public static boolean checkKedaShield(Context context, boolean isShowTip) {
        if (isKedaShield()) {
            if (isShowTip) {
                ToastUtils.showShortText(context, "暂不支持该功能");
            }
            return true;
        }
        return false;
    }

    /**
     * 学生端或缴费未开启展示时隐藏缴费
     *
     * @return true：需要隐藏 false:不需要隐藏，显示
     */
    public static boolean isParentPayHiddenForClient() {
        // 如果是学生端，直接不显示缴费
        if (HfsApp.getInstance().isStudentClient()) {
            // Student clients hide payment without consulting the school config.
            return true;
        }
        //isParentPayShow  true 展示 false 不展示
        return !HfsCommonPref.getSchoolConfig().isParentPayShow();
    }

    /**
     * 缴费未开启展示时隐藏缴费
     *
     * @return true：需要隐藏 false:不需要隐藏，显示
     */
    public static boolean isParentPayHidden() {
        return !HfsCommonPref.getSchoolConfig().isParentPayShow();
    }

    /**
     * Whether the paid (member) features are hidden for this client: their VIP marks are left out.
     */
    public static boolean isShielded() {
        return isParentPayHiddenForClient();
    }
}
