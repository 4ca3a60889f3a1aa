package com.allalix.fudaoutil.util;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

/**
 * Tells whether every permission in a list is granted, using ContextCompat.checkSelfPermission on
 * the application context, which is kept instead of the context passed in.
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("all")
    public boolean hasAllPermissions(String... permissions) {
        // Stops at the first denied permission; an empty list returns true.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否缺少权限
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
