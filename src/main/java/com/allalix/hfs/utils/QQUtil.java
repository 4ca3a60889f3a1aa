/*
 * Helps the user join a QQ group. It copies the group number to the clipboard and then opens the
 * group's QR link through a custom URI scheme. A toast or a not-found dialog is shown when a step
 * fails.
 */
package com.allalix.hfs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.allalix.hfs.R;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ToastUtils;

public class QQUtil {

    public static boolean openQqQrLink(String key, Context mContext) {
        Intent intent = new Intent();
        // key is appended unencoded as the last query parameter of the already-encoded inner URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Reached when no app handles the scheme (ActivityNotFoundException) or the start
            // fails otherwise. Returning false makes joinQqGroup show its toast as well.
            showQqNotFoundDialog(mContext);
        }
        return false;
    }

    public static void joinQqGroup(String qqGroupNum, String qqGroupKey, Context mContext) {
        if (TextUtils.isEmpty(qqGroupNum) ||
                TextUtils.isEmpty(qqGroupKey)) {
            ToastUtils.showShortText(mContext,"加群失败，请手动添加");
            return;
        }
        if (CommonUtils.isAppInstalled(mContext, "com.tencent.mobileqq")) {
            ClipboardManager clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The number is copied before the link opens, so it is on the clipboard even when
            // opening fails.
            ClipData mClipData = ClipData.newPlainText("simple text", qqGroupNum);//qqGroupNum是你要复制的内容
            clipboardManager.setPrimaryClip(mClipData);
            boolean result = QQUtil.openQqQrLink(qqGroupKey, mContext);
            if (!result) {
                ToastUtils.showShortText(mContext,"加群失败，请手动添加");
            }
        } else {
            showQqNotFoundDialog(mContext);
        }
    }

    /**
     * 弹出找不到QQ
     */
    public static void showQqNotFoundDialog(Context mContext) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(mContext);
        builder.setMessage("找不到QQ！请更新最新版QQ再试").setPositiveButton(R.string.confirm, null);
        builder.create().show();
    }
}
