package com.allalix.fudaolog.service;

import com.allalix.commonlog.upload.UrlConfig;
import com.allalix.fudaolog.helper.LogConfig;

/**
 * The log server the RT log uploads go to (selected by the request's LogTag header).
 */
public class RtUrlConfig implements UrlConfig {

    @Override
    public String getDebugUrl() {
        return LogConfig.TEST_LOG_URL;
    }

    @Override
    public String getReleaseUrl() {
        return LogConfig.LOG_URL;
    }
}
