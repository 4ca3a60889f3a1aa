package com.allalix.commonlog.backup;

import java.io.File;

/**
 * Told about each log file that the backup strategy closed.
 */
public interface BackupCallback {
    void onBackup(File file);
}
