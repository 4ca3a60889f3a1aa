package com.wj.mobads.manager.model;

/**
 * The adapter class name part of an ad type: 1 splash, 2 banner, 3 interstitial, 4 native-express,
 * 5 rewarded video, 6 draw, 7 full-screen video.
 */
public final class AdTypeHelper {

    public static String getTypeName(int adType) {
        switch (adType) {
            case 1:
                return "Splash";
            case 2:
                return "Banner";
            case 3:
                return "Interstitial";
            case 4:
                return "NativeExpress";
            case 5:
                return "RewardVideo";
            case 6:
                return "Draw";
            case 7:
                return "FullScreenVideo";
            default:
                return "";
        }
    }
}
