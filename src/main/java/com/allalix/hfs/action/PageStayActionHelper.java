package com.allalix.hfs.action;

import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.action.ActionPageStayReq;
import com.allalix.yxrequest.action.ActionService;

import io.reactivex.schedulers.Schedulers;

/**
 * Reports how users move through the member pages: the page the member center H5 is on, and page stays.
 */
public final class PageStayActionHelper {

    public static final PageStayActionHelper INSTANCE = new PageStayActionHelper();

    private String currentPage = "";

    private PageStayActionHelper() {
    }

    /**
     * The member center page the H5 reported last.
     */
    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String page) {
        currentPage = page == null ? "" : page;
    }

    /**
     * Sends one page stay record; a failed report is dropped.
     */
    public void reportPageStay(ActionPageStayReq req) {
        ServiceCreator.create(ActionService.class)
                .postPageStay(req)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, error -> {
                });
    }
}
