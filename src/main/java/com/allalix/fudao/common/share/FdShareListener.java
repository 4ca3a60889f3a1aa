/*
 * Turns share callbacks from the UMeng share SDK into short toasts on the given context, one each
 * for start, success, error and cancel. Each callback also calls platform.toString, so the
 * platform passed in must not be null.
 */
package com.allalix.fudao.common.share;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享监听类
 */

public class FdShareListener implements UMShareListener {
    private static final String TAG = "FdShareListener";
    private Context context;

    public FdShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

        Toast.makeText(context, "开始分享", Toast.LENGTH_SHORT).show();
        String msg = "分享开始了 ==== " + platform.toString();

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Success toasts are skipped for WEIXIN and WEIXIN_CIRCLE; every other platform gets one.
        if (platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.WEIXIN_CIRCLE) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }
        String msg = "分享成功了 ==== " + platform.toString();

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The error message is inspected only for QQ, QZONE, WEIXIN and WEIXIN_CIRCLE: if it
        // contains the text "错误码：2008", the app-not-installed toast is shown. A null throwable, a
        // null message or any other platform falls back to the generic error toast.
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (t != null && t.getMessage() != null && t.getMessage().contains("错误码：2008")) {
                Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "分享错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "分享错误", Toast.LENGTH_SHORT).show();
        }
        String msg = "分享出错了 ==== " + platform.toString() + "，ErrorMessage == " + (t == null ? null : t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        String msg = "分享被取消了 ==== " + platform.toString();

    }
}
