/*
 * Holds Decoder instances keyed by log name for YxLogHelper; a second put under one key replaces
 * the first, and absent keys give null.
 */
package com.allalix.commonlog.manager;

import android.support.v4.util.ArrayMap;

import com.allalix.commonlog.upload.decode.Decoder;

class DecoderManager {

    private ArrayMap<String, Decoder> decoders = new ArrayMap<>();

    void putDecoder(String key, Decoder decoder) {
        decoders.put(key, decoder);
    }

    Decoder getDecoder(String key) {
        return decoders.get(key);
    }
}
