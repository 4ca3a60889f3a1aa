/*
 * Serializable holder describing a downloadable file and the progress of its download. It can be
 * passed whole in an intent or written out as one object. Its getters and setters store and return
 * values without checks, conversions or derived fields.
 */
package com.allalix.yxrequest.exam.entity;

import java.io.Serializable;

public class DownloadFile implements Serializable {

    private String id;
    private String name;
    private String url;
    private int attribute;
    private long size;
    /**
     * No code here ties currentSize to size or totalSize, so callers must keep the progress
     * figures consistent themselves.
     */
    private long currentSize;
    private int status;
    /**
     * Kept as a long alongside the String id; the two are set independently.
     */
    private long downloadId;
    private String localPath;
    private long totalSize;
    private long lastModifyTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getStatus() {
        return status;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getAttribute() {
        return attribute;
    }

    public String getUrl() {
        return url;
    }
}
