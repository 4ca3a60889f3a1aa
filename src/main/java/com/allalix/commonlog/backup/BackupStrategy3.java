/*
 * Decides when the current log file rolls over and what follows a rollover. shouldBackup says yes
 * after requestBackup, once more than five minutes have passed since the timestamp parsed from the
 * file name on the first check, or when the file is over 5120 bytes or lacks the template's name
 * prefix. onBackup clears the request, renames the file to a .full name and queues UploadTask2
 * when the template for logName asks for uploads.
 */
package com.allalix.commonlog.backup;

import android.util.Log;

import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.allalix.commonlog.FileTaskExecutor;
import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.upload.UploadTask2;
import com.allalix.commonlog.utils.FileUtils;

import java.io.File;

public class BackupStrategy3 implements BackupStrategy, BackupCallback {

    private static final int maxSizeBytes = 1024 * 5;

    private static final int maxIntervalMillis = 1000 * 60 * 5;

    private long lastCheckTime = -1;

    private boolean rolled;

    /**
     * Upload flag for the next UploadTask2; requestBackup(false) clears it for one rollover and
     * onBackup sets it back to true.
     */
    private boolean uploadEnabled = true;

    private String logName;
    private String uploadUrl;

    public BackupStrategy3(String logName, String uploadUrl) {
        this.logName = logName;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void onBackup(File file) {
        rolled = false;
        if (file != null && file.exists()) {
            String name = FileUtils.stripExtension(file.getName());
            File newFile = new File(file.getParent(), name + ".full");
            if (!file.renameTo(newFile)) {
                Log.e("BackupStrategy3", "备份失败");
            }
        }
        if (YxLogger.getInstance().getHelper().getTemplate(logName).shouldUpload()) {
            FileTaskExecutor.execute(new UploadTask2(logName, uploadUrl, uploadEnabled));
            uploadEnabled = true;
        }
    }

    /**
     * Forces a rollover on the next check.
     */
    public void requestBackup(boolean requestUpload) {
        rolled = true;
        this.uploadEnabled = requestUpload;
    }

    @Override
    public boolean shouldBackup(File file) {
        if (rolled) {
            return true;
        }
        // -1 means no timestamp is stored yet, so the first check only stores one and never rolls
        // on time.
        if (lastCheckTime < 0) {
            lastCheckTime = Long.parseLong(FileUtils.extractTimestamp(file.getName()));
        } else {
            long now = System.currentTimeMillis();
            // E.g. stored 1,000,000 and now 1,300,001: the gap of 300,001 exceeds 300,000, so it
            // rolls; the reset to -1 lets the next file's name reseed the time.
            if (now - lastCheckTime > maxIntervalMillis) {
                lastCheckTime = -1;
                return true;
            }
        }
        if (file.length() <= maxSizeBytes && file.getName().startsWith(YxLogger.getInstance().getHelper().getTemplate(logName).getFileNamePrefix())) {
            return false;
        }
        return true;
    }
}
