/*
 * Holds the BaseLogTemplate registered for each log name; BackupStrategy3 reads the upload flag
 * and file name prefix through these lookups, and absent keys give null.
 */
package com.allalix.commonlog.manager;

import android.support.v4.util.ArrayMap;

import com.allalix.commonlog.template.BaseLogTemplate;

class LogTemplateManager {

    private ArrayMap<String, BaseLogTemplate> templates = new ArrayMap<>();

    void putTemplate(String key, BaseLogTemplate template) {
        templates.put(key, template);
    }

    BaseLogTemplate getTemplate(String key) {
        return templates.get(key);
    }
}
