package com.wj.mobads.manager.utils;

import android.app.Activity;

import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.banner.BannerCenter;
import com.wj.mobads.manager.center.draw.DrawAd;
import com.wj.mobads.manager.center.full.FullScreenCenter;
import com.wj.mobads.manager.center.inter.InterstitialCenter;
import com.wj.mobads.manager.center.nati.NativeCenter;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.center.splash.SplashSetting;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.AdTypeHelper;

import java.lang.ref.SoftReference;

public final class AdapterFactory {

    /**
     * Builds the platform adapter for a platform code and ad type n, or returns null on any
     * failure. A null code throws inside the switch and also ends up returning null.
     */
    public static AdRequest createAdapter(final String str, final int n, final SoftReference<Activity> softReference, final Object o) {
        try {
            String s = "";
            // Codes are matched case-sensitively. For example, "CSJ" gives "csj.Csj", so the class
            // loaded is com.wj.mobads.manager.plat.csj.Csj followed by the type name and
            // "Adapter". An unrecognised code adds no package prefix.
            switch (str) {
                case "CSJ":
                    s = "csj.Csj";
                    break;
                case "YLH":
                    s = "ylh.Ylh";
                    break;
                case "BD":
                    s = "baidu.BD";
                    break;
                case "KS":
                    s = "ks.KS";
                    break;
                case "SIGMOB":
                    s = "sig.Sig";
                    break;
                case "TM":
                    s = "tianmu.Tm";
                    break;
                case "BeiZi":
                    s = "beizi.Bz";
                    break;
                case "HUYU":
                    s = "huyu.HuYu";
                    break;
                case "FW":
                    s = "fw.FW";
                    break;
                case "Tobid":
                    s = "tobid.Tobid";
                    break;
                case "MOBIUS":
                    s = "mobius.Mobius";
                    break;
                case "YOYO":
                    s = "yoyo.YoYo";
                    break;
                case "BLK":
                    s = "blk.Blk";
                    break;
                case "JUTUI":
                    s = "jt.JT";
                    break;
                case "UBIX":
                    s = "ubix.UBIX";
                    break;
                case "CXING":
                    s = "cxing.CX";
                    break;
                case "JT":
                    s = "jiatou.JiaTou";
                    break;
                case "GT":
                    s = "gt.GT";
                    break;
                case "XY":
                    s = "xinyi.XinYi";
                    break;
                case "XY_PKG":
                    s = "xycustom.XinYiCustom";
                    break;
                case "YF":
                    s = "yf.YF";
                    break;
                case "FL":
                    s = "fl.FL";
                    break;
                case "MEISHU":
                    s = "meishu.MS";
                    break;
                case "YM":
                    s = "ym.YM";
                    break;
                default:
                    break;
            }
            final String adapterName = s + AdTypeHelper.getTypeName(n) + "Adapter";
            // Setting class the adapter's constructor takes, by ad type
            Class<?> clazz;
            // n is expected to run from 1 to 7; any other value leaves clazz null.
            switch (n - 1) {
                case 0:
                    clazz = SplashSetting.class;
                    break;
                case 1:
                    clazz = BannerCenter.class;
                    break;
                case 2:
                    clazz = InterstitialCenter.class;
                    break;
                case 3:
                    clazz = NativeCenter.class;
                    break;
                case 4:
                    clazz = RewardSetting.class;
                    break;
                case 5:
                    clazz = DrawAd.class;
                    break;
                case 6:
                    clazz = FullScreenCenter.class;
                    break;
                default:
                    clazz = null;
                    break;
            }
            return instantiateAdapter(adapterName, softReference, clazz, o);
        } catch (Exception e) {
            return null;
        }
    }

    // Adapters live under com.wj.mobads.manager.plat and are built with (SoftReference, setting)
    public static AdRequest instantiateAdapter(final String s, final SoftReference<Activity> softReference, final Class<?> clazz, final Object... array) {
        AdRequest adRequest = null;
        try {
            Class<?> cls = Class.forName("com.wj.mobads.manager.plat." + s);
            if (array.length > 0) {
                final Object o = array[0];
                // getConstructor matches declared parameter types exactly, so the adapter must
                // declare its second parameter as clazz itself, not a supertype of it.
                adRequest = (AdRequest) cls.getConstructor(SoftReference.class, clazz).newInstance(softReference, o);
                if (adRequest != null) {
                    adRequest.toString();
                    AdManager.getInstance();
                }
            }
            return adRequest;
        } catch (Exception e) {
            return adRequest;
        }
    }
}
