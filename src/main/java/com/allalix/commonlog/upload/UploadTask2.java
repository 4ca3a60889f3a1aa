/*
 * Uploads the log files of one log type that sit directly in a directory, and runs as a Runnable.
 * It tries files in listing order until one upload returns a positive timestamp. That timestamp is
 * then treated as a degrade point: files last modified at or before it are deleted recursively,
 * YxLogger records the point, and each file still present is uploaded again without checking the
 * results. Decoding and uploading go to the decoder and uploader that the YxLogger helper returns
 * for logType.
 */
package com.allalix.commonlog.upload;

import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.upload.decode.LogData;
import com.allalix.commonlog.utils.FileUtils;

import java.io.File;

public class UploadTask2 implements Runnable {

    private String logType;
    private String logDirectory;
    /**
     * Passed unchanged to the uploader on every upload call.
     */
    private boolean forceUpload;

    public UploadTask2(String logType, String logDirectory, boolean forceUpload) {
        this.logType = logType;
        this.logDirectory = logDirectory;
        this.forceUpload = forceUpload;
    }

    private void uploadDirectory() {
        File logDir = new File(logDirectory);
        if (!logDir.exists())
            return;

        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Stays 0 if no file yields a positive result, which skips the degrade branch below; files
        // that are not uploadable, empty or undecodable all return -1.
        long timestamp = 0;
        for (File file : files) {
            timestamp = uploadFile(file);
            if (timestamp > 0)
                break;
        }

        if (timestamp > 0) {
            deleteOlderThan(new File(logDirectory), timestamp);
            YxLogger.getInstance().markDegraded(timestamp);
            log("&&记录降级时间：" + timestamp);

            // Listed again because deleteOlderThan has just removed files; the second pass ignores
            // the return values.
            File[] fileArr = logDir.listFiles();
            if (fileArr == null || fileArr.length == 0) {
                return;
            }

            for (File f : fileArr) {
                uploadFile(f);
            }
        }
    }

    /**
     * Returns -1 for a file that is skipped or deleted, otherwise whatever the uploader returns.
     * Only names ending in .full or .upd pass; zero-length files and files the decoder maps to
     * null are deleted before returning.
     */
    private long uploadFile(File file) {
        if (!isUploadable(file)) {
            log("&&还不能上传：" + file.getName());
            return -1;
        }
        if (file.length() == 0) {
            log("&&文件异常，被删除");
            if (!file.delete()) {
                log("文件删除失败");
            }
            return -1;
        }
        LogData data = FileUtils.decodeFile(file,
                YxLogger.getInstance().getHelper().getDecoder(logType));
        if (data == null) {
            log("&&文件内容异常，被删除");
            if (!file.delete()) {
                log("文件删除失败");
            }
            return -1;
        }
        log("&&开始上传");
        return upload(file, data);
    }


    /**
     * 入口
     */
    @Override
    public void run() {
        // Any exception ends the whole pass without propagating out of run, so the files after the
        // failing one are not tried in this run.
        try {
            uploadDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 真正的上传任务
     */

    private long upload(File file, LogData data) {
        return YxLogger.getInstance().getHelper().getUploader(logType).upload(forceUpload, file, data);
    }


    //删除文件
    private void deleteOlderThan(File logDir, long timestamp) {
        // Recurses into subdirectories, and a file whose lastModified equals the timestamp is also
        // deleted. For example, a timestamp of 1000 deletes files modified at 900 and 1000 and
        // keeps one modified at 1001.
        if (!logDir.exists()) {
            return;
        }
        if (!logDir.isDirectory()) {
            return;
        }

        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                if (file.lastModified() <= timestamp) {
                    file.delete();
                    log("&&批量删除降级文件" + file.getName());
                }
            } else if (file.isDirectory()) {
                deleteOlderThan(file, timestamp);
            }
        }
    }


    /**
     * 是否可以上传
     */
    private boolean isUploadable(File file) {
        return file.getName().endsWith(".full") || file.getName().endsWith(".upd");
    }

    private void log(String msg) {
        if (YxLogger.getInstance().debug) {

        }
    }
}
