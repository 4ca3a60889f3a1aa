package com.allalix.yxrequest.payments.request;

/**
 * The order note of a paper download: which paper.
 */
public class PaperDownloadNote extends BaseNote {
    private String paper_id;

    public String getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(String paper_id) {
        this.paper_id = paper_id;
    }
}
