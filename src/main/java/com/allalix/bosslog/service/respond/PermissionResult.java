package com.allalix.bosslog.service.respond;

/**
 * The server's answer to a PermissionReq: permission 1 allows the upload with uploadKey; a
 * positive degradationTime asks to drop files written up to that time.
 */
public class PermissionResult {

    private int permission;
    private long degradationTime;
    private String uploadKey;

    public int getPermission() {
        return permission;
    }

    public long getDegradationTime() {
        return degradationTime;
    }

    public String getUploadKey() {
        return uploadKey;
    }
}
