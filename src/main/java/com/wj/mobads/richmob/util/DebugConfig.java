package com.wj.mobads.richmob.util;

import android.content.Context;
import android.text.TextUtils;

import com.wj.mobads.richmob.entity.AdResponse;
import com.wj.mobads.richmob.http.HttpRequester;
import com.wj.mobads.richmob.splash.TrackingCallback;

import java.util.List;

/**
 * RichMob 调试开关, set by {@link RichMobSdk#debug(boolean)}.
 */
public final class DebugConfig {

    public static boolean enabled = false;

    /**
     * Called before each splash request; the switch itself stays as RichMobSdk.debug set it.
     */
    public static void reset() {
    }

    /** Reports a tap on a rewarded ad's landing page: its click tracking urls are called. */
    public static void reportEvent(String adId, String gdtUrl, String adUrl, Context context, int rewardType,
                                   float downX, float downY, float upX, float upY, float rawDownX, float rawDownY,
                                   float rawUpX, float rawUpY, int width, int height, long downTime, long upTime,
                                   List<String> startTrackUrls, List<String> endTrackUrls, List<String> touchTrackUrls,
                                   List<String> clickTrackUrls, List<String> dialogTrackUrls, List<String> dialogClickUrls,
                                   List<String> adTrackUrls, List<String> adClickUrls, List<String> imageTrackUrls,
                                   List<String> imageClickUrls, boolean flag, int showType, boolean click,
                                   String extraData, AdResponse.AdInfo adInfo) {
        reportTrack(clickTrackUrls, downX, downY, upX, upY, rawDownX, rawDownY, rawUpX, rawUpY, width, height,
                downTime, upTime, flag, showType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, extraData, adInfo);
    }

    /** Calls each tracking url of a list (a close or a tap on a rewarded ad's landing page). */
    public static void reportTrack(List<String> urls, float downX, float downY, float upX, float upY,
                                   float rawDownX, float rawDownY, float rawUpX, float rawUpY, int width, int height,
                                   long downTime, long upTime, boolean flag, int showType, int a, int b, int c, int d,
                                   int e, int f, int g, int h, int i, int j, int k, int l, String extraData,
                                   AdResponse.AdInfo adInfo) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                HttpRequester.get(url, new TrackingCallback());
            }
        }
    }
}
