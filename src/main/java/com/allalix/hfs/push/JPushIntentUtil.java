/*
 * Opens the page described by a push message payload on top of the foreground activity.
 * handlePushMessage records an analytics event, parses the JSON into AdData and passes any
 * non-null result to openAdPage, which builds the intent through the app's intent helper and
 * starts it from the top activity.
 */
package com.allalix.hfs.push;

import android.content.Context;
import android.content.Intent;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.config.entity.AdData;

public class JPushIntentUtil {

    public static final String TAG = "JPushIntentUtil";


    public static void openAdPage(AdData adData) {
        try {
            // Any exception in this block, such as a failed cast of the top activity, ends the
            // call with no page opened.
            BaseActivity activity = (BaseActivity) BaseActivity.getTopActivity();
            Intent intent = HfsApp.getInstance().getIntentHelp().withAd(activity, adData).buildAdIntent(activity, adData);

            if(HfsApp.getInstance().isParentClient()) {
                UmengEvent.onEvent(activity, "hfs_parent_jpush_click");
            }

            if (intent != null) {
                // setFlags replaces whatever flags the intent helper put on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // failures while opening the page are ignored
        }
    }

    public static void handlePushMessage(Context context, String msgStr) {
        UmengEvent.onEvent(context, "kf_zdh_pushxx");
        AdData data = (AdData) JsonUtils.fromJson(msgStr, AdData.class);
        if (data != null) {
            openAdPage(data);
        }
    }
}
