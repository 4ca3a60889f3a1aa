/*
 * Fills in the adapter class name (cls) on an SdkAdInfo, and for some ad sources the init class
 * name (initCls), choosing them from the entry's sdk tag and the AdType being loaded. handleSdkCls
 * passes the same object through eight private handlers in a fixed order. Each handler acts only
 * when the tag, or for two handlers the current cls package, matches its own source.
 * handleOwnSdkCls is a separate entry point that sets cls from the ad type alone. Every handler
 * catches and prints any Throwable, leaving the entry as it stood when the error happened.
 */
package com.hy.richmob.ms.core.utils;

import android.text.TextUtils;

import com.hy.richmob.ms.core.ad.AdType;
import com.hy.richmob.ms.core.domain.SdkAdInfo;

public class SdkClsUtil {


    /**
     * An entry with this handler's tag is re-tagged "CUSTOM" before the switch. So SPLASH, and any
     * type without a case, keeps its cls but loses the tag, and the handlers that run later see
     * "CUSTOM" instead.
     */
    private static void handleAdmob(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if ("ADMOB".equals(sdkAdInfo.getSdk())) {
                sdkAdInfo.setSdk("CUSTOM");
                switch (adType) {
                    case SPLASH:
                        break;
                    case BANNER:
                        sdkAdInfo.setCls("com.meishu.admob.banner.AdmobBannerAdWrapper");
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.meishu.admob.feed.AdmobFeedAdWrapper");
                        break;
                    case INTERSTITIAL:
                        sdkAdInfo.setCls("com.meishu.admob.interstitial.AdmobIntertitialAdWrapper");
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.meishu.admob.reward.AdmobRewardAdWrapper");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike handleAdmob, handlePangle, handleDuoMeng and handleSigmob, this handler only fills
     * blanks, as do handleCsj, handleGdt and handleKs. A non-empty initCls or cls already on the
     * entry is kept, so a configured adapter wins over these defaults.
     */
    private static void handleBd(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            // The init class is decided separately from cls, so an entry that already has a cls
            // still gets a default initCls.
            if (TextUtils.isEmpty(sdkAdInfo.getInitCls()) && "BAIDU".equals(sdkAdInfo.getSdk())) {
                sdkAdInfo.setInitCls("com.hy.richmob.ms.gather.bd.BDInitManager");
            }
            if (TextUtils.isEmpty(sdkAdInfo.getCls()) && "BAIDU".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        // A getDrawing() value of 1 picks the feed adapter for splash; any other
                        // value picks the splash adapter.
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.feed.BDFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.splash.BDSplashAdapter");
                        }
                        break;
                    // BANNER gets no default here, so a blank cls stays blank for this source.
                    case BANNER:
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.feed.BDFeedAdapter");
                        break;
                    case INTERSTITIAL:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.feed.BDFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.intertitial.BDIntertitialAdapter");
                        }
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.bd.reward.BDRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Follows the same rules as handleBd: the init class and the adapter are each set only when
     * blank and the tag matches. Here BANNER does get a banner adapter.
     */
    private static void handleCsj(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if (TextUtils.isEmpty(sdkAdInfo.getInitCls()) && "CSJ".equals(sdkAdInfo.getSdk())) {
                sdkAdInfo.setInitCls("com.hy.richmob.ms.gather.csj.CSJInitManager");
            }
            if (TextUtils.isEmpty(sdkAdInfo.getCls()) && "CSJ".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        // As in handleBd, a drawing value of 1 replaces the splash and
                        // interstitial adapters with the feed adapter.
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.feed.CSJFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.splash.CSJSplashAdapter");
                        }
                        break;
                    case BANNER:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.banner.CSJBannerAdapter");
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.feed.CSJFeedAdapter");
                        break;
                    case INTERSTITIAL:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.feed.CSJFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.intertitial.CSJIntertitialAdapter");
                        }
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.csj.reward.CSJRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Re-tags the entry as "DM" when its current cls is inside the duomeng gather package. Then,
     * for SPLASH only, it overwrites cls with the splash adapter, even when cls was non-empty. For
     * example, tag "DM" with SPLASH ends with DMSplashAdapter, while BANNER keeps its existing
     * cls.
     */
    private static void handleDuoMeng(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if (sdkAdInfo.getCls().contains("com.hy.richmob.ms.gather.duomeng")) sdkAdInfo.setSdk("DM");
            if ("DM".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.duomeng.splash.DMSplashAdapter");
                        break;
                    case BANNER:
                        break;
                    case FEED_MIX:
                        break;
                    // INTERSTITIAL and REWARD share one empty case, so only SPLASH changes cls.
                    case INTERSTITIAL:
                    case REWARD:
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Follows the same blank-filling rules as handleCsj, including a BANNER adapter and the
     * drawing-1 feed fallback for SPLASH and INTERSTITIAL.
     */
    private static void handleGdt(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if (TextUtils.isEmpty(sdkAdInfo.getInitCls()) && "GDT".equals(sdkAdInfo.getSdk())) {
                sdkAdInfo.setInitCls("com.hy.richmob.ms.gather.gdt.GDTInitManager");
            }
            if (TextUtils.isEmpty(sdkAdInfo.getCls()) && "GDT".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.feed.GDTFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.splash.GDTSplashAdapter");
                        }
                        break;
                    case BANNER:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.banner.GDTBannerAdapter");
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.feed.GDTFeedAdapter");
                        break;
                    case INTERSTITIAL:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.feed.GDTFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.intertitial.GDTIntertitialAdapter");
                        }
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.gdt.reward.GDTRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fourth blank-filling handler; its switch maps each type the same way handleGdt does, using
     * classes in the ks gather package.
     */
    private static void handleKs(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if (TextUtils.isEmpty(sdkAdInfo.getInitCls()) && "KS".equals(sdkAdInfo.getSdk())) {
                sdkAdInfo.setInitCls("com.hy.richmob.ms.gather.ks.KSInitManager");
            }
            if (TextUtils.isEmpty(sdkAdInfo.getCls()) && "KS".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.feed.KSFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.splash.KSSplashAdapter");
                        }
                        break;
                    case BANNER:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.banner.KSBannerAdapter");
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.feed.KSFeedAdapter");
                        break;
                    case INTERSTITIAL:
                        if (sdkAdInfo.getDrawing() == 1) {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.feed.KSFeedAdapter");
                        } else {
                            sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.intertitial.KSIntertitialAdapter");
                        }
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.gather.ks.reward.KSRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets cls from the ad type alone and overwrites any existing value, without reading or
     * changing sdk or initCls. It is the only mapping here that covers DRAW and PASTER, and types
     * not listed keep their cls. A null adType throws in the switch and is caught, leaving cls
     * unchanged.
     */
    public static void handleOwnSdkCls(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            switch (adType) {
                case SPLASH:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.splash.OwnSplashAdapter");
                    break;
                case BANNER:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.banner.OwnBannerAdapter");
                    break;
                case FEED_MIX:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.feed.OwnFeedAdapter");
                    break;
                case INTERSTITIAL:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.intertitial.OwnIntertitialAdapter");
                    break;
                case DRAW:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.draw.OwnDrawAdapter");
                    break;
                case FULL_SCREEN_VIDEO:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.fullscreen.OwnFullscreenAdapter");
                    break;
                case REWARD:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.reward.OwnRewardAdapter");
                    break;
                case PASTER:
                    sdkAdInfo.setCls("com.hy.richmob.ms.own.paster.OwnPasterAdapter");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Re-tags the entry when its cls lies in the pangle platform package, then overwrites cls for
     * the five listed types. For example, a cls under com.hy.richmob.ms.platform.pangle with
     * FEED_MIX becomes PangleNativeAdapter. Other types keep the matched cls but still take the
     * new tag.
     */
    private static void handlePangle(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if (sdkAdInfo.getCls().contains("com.hy.richmob.ms.platform.pangle")) sdkAdInfo.setSdk("PANGLE");
            if ("PANGLE".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.pangle.splash.PangleSplashAdapter");
                        break;
                    case BANNER:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.pangle.banner.PangleBannerAdapter");
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.pangle.feed.PangleNativeAdapter");
                        break;
                    case INTERSTITIAL:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.pangle.interstitial.PangleInterstitialAdapter");
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.pangle.reward.PangleRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The blank-filling handlers run first, then the overwriting ones. Each handler catches its
     * own Throwable, so an error in one does not skip the rest. handleAdmob runs before
     * handlePangle and handleDuoMeng, so an entry it re-tags as "CUSTOM" can still be re-tagged by
     * them if its cls sits in their package.
     */
    public static void handleSdkCls(SdkAdInfo sdkAdInfo, AdType adType) {
        handleCsj(sdkAdInfo, adType);
        handleGdt(sdkAdInfo, adType);
        handleBd(sdkAdInfo, adType);
        handleKs(sdkAdInfo, adType);
        handleSigmob(sdkAdInfo, adType);
        handleAdmob(sdkAdInfo, adType);
        handlePangle(sdkAdInfo, adType);
        handleDuoMeng(sdkAdInfo, adType);
    }

    /**
     * Overwrites cls whenever the tag matches, whatever value was there. BANNER and unlisted types
     * keep their cls, and unlike the other tag-based handlers this one maps FULL_SCREEN_VIDEO. It
     * never sets initCls.
     */
    private static void handleSigmob(SdkAdInfo sdkAdInfo, AdType adType) {
        try {
            if ("SGM".equals(sdkAdInfo.getSdk())) {
                switch (adType) {
                    case SPLASH:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.sigmob.custom.splash.SigmobCustomSplashAdapter");
                        break;
                    case BANNER:
                        break;
                    case FEED_MIX:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.sigmob.custom.feed.SigmobCustomFeedAdapter");
                        break;
                    case INTERSTITIAL:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.sigmob.custom.interstitial.SigmobCustomInterstitialAdapter");
                        break;
                    case FULL_SCREEN_VIDEO:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.sigmob.custom.fullscreen.SigmobCustomFullscreenAdapter");
                        break;
                    case REWARD:
                        sdkAdInfo.setCls("com.hy.richmob.ms.platform.sigmob.custom.reward.SigmobCustomRewardAdapter");
                        break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
