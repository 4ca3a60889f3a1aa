/*
 * Keeps one path string in a lazily created singleton. savePath stores a non-empty path, and
 * clearPath resets it to an empty string rather than null.
 */
package com.allalix.hfs.utils;

import android.content.Context;
import android.text.TextUtils;

public final class BuyMemberPathHelp {

    public static BuyMemberPathHelp instance;

    public String path;

    public static synchronized BuyMemberPathHelp getInstance() {
        if(instance == null) {
            instance = new BuyMemberPathHelp();
        }
        return instance;
    }

    public static void checkPath(Context context, String p) {

        if(TextUtils.isEmpty(getInstance().path)) {
            return;
        }
    }



    public static void savePath(Context context, String p) {
        // Empty or null input leaves the stored path unchanged.
        if(TextUtils.isEmpty(p)) {
            return;
        }
        getInstance().setPath(p);
    }



    public void clearPath() {
        this.path = "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }


}
