/*
 * Lazily created singleton that starts update requests through new builders and cancels them
 * through the shared OkHttp client.
 */
package com.zalnenia.checkupdate;

import android.content.Context;

import com.zalnenia.checkupdate.builder.RequestUpdateBuilder;
import com.zalnenia.checkupdate.net.CheckUpdateOkHttpClient;
import com.zalnenia.checkupdate.utils.EventBusUtil;

public class CheckUpdate {

    public static CheckUpdate instance;

    public static CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }
        return instance;
    }

    public void cancelUpdate() {
        // dispatcher().cancelAll() cancels every queued and running call on that client, then
        // events 104 and 105 are posted.
        CheckUpdateOkHttpClient.getHttpClient().dispatcher().cancelAll();
        EventBusUtil.postEvent(104);
        EventBusUtil.postEvent(105);
    }

    /**
     * The context is not used; this behaves exactly like cancelUpdate.
     */
    public void stopUpdate(Context context) {
        cancelUpdate();
    }

    public RequestUpdateBuilder newRequest() {
        return new RequestUpdateBuilder();
    }
}
