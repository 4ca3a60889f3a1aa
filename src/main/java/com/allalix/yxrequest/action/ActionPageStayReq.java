package com.allalix.yxrequest.action;

import java.io.Serializable;

/**
 * How long a page stayed open: the page name and 1 when it opened, 2 when it closed.
 */
public class ActionPageStayReq implements Serializable {
    private String page;
    private int type;

    public ActionPageStayReq() {
    }

    public ActionPageStayReq(String page, int type) {
        this.page = page;
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
