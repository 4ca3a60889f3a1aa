/*
 * Collects an activity and a list of permission names, then hands both to Granter when request is
 * called. Method references adapt the two callback interfaces to the listener methods. permissions
 * must be set before request; otherwise the array passed on is still null.
 */
package com.allalix.permission;

import android.app.Activity;

import com.allalix.permission.callback.OnPermissionDenied;
import com.allalix.permission.callback.OnPermissionGranted;

/**
 * Builder front end of {@link Granter}: {@code with(activity).permissions(..).request(granted, denied)}.
 */
public class PermissionManager {

    private final Activity activity;
    private String[] permissions;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionGranted granted, OnPermissionDenied denied) {
        // Each method reference is bound when this line runs, so a null granted or denied callback
        // throws a NullPointerException here, before Granter is reached.
        Granter.create(activity).request(permissions)
                .startWithDeniedListener(granted::onGranted, denied::onDenied);
    }
}
