package com.allalix.hfs.h5.export.entity;

/**
 * One piece of a paper's PDF sent by the page: base64 data, its index among total pieces, and the file it belongs
 * to. Code 500 reports a failure on the page.
 */
public class PDFChunk {
    private int code;
    private String data;
    private int index;
    private int total;
    private String paperPdfPath;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public String getPaperPdfPath() {
        return paperPdfPath;
    }
}
