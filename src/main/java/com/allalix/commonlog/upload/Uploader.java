package com.allalix.commonlog.upload;

import com.allalix.commonlog.upload.decode.LogData;

import java.io.File;

/**
 * Sends one decoded log file. The returned value is the degradation time the server asked for, or
 * a value of 0 or less when it asked for none.
 */
public interface Uploader {
    long upload(Boolean isRealTime, File file, LogData data);
}
