/*
 * Holds a UrlConfig for each upload URL string; a later put replaces an earlier one, and absent
 * keys give null.
 */
package com.allalix.commonlog.manager;

import android.support.v4.util.ArrayMap;

import com.allalix.commonlog.upload.UrlConfig;

class UrlConfigManger {

    private ArrayMap<String, UrlConfig> configs = new ArrayMap<>();

    void putConfig(String key, UrlConfig config) {
        configs.put(key, config);
    }

    UrlConfig getConfig(String key) {
        return configs.get(key);
    }

}
