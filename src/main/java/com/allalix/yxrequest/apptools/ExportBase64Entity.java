package com.allalix.yxrequest.apptools;

import java.io.Serializable;
import java.util.List;

/**
 * A PDF a web page exports as base64: its name, content, whether to upload it and the questions it
 * holds.
 */
public class ExportBase64Entity implements Serializable {
    private String pdfName;
    private String url;
    private boolean upload;
    private List<String> qids;

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public List<String> getQids() {
        return qids;
    }

    public void setQids(List<String> qids) {
        this.qids = qids;
    }
}
