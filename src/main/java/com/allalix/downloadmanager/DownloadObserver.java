/*
 * Turns content changes for one download into handler messages. ContentObserver calls onChange on
 * the handler passed to the constructor, and that same handler receives the MSG_UPDATE message, so
 * both run on the handler's thread. setDownloadManager and setDownloadId must be called before
 * changes arrive. Without a manager onChange does nothing, and an unset id stays 0. release only
 * stops further messages through a flag and does not unregister the observer.
 */
package com.allalix.downloadmanager;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Watches one download (registered at {@link DownloadContract#CONTENT_URI}/&lt;id&gt;): on each change it reads the
 * download from its manager and hands the handler a message {@link #MSG_UPDATE} whose obj is an {@link UpdateInfo}.
 */
public class DownloadObserver extends ContentObserver {

    public static final int MSG_UPDATE = 1001;
    private final Handler handler;
    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Volatile, so a release() made on another thread is seen by the next onChange. The flag is
     * read once at the top, so a call already past that check still sends its message.
     */
    private volatile boolean released;

    public DownloadObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /** No message after this. */
    public void release() {
        released = true;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (released || downloadManager == null) {
            return;
        }
        // Reads the download afresh on each change. Try-with-resources closes the cursor on every
        // path, including when a column lookup throws.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // When there is no row for the id, for example after the download is removed, no
            // message is sent.
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when a column is missing rather than reading index
                // -1. The row's values are copied into UpdateInfo's final fields before the cursor
                // closes.
                handler.obtainMessage(MSG_UPDATE, new UpdateInfo(downloadId,
                        cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                        cursor.getString(cursor.getColumnIndexOrThrow("local_uri")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("total_size")),
                        cursor.getString(cursor.getColumnIndexOrThrow("media_type")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_timestamp")))).sendToTarget();
            }
        }
    }

    /** A download as it stands. */
    public static class UpdateInfo {
        private final long downloadId;
        private final int status;
        private final String localPath;
        private final long currentSize;
        private final long totalSize;
        private final String attribute;
        private final long lastModifyTime;

        UpdateInfo(long downloadId, int status, String localPath, long currentSize, long totalSize, String attribute,
                   long lastModifyTime) {
            this.downloadId = downloadId;
            this.status = status;
            this.localPath = localPath;
            this.currentSize = currentSize;
            this.totalSize = totalSize;
            this.attribute = attribute;
            this.lastModifyTime = lastModifyTime;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public int getStatus() {
            return status;
        }

        public String getLocalPath() {
            return localPath;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        /** The type the download was asked under. */
        public String getAttribute() {
            return attribute;
        }

        public long getLastModifyTime() {
            return lastModifyTime;
        }
    }
}
