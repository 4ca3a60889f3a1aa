/*
 * Builds a platform ad adapter by reflection from a platform code and an ad type. createAdapter
 * maps the code to a package-and-class prefix and appends the AdTypeHelper type name and "Adapter"
 * to form the class name. It also picks the setting class that the adapter's constructor takes for
 * that type. instantiateAdapter then loads the class from the plat package and calls its
 * (SoftReference, setting) constructor. Both methods return null instead of throwing, so callers
 * must treat null as "no adapter available".
 */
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
     * Builds the platform adapter for a platform code and ad type, or returns null on any
     * failure. A null code throws inside the switch and also ends up returning null.
     */
    public static AdRequest createAdapter(final String platformCode, final int adType, final SoftReference<Activity> softReference, final Object setting) {
        try {
            // An unknown code leaves the prefix empty, so the class name becomes just the type
            // name plus "Adapter". That name is looked up directly under the plat package, and if
            // it fails to load, null comes back.
            String classPrefix = "";
            switch (platformCode) {
                case "CSJ":
                    classPrefix = "csj.Csj";
                    break;
                case "YLH":
                    classPrefix = "ylh.Ylh";
                    break;
                case "BD":
                    classPrefix = "baidu.BD";
                    break;
                case "KS":
                    classPrefix = "ks.KS";
                    break;
                case "SIGMOB":
                    classPrefix = "sig.Sig";
                    break;
                case "TM":
                    classPrefix = "tianmu.Tm";
                    break;
                case "BeiZi":
                    classPrefix = "beizi.Bz";
                    break;
                case "HUYU":
                    classPrefix = "huyu.HuYu";
                    break;
                case "FW":
                    classPrefix = "fw.FW";
                    break;
                case "Tobid":
                    classPrefix = "tobid.Tobid";
                    break;
                case "MOBIUS":
                    classPrefix = "mobius.Mobius";
                    break;
                case "YOYO":
                    classPrefix = "yoyo.YoYo";
                    break;
                case "BLK":
                    classPrefix = "blk.Blk";
                    break;
                case "JUTUI":
                    // JUTUI maps to the jt package, while the code JT maps to jiatou; the two
                    // codes are separate and must not be swapped.
                    classPrefix = "jt.JT";
                    break;
                case "UBIX":
                    classPrefix = "ubix.UBIX";
                    break;
                case "CXING":
                    classPrefix = "cxing.CX";
                    break;
                case "JT":
                    classPrefix = "jiatou.JiaTou";
                    break;
                case "GT":
                    classPrefix = "gt.GT";
                    break;
                case "XY":
                    classPrefix = "xinyi.XinYi";
                    break;
                case "XY_PKG":
                    classPrefix = "xycustom.XinYiCustom";
                    break;
                case "YF":
                    classPrefix = "yf.YF";
                    break;
                case "FL":
                    classPrefix = "fl.FL";
                    break;
                case "MEISHU":
                    classPrefix = "meishu.MS";
                    break;
                case "YM":
                    classPrefix = "ym.YM";
                    break;
                default:
                    break;
            }
            // For example, code "KS" with a type whose getTypeName result is T gives "ks.KS" + T +
            // "Adapter", which is loaded as com.wj.mobads.manager.plat.ks.KS<T>Adapter.
            final String adapterName = classPrefix + AdTypeHelper.getTypeName(adType) + "Adapter";
            // Setting class the adapter's constructor takes, by ad type
            Class<?> clazz;
            // adType is expected to run from 1 to 7; any other value leaves clazz null.
            switch (adType - 1) {
                // The index is adType minus one, so type 1 is splash and type 7 is full screen.
                // getConstructor matches parameter types exactly, so the class chosen here must be
                // the exact declared type of the adapter constructor's second parameter, not a
                // supertype.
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
                    // With a null class, the constructor lookup in instantiateAdapter fails, and
                    // an out-of-range type therefore yields null.
                    clazz = null;
                    break;
            }
            // setting is passed as the single varargs element, so array.length is 1 even when
            // setting is null.
            return instantiateAdapter(adapterName, softReference, clazz, setting);
        } catch (Exception e) {
            return null;
        }
    }

    // Adapters live under com.wj.mobads.manager.plat and are built with (SoftReference, setting)
    public static AdRequest instantiateAdapter(final String adapterName, final SoftReference<Activity> softReference, final Class<?> clazz, final Object... array) {
        AdRequest adRequest = null;
        try {
            Class<?> cls = Class.forName("com.wj.mobads.manager.plat." + adapterName);
            // With no extra argument, no constructor is called and null is returned.
            if (array.length > 0) {
                final Object setting = array[0];
                // Failures are caught below. These include a missing class or constructor, a
                // setting whose runtime type does not fit clazz, and an exception from the
                // adapter's constructor (wrapped as InvocationTargetException).
                adRequest = (AdRequest) cls.getConstructor(SoftReference.class, clazz).newInstance(softReference, setting);
                if (adRequest != null) {
                    adRequest.toString();
                    AdManager.getInstance();
                }
            }
            return adRequest;
        } catch (Exception e) {
            // If the exception comes from the toString or AdManager calls after construction, the
            // adapter that was already built is still returned.
            return adRequest;
        }
    }
}
