package com.allalix.commonlog.upload.decode;

import java.io.File;

/**
 * Reads one finished log file. Returns null when the file holds nothing that can be uploaded.
 */
public interface Decoder {
    LogData decode(File file);
}
