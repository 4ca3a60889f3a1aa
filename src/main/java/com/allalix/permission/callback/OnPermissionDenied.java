package com.allalix.permission.callback;

/** Called when the user denies at least one requested permission. */
public interface OnPermissionDenied {

    void onDenied();
}
