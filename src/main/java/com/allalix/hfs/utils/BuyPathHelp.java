/*
 * Keeps base, current and prefix path strings in a lazily created singleton and passes each event
 * id with a derived path to track. Setting the base also resets current to it. trackWithCurrent
 * and trackWithPrefix join the stored path and the id with an underscore.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.text.TextUtils;

public final class BuyPathHelp {

    public static BuyPathHelp instance;

    public String basePath;
    public String currentPath;
    public String prefixPath;

    public static synchronized BuyPathHelp getInstance() {
        if(instance == null) {
            instance = new BuyPathHelp();
        }
        return instance;
    }



    // 上报并设置basePath（同时也成为currentPath）
    public static void trackAndSetBase(Context context, String p) {
        if(TextUtils.isEmpty(p)) {
            return;
        }
        getInstance().setBasePath(p);
        track( context, p, p);
    }

    // 上报并设置currentPath
    public static void trackAndSetCurrent(Context context, String p) {
        if(TextUtils.isEmpty(p)) {
            return;
        }
        getInstance().setCurrentPath(p);
        track( context, p, p);
    }



    // 以currentPath（为空时用basePath）为前缀上报
    public static void trackWithCurrent(Context context, String p) {
        String path = null;
        // Falls back to basePath when currentPath is empty; for example base "home", current ""
        // and p "buy" track path "home_buy" with id "buy".
        if(!TextUtils.isEmpty(getInstance().currentPath)) {
            path = getInstance().currentPath;
        } else {
            path = getInstance().basePath;
        }
        // With neither path set, nothing is tracked.
        if(TextUtils.isEmpty(path)) {
            return;
        }
        path = path + "_" + p;
        track( context, p, path);
    }

    // 上报并设置前缀
    public static void trackAndSetPrefix(Context context, String p) {
        if(TextUtils.isEmpty(p)) {
            return;
        }
        getInstance().setPrefix(p);
        track( context,p, p);
    }

    public static void trackWithPrefix(Context context, String p) {
        // Nothing is tracked without a prefix; prefix "vip" and p "pay" give path "vip_pay".
        if(TextUtils.isEmpty(getInstance().prefixPath)) {
            return;
        }
        String path = getInstance().prefixPath + "_" + p;
        track( context, p, path);
    }



    public static void track( Context ctx, String eid, String input) {
    }

    /**
     * Leaves basePath in place, so trackWithCurrent falls back to it.
     */
    public void clearCurrentPath() {
        this.currentPath = "";
    }

    public void clearPaths() {
        this.basePath = "";
        this.currentPath = "";
    }

    public void clearPrefix() {
        this.prefixPath = "";
    }

    public void setPrefix(String prefixPath) {
        this.prefixPath = prefixPath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
        // Keeps current in step, so a new base replaces any older current path.
        this.currentPath = basePath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }
}
