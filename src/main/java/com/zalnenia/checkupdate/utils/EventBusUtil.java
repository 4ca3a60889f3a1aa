/*
 * Wraps an integer code in a CommonEvent marked successful and posts it on the default EventBus.
 * It posts either as a normal event or as a sticky one that subscribers registering later still
 * receive.
 */
package com.zalnenia.checkupdate.utils;

import com.zalnenia.checkupdate.eventBus.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {


    public static void postEvent(int event) {
        CommonEvent eventBusBean = new CommonEvent();
        eventBusBean.setSuccess(true);
        eventBusBean.setCode(event);
        EventBus.getDefault().post(eventBusBean);
    }

    public static void postStickyEvent(int event) {
        CommonEvent eventBusBean = new CommonEvent();
        eventBusBean.setSuccess(true);
        eventBusBean.setCode(event);
        EventBus.getDefault().postSticky(eventBusBean);
    }

}
