package com.allalix.permission.callback;

/** Called once all requested permissions are granted. */
public interface PermissionGrantedCallback {

    void onGranted();
}
