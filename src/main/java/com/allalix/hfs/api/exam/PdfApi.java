/*
 * Declares a routed ARouter service for exam PDFs: downloading, requesting permission, opening a
 * viewer or a given file, sharing by link and clearing the cache. The four request codes, 10001 to
 * 10004, are distinct int constants shared through the interface.
 */
package com.allalix.hfs.api.exam;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PdfApi extends IProvider {
    int PDF_REQUEST_CODE_1 = 10001;
    int PDF_REQUEST_CODE_2 = 10002;
    int PDF_REQUEST_CODE_3 = 10003;
    int PDF_REQUEST_CODE_4 = 10004;
    void downloadPdf(String type, String examId, String semesterName, String exportPath, String withAnswer);
    void requestPdfPermission(Activity activity,boolean newTask);
    void openPdfViewer();
    void clearPdfCache();
    void shareByPdfLink(String type, String subjectName, String examId, String link, String withAnswer, String examName, String username);
    void openPdfWithParams(String type, String subjectName, String examId, String exportPath, String withAnswer, String username);
}
