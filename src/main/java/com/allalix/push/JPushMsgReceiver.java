/*
 * Forwards the results of JPush alias, tag and mobile-number operations to the shared
 * OperatorHandler, which pairs each result with its queued operation by sequence number.
 */
package com.allalix.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMsgReceiver extends JPushMessageReceiver {
    /**
     * All three callbacks take the same path, so a result of any kind advances the one shared
     * queue.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        OperatorHandler.INSTANCE.handleResult(context,jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        OperatorHandler.INSTANCE.handleResult(context,jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        OperatorHandler.INSTANCE.handleResult(context,jPushMessage);
    }
}
