package com.allalix.bosslog.service.quest;

/**
 * Asks the log server whether the boss_log file with this key may be uploaded.
 */
public class PermissionReq {

    private String key;

    public PermissionReq(String key) {
        this.key = key;
    }
}
