/*
 * Headless fragment that sends the system permission request for a PermissionHandler and is
 * retained across configuration changes. It forwards each permission result and each resume to
 * that handler when one is bound.
 */
package com.allalix.permission;

import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestPermissionFragment extends Fragment {


    public PermissionHandler handler;

    public PermissionHandler getHandler() {
        return handler;
    }

    public void setHandler(PermissionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the handler field, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != handler) {
            handler.handleResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != handler) {
            handler.resumeCheck();
        }
    }

}
