/*
 * Routes push events. onStart reopens the splash route with the isJPushFlag extra set, on a new,
 * cleared task. onMessage passes a non-null payload as JSON text to JPushIntentUtil.
 */
package com.allalix.hfs4p.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.push.JPushIntentUtil;
import com.allalix.push.PushHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class PushHandlerIml implements PushHandler {
    @Override
    public void onStart(Context context) {
        // NEW_TASK is combined with CLEAR_TASK, so any existing activities are removed and the
        // splash screen becomes the task's only root.
        ARouter.getInstance().build("/app/splash").withBoolean("isJPushFlag",true).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
    }

    @Override
    public void onMessage(@NotNull Context context, @Nullable JSONObject jsonObject) {
        // A null payload is dropped without any action.
        if(jsonObject != null){
            JPushIntentUtil.handlePushMessage(context,jsonObject.toString());
        }
    }
}
