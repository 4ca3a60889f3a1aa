package com.allalix.permission;

import com.allalix.permission.callback.PermissionGrantedCallback;

/** A pending request for some permissions; {@link #execute} asks for those not granted yet. */
public class PermissionRequest {

    private final PermissionHandler handler;

    PermissionRequest(PermissionHandler handler) {
        this.handler = handler;
    }

    public void execute(PermissionGrantedCallback callback) {
        handler.start(callback::onGranted);
    }
}
