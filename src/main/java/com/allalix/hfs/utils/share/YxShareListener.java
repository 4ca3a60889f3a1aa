/*
 * Reports each share callback to the user as a short toast: start, success, cancel and error,
 * using the context given at construction.
 */
package com.allalix.hfs.utils.share;

import android.content.Context;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.utils.ToastUtils;

/**
 * 分享监听
 */
public class YxShareListener implements UMShareListener {

    public static final String TAG = "YxShareListener";
    private Context context;

    public YxShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.showShortText(context, "开始分享");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.showShortText(context, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // For QQ, QZONE, WEIXIN and WEIXIN_CIRCLE, an error whose message contains the 2008
        // error-code text gets its own toast. Every other case gets the generic error toast,
        // including a null throwable or a null message.
        if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE
                || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (throwable != null && throwable.getMessage() != null
                    && throwable.getMessage().contains("错误码：2008")) {
                ToastUtils.showShortText(context, "没有安装应用");
            } else {
                ToastUtils.showShortText(context, "分享错误");
            }
        } else {
            ToastUtils.showShortText(context, "分享错误");
        }
        if (throwable == null) return;
        throwable.getMessage();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showShortText(context, "取消分享");
    }

}
