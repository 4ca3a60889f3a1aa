/*
 * Posts a BindLoadEvent on the default EventBus after binding, provided the bind check has already
 * been done.
 */
package com.allalix.hfs.utils;

import android.app.Activity;
import android.content.Context;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.BindLoadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定后到加载页
 */
public class ToLoading {
    public Context context;

    public ToLoading(Context context) {
        this.context = context;
    }

    public void showBindLoadingIfNeeded() {
        if (!HfsApp.getInstance().isCheckedBind()) {
            return;
        }
        Activity currentActivity = BaseActivity.getTopActivity();
        // The event is skipped when the top activity's class name contains BindLoadingActivity, so
        // it is not posted again while that screen is in front; a null top activity still posts.
        if (currentActivity == null || !currentActivity.getClass().getSimpleName().contains("BindLoadingActivity")) {
            EventBus.getDefault().post(new BindLoadEvent());
        }

    }
}
