/*
 * Writes each log call as one flattened line to the writer's current file. It opens a fresh file
 * when none exists or when the backup strategy asks for a rollover. A fresh file whose name
 * contains the open timestamp starts with a line flattened under "base:". Each line flattened
 * under "log:" is then passed to the listener and written; RtLogDecoder checks for these same two
 * tags.
 */
package com.allalix.fudaolog.printer;

import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.allalix.commonlog.backup.BackupCallback;
import com.allalix.commonlog.printer.OnLogPrinterListener;
import com.allalix.commonlog.printer.YxFilePrinter;

import java.io.File;

public class RtLogPrinter implements YxFilePrinter.LogPrinter {

  private OnLogPrinterListener listener;

  @Override
  public void printLog(int level, String tag, String msg, YxFilePrinter.Writer writer, BackupStrategy backupStrategy, BackupCallback backupCallback, FileNameGenerator fileNameGenerator, Flattener flattener) {
    File file = writer.getFile();
    boolean fileExists = file != null && file.exists();
    // backupStrategy is consulted only for an existing file, so it must be non-null once a file
    // exists.
    boolean needBackup = fileExists && backupStrategy.shouldBackup(file);

    // the log file is (re)opened only when there is none yet or the current one was backed up
    if (!fileExists || needBackup) {
      if (needBackup) {
        // The writer is closed before onBackup, so the callback receives a finished file.
        writer.closeWriter();

        if (backupCallback != null) {
          backupCallback.onBackup(file);
        }
      }

      long timestamp = System.currentTimeMillis();

      String fileName = fileNameGenerator.generateFileName(level, timestamp);
      if (fileName == null || fileName.trim().length() == 0) {
        // A null or blank name aborts the call with an exception before anything is written.
        throw new IllegalArgumentException("File name should not be empty.");
      }
      if (!writer.openFile(fileName)) {
        // If the file cannot be opened, this message is dropped without an error.
        return;
      }

      // The base header is written only when the generated name embeds the timestamp, such as a
      // name ending in 12345 for timestamp 12345.
      if (fileName.contains("" + timestamp)) {
        String base = flattener.flatten(level, "base:", msg).toString();
        writer.writeLine(base);
      }
    }

    String line = flattener.flatten(level, "log:", msg).toString();
    if (listener != null) {
      // Only log lines reach the listener, never the base header, and it is told before the line
      // is written.
      listener.onLogPrinted(line);
    }

    writer.writeLine(line);
  }

  public void setListener(OnLogPrinterListener listener) {
    this.listener = listener;
  }

}
