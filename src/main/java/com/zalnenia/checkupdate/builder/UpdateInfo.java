/*
 * Holds the update on offer, built through create() and chained setters. DownloadBuilder reads the
 * version code to name the package file and the md5 to check that file once it is on disk.
 */
package com.zalnenia.checkupdate.builder;

/** The version on offer: where to download it, what changed, whether it is forced. */
public class UpdateInfo {

    private String updateContent;
    private String downloadUrl;
    private boolean forceUpdate;
    /**
     * Stays 0 when never set, which names the file update_0.apk.
     */
    private int versionCode;
    /**
     * Null or empty skips the checksum check entirely; otherwise it is compared with the file's
     * md5 ignoring case.
     */
    private String md5;

    public static UpdateInfo create() {
        return new UpdateInfo();
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateInfo setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public UpdateInfo setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public UpdateInfo setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public UpdateInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public UpdateInfo setMd5(String md5) {
        this.md5 = md5;
        return this;
    }
}
