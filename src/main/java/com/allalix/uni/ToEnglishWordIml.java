/*
 * Route target that opens an English-word mini-program through DCUniMPSDK with the saved user
 * token, and reports how long it stayed open. launch either asks the app to initialize the SDK or,
 * once initialized, starts the program and registers a close callback. The time field is shared
 * between launch and that callback.
 */
package com.allalix.uni;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.api.ToEnglishWord;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.hfs.utils.UmengEvent;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.HashMap;

import org.json.JSONObject;

@Route(path = "/uni/englishWord")
public class ToEnglishWordIml implements ToEnglishWord {


    /**
     * Holds the launch time until the close callback runs, then is overwritten with the elapsed
     * duration.
     */
    private long startTimeMillis;

    @Override
    public void init(Context context) {

    }

    @Override
    public void launch(Context context) {
        UmengEvent.onEvent(context, "sy_yydc");
        // When the SDK isn't ready this call only starts app initialization; the mini-program
        // itself is not opened until a later launch.
        if (!DCUniMPSDK.getInstance().isInitialize()) {
            HfsApp app = HfsApp.getInstance();
            app.initialize();
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("token", UserInfoSPCache.getFdToken());
                DCUniMPSDK.getInstance()
                        .startApp(context, "__UNI_APP_ID_PLACEHOLDER__", data);
                startTimeMillis = System.currentTimeMillis();
                DCUniMPSDK.getInstance()
                        .setUniMPOnCloseCallBack(new DCUniMPSDK.IUniMPOnCloseCallBack() {
                            @Override
                            public void onClose(String res) {
                                // 关闭时记录使用时长
                                startTimeMillis = System.currentTimeMillis() - startTimeMillis;
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("user_time_millis", startTimeMillis);
                                map.put("user_time", startTimeMillis / 1000);
                                UmengEvent.onEventObject(context, "sy_yydc_duration", map);
                            }
                        });
            } catch (Exception e) {
                // If put or startApp throws, the error is only printed; the program isn't opened
                // and no close callback is registered.
                e.printStackTrace();
            }
        }
    }
}
