/*
 * Reads package-level configuration from the packageBean held by the ConfigManager singleton. The
 * ad and log sections come back null when no bean is loaded.
 */
package com.hy.richmob.ms.core.utils;

import java.util.HashMap;

public class PackageConfigUtil {

    public static PackageBean.AdBean adBean;
    public static HashMap<String, Integer> codeMap;
    public static int counter;


    public static PackageBean.AdBean getAdBean() {
        PackageBean packageBean = ConfigManager.getInstance().packageBean;
        if (packageBean != null)
            return packageBean.getAd();
        return null;
    }

    public static PackageBean.LogBean getLogBean() {
        PackageBean packageBean = ConfigManager.getInstance().packageBean;
        if (packageBean != null)
            return packageBean.getLog();
        return null;
    }




    /**
     * Both splash getters store the latest ad section in the shared adBean field. They return 0
     * when the bean or its splash section is missing, or when any read along the way throws.
     */
    public static int getSplashVideoCacheTime() {
        try {
            adBean = getAdBean();
            if (adBean != null && adBean.getSplash() != null) {
                return adBean.getSplash().getVideoCacheTime();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int getSplashRs() {
        try {
            adBean = getAdBean();
            if (adBean != null && adBean.getSplash() != null) {
                return adBean.getSplash().getRs();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

}
