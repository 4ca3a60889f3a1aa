/*
 * Writes one log line per call into the current file and decides when to roll over: a null or
 * missing file, or one the backup strategy says to back up, leads to a new file name from the
 * generator. A new file whose name contains the current timestamp first gets a base header line;
 * then every call writes an event line, which the listener sees before it is written.
 * BossLogDecoder expects this header-then-events layout.
 */
package com.allalix.bosslog.printer;

import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.allalix.commonlog.backup.BackupCallback;
import com.allalix.commonlog.printer.OnLogPrinterListener;
import com.allalix.commonlog.printer.YxFilePrinter;

import java.io.File;

/**
 * BossLog 文件打印，每条日志写入前回调监听
 * @see OnLogPrinterListener
 */
public class BossLogPrinter implements YxFilePrinter.LogPrinter {

    private OnLogPrinterListener listener;

    @Override
    public void printLog(int logLevel, String tag, String msg, YxFilePrinter.Writer writer,
             BackupStrategy backupStrategy, BackupCallback backupCallback,
             FileNameGenerator fileNameGenerator, Flattener flattener) {
        File file = writer.getFile();
        boolean needBackup = false;
        //当前文件存在且无需备份时继续写入当前文件
        boolean needNewFile = true;
        if (file != null && file.exists()) {
            // Backup is only asked about an existing file; a null or deleted file goes straight to
            // a new file with no backup callback.
            needBackup = backupStrategy.shouldBackup(file);
            needNewFile = needBackup;
        }
        if (needBackup) {
            // The writer is closed before onBackup is called with the finished file.
            writer.closeWriter();
            if (backupCallback != null) {
                backupCallback.onBackup(file);
            }
        }
        if (needNewFile) {
            long l = System.currentTimeMillis();
            String fileName = fileNameGenerator.generateFileName(logLevel, l);
            if (fileName == null || fileName.trim().length() == 0) {
                // An empty name throws instead of writing, so the line is lost and the exception
                // reaches the caller.
                throw new IllegalArgumentException("File name should not be empty.");
            }
            if (!writer.openFile(fileName)) {
                // If the file cannot be opened the line is dropped with no header and no listener
                // call.
                return;
            }
            //加入 动态统计配置头
            if (fileName.contains(l + "")) {
                writer.writeLine(flattener.flatten(logLevel, "base:", msg).toString());
            }
        }
        String flattenedLog = flattener.flatten(logLevel, "event:", msg).toString();
        //监听回调
        if (listener != null) {
            listener.onLogPrinted(flattenedLog);
        }
        writer.writeLine(flattenedLog);
    }

    public void setListener(OnLogPrinterListener listener) {
        this.listener = listener;
    }
}
