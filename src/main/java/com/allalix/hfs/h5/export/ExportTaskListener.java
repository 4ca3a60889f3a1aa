package com.allalix.hfs.h5.export;

/**
 * Called when one export page has written its PDF (or failed).
 */
public interface ExportTaskListener {
    void onExportEnd(ExportWebFragment fragment);
}
