package com.allalix.yxrequest.action;

import java.io.Serializable;

/**
 * The VIP center page a web page asks to open.
 */
public class VipCenterPageData implements Serializable {
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
