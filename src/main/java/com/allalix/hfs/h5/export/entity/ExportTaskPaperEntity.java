package com.allalix.hfs.h5.export.entity;

/**
 * One paper of an export job: the page that renders it, and which paper and subject it is (its PDF file is named
 * after the paper id, and the files are merged in paper order).
 */
public class ExportTaskPaperEntity {
    private String url;
    private String paperId;
    private String subject;

    public String getUrl() {
        return url;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getSubject() {
        return subject;
    }
}
