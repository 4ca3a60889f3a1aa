/*
 * Forwards one page request to the task and routes the reply through ExamPaperRequests to
 * showPaperList or onPaperListError. Nothing is requested before attachView.
 */
package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;

/**
 * Loads the paper list page by page.
 */
public class ExamPaperListPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperListContract.ExamPaperListView view;

    public void attachView(ExamPaperListContract.ExamPaperListView view) {
        this.view = view;
    }

    public void loadPaperList(int categoryId, String period, String province, String city, int gradeType, int rows,
                              int offset) {
        // All paging state lives with the caller: the presenter keeps no offset and passes rows
        // and offset through unchanged.
        ExamPaperRequests.request(view, task.getPaperList(categoryId, period, province, city, gradeType, rows, offset),
                data -> view.showPaperList(data), result -> view.onPaperListError(result));
    }
}
