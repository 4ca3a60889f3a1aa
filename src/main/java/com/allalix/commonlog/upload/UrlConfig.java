package com.allalix.commonlog.upload;

/**
 * Where one logger uploads to; the debug URL is used while YxLogger runs in debug mode.
 */
public interface UrlConfig {
    String getDebugUrl();

    String getReleaseUrl();
}
