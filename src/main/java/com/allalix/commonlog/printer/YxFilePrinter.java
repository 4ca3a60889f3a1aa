/*
 * An xlog Printer that writes log lines to files under logDir on a background thread. println
 * starts the Worker thread lazily and queues a LogItem; the worker takes items one at a time and,
 * holding the Writer's lock, hands each to the pluggable LogPrinter along with the Writer, backup
 * strategy, callback, name generator and flattener, so the LogPrinter decides what to open, write
 * and roll. finishCurrentFile closes the open file under the same lock and passes it to the backup
 * callback. Builder fills each unset collaborator with an xlog default or a no-op.
 */
package com.allalix.commonlog.printer;

import com.elvishew.xlog.flattener.DefaultFlattener;
import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.internal.DefaultsFactory;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.allalix.commonlog.YxLogger;
import com.allalix.commonlog.backup.BackupCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class YxFilePrinter implements Printer {

    private static final boolean debugEnabled = true;

    /**
     * Created on construction; Writer resolves every file name relative to it.
     */
    private final String logDir;

    private final FileNameGenerator fileNameGenerator;
    private final BackupStrategy backupStrategy;
    private final BackupCallback backupCallback;

    private Flattener flattener;
    /**
     * Does all per-item work; the default NO_OP discards every item, so a printer built without
     * setLogPrinter writes nothing.
     */
    private LogPrinter logPrinter;
    /**
     * Also the lock shared by the worker loop and finishCurrentFile, so a close never interleaves
     * with a printLog call.
     */
    private Writer writer;
    private Worker worker;

    private YxFilePrinter(Builder builder) {
        this.logDir = builder.logDir;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.backupStrategy = builder.backupStrategy;
        this.backupCallback = builder.backupCallback;
        this.flattener = builder.flattener;
        this.logPrinter = builder.logPrinter;
        this.writer = new Writer();
        this.worker = new Worker();
        createLogDir();
    }

    private void createLogDir() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        // Fast path; startThread checks again under its lock, so two callers cannot start two
        // threads.
        if (!worker.isRunning()) {
            worker.startThread();
        }
        // The queue is unbounded, so the caller returns without waiting for the file write.
        worker.enqueue(new LogItem(logLevel, tag, msg));
    }

    public void finishCurrentFile() {
        File file;
        synchronized (writer) {
            // Read before closing, since closeWriter clears file; it is null when nothing was
            // open, which BackupStrategy3.onBackup tolerates.
            file = writer.getFile();
            writer.closeWriter();
        }
        // Runs outside the lock, so a slow rename or upload in the callback does not stall the
        // worker.
        if (backupCallback != null) {
            backupCallback.onBackup(file);
        }
    }

    public interface LogPrinter {

        LogPrinter NO_OP = new LogPrinter() {
            @Override
            public void printLog(int logLevel, String tag, String msg, Writer writer, BackupStrategy backupStrategy, BackupCallback callback, FileNameGenerator fileNameGenerator, Flattener flattener) {

            }
        };

        /**
         * Called on the worker thread with the writer lock held, once per queued item and in queue
         * order.
         */
        void printLog(int logLevel, String tag, String msg, Writer writer, BackupStrategy backupStrategy, BackupCallback callback, FileNameGenerator fileNameGenerator, Flattener flattener);
    }

    private static class DefaultBackupCallback implements BackupCallback {
        @Override
        public void onBackup(File file) {
        }
    }

    public static class Builder {

        String logDir;

        FileNameGenerator fileNameGenerator;
        BackupStrategy backupStrategy;
        BackupCallback backupCallback;
        Flattener flattener;
        LogPrinter logPrinter;

        public Builder(String logDir) {
            this.logDir = logDir;
        }

        /**
         * Replaces only the null fields; build calls it once before constructing.
         */
        private void applyDefaults() {
            if (fileNameGenerator == null) {
                fileNameGenerator = DefaultsFactory.createFileNameGenerator();
            }
            if (backupStrategy == null) {
                backupStrategy = DefaultsFactory.createBackupStrategy();
            }
            if (backupCallback == null) {
                backupCallback = new DefaultBackupCallback();
            }
            if (flattener == null) {
                flattener = new DefaultFlattener();
            }
            if (logPrinter == null) {
                logPrinter = LogPrinter.NO_OP;
            }
        }

        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder setBackupStrategy(BackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        public Builder setFlattener(Flattener flattener) {
            this.flattener = flattener;
            return this;
        }

        public Builder setLogPrinter(LogPrinter logPrinter) {
            this.logPrinter = logPrinter;
            return this;
        }

        public Builder setBackupCallback(BackupCallback backupCallback) {
            this.backupCallback = backupCallback;
            return this;
        }

        public YxFilePrinter build() {
            applyDefaults();
            return new YxFilePrinter(this);
        }
    }

    /**
     * Captures the arguments of one println call until the worker consumes them.
     */
    private class LogItem {
        int level;
        String tag;
        String message;

        LogItem(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    /**
     * Holds at most one open file; fileName, file and bufferedWriter are set together by openFile
     * and cleared together.
     */
    public class Writer {

        private String fileName;
        private File file;
        private BufferedWriter bufferedWriter;

        /**
         * 关闭当前的Writer
         */
        public boolean closeWriter() {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    if (YxLogger.getInstance().debug) {
                        e.getMessage();
                    }
                    return false;
                } finally {
                    bufferedWriter = null;
                    fileName = null;
                    file = null;
                }
            }
            return true;
        }

        public File getFile() {
            return file;
        }

        String getFileName() {
            return fileName;
        }

        boolean isOpen() {
            return bufferedWriter != null;
        }

        /**
         * 打开文件，用来写日志。只能同时操作一个文件。需先使用{@link #closeWriter()}关闭原来的文件。
         */
        public boolean openFile(String fileName) {
            this.fileName = fileName;
            // fileName may contain subdirectories; the parent is created below before the file.
            file = new File(logDir, fileName);
            if (!file.exists()) {
                try {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    if (YxLogger.getInstance().debug) {
                        e.getMessage();
                    }
                    // Failure leaves every field null, as after closeWriter.
                    this.fileName = null;
                    file = null;
                    return false;
                }
            }
            try {
                // Append mode, so reopening an existing file continues after its last line.
                bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            } catch (Exception e) {
                if (YxLogger.getInstance().debug) {
                    e.getMessage();
                }
                this.fileName = null;
                file = null;
                return false;
            }
            return true;
        }

        /**
         * Needs a successful openFile first, or bufferedWriter is null. Each line is flushed at
         * once so it reaches the file even if the process dies; a failed write is printed and that
         * line is lost.
         */
        public void writeLine(String line) {
            try {
                bufferedWriter.write(line);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single consumer of the queue, running on the thread started by startThread.
     */
    public class Worker implements Runnable {

        private BlockingQueue<LogItem> queue;
        /**
         * Guarded by the Worker's own monitor in startThread, run and isRunning.
         */
        private boolean running;

        public Worker() {
            queue = new LinkedBlockingQueue<>();
        }

        void enqueue(LogItem logItem) {
            try {
                queue.put(logItem);
            } catch (InterruptedException e) {
                if (YxLogger.getInstance().debug) {
                    e.getMessage();
                }
                // Restores the interrupt flag; the item is dropped.
                Thread.currentThread().interrupt();
            }
        }

        void startThread() {
            synchronized (this) {
                if (running) {
                    return;
                }
                // Starting and setting the flag happen under one lock, so a concurrent caller sees
                // running only once a thread exists.
                new Thread(this).start();
                running = true;
            }
        }

        @Override
        public void run() {
            LogItem item;
            try {
                // take blocks until an item arrives and never returns null, so the loop ends only
                // through an exception from take or printLog.
                while ((item = queue.take()) != null) {
                    synchronized (writer) {
                        logPrinter.printLog(item.level, item.tag, item.message, writer, backupStrategy, backupCallback, fileNameGenerator, flattener);
                    }
                }
            } catch (Exception e) {
                if (YxLogger.getInstance().debug && e.getMessage() != null) {
                    e.getMessage();
                }
                // Clearing the flag lets the next println start a fresh thread, which continues
                // with any items still queued.
                synchronized (this) {
                    running = false;
                }
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }
    }
}
