/*
 * Entry point for permission requests: create checks that the activity is non-null and that it
 * runs on the main thread, and request wraps the activity and permission names in a new
 * PermissionHandler.
 */
package com.allalix.permission;

import android.app.Activity;

import com.allalix.permission.utils.Utils;

public class Granter {

    public Activity activity;

    public Granter(Activity activity) {
        this.activity = activity;
    }

    public static Granter create(Activity activity) {
        Utils.checkNotNull(activity, "activity can't be null");
        Utils.checkMainThread("create() must be in the main thread");
        return new Granter(activity);
    }

    public PermissionHandler request(String... permissions) {
        Utils.checkNotEmpty(permissions, "permissions cant't be null or empty");
        return new PermissionHandler(activity, permissions);
    }

}
