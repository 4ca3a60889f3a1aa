package com.allalix.bosslog.service;

import com.allalix.commonlog.upload.UrlConfig;

/**
 * The log server boss_log uploads go to (selected by the request's LogTag header).
 */
public class BossUrlConfig implements UrlConfig {

    @Override
    public String getDebugUrl() {
        return "https://test-logs.example";
    }

    @Override
    public String getReleaseUrl() {
        return "https://logs.example";
    }
}
