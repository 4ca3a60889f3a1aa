package com.allalix.hfs.h5.export.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An export job the H5 page asks for (createExportTask): the papers of one exam turned into one PDF. It is kept in
 * the export record list with its result file.
 */
public class ExportTaskEntity {
    private String examId;
    private String examName;
    /** Creation time; with the exam name it names the PDF. */
    private long time;
    /** How many papers are exported at the same time. */
    private int count;
    /** 1 wrong questions, 2 score analysis, 3 wrong question results (for the statistics). */
    private int type;
    /** 1 once the PDF is written. */
    private int status;
    private String filePath;
    /** 1 once the user opened the file. */
    private int readStatus;
    private boolean cancelExport;
    private List<ExportTaskPaperEntity> papers = new ArrayList<>();

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public boolean isCancelExport() {
        return cancelExport;
    }

    public void setCancelExport(boolean cancelExport) {
        this.cancelExport = cancelExport;
    }

    public List<ExportTaskPaperEntity> getPapers() {
        return papers;
    }
}
