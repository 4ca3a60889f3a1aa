package com.allalix.hfs.api.exam;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Request codes 10001 to 10004 belong to this contract. Other request codes used in the same
 * activity must avoid them, or results get mixed up.
 */
public interface PdfApi extends IProvider {
    int PDF_REQUEST_CODE_1 = 10001;
    int PDF_REQUEST_CODE_2 = 10002;
    int PDF_REQUEST_CODE_3 = 10003;
    int PDF_REQUEST_CODE_4 = 10004;
    void downAndOpenPdf(String pdf, String title, String subject, String fileParams, String objectId);
    void requestPdfPermission(Activity activity,boolean newTask);
    void openPdfViewer();
    void clearPdfCache();
    void openPdfLink(String fileUrl, String title, String subject, String shareContent, String shareImg, String shareTitle, String objectId);
    void openPdfUrl(String fileUrl, String title, String subject, String fileParams, String objectId, String shareContent);
}
