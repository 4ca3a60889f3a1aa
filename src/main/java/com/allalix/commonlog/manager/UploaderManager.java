/*
 * Holds one Uploader per log name for YxLogHelper; a later put replaces an earlier one, and absent
 * keys give null.
 */
package com.allalix.commonlog.manager;

import android.support.v4.util.ArrayMap;

import com.allalix.commonlog.upload.Uploader;

class UploaderManager {

    private ArrayMap<String, Uploader> uploaders = new ArrayMap<>();

    void putUploader(String key, Uploader uploader) {
        uploaders.put(key, uploader);
    }

    Uploader getUploader(String key) {
        return uploaders.get(key);
    }
}
