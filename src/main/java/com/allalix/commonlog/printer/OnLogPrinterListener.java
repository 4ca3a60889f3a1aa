package com.allalix.commonlog.printer;

/**
 * Told each log line, already flattened, just before a printer writes it to its file.
 */
public interface OnLogPrinterListener {
    void onLogPrinted(String log);
}
