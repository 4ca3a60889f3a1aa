/*
 * Starts three independent requests through ExamPaperRequests. Each one sends code 0 data to its
 * own show method and failures to its own error method on the attached view. Nothing is requested
 * before attachView.
 */
package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;

/**
 * Loads the paper list's saved config and its filters (exam types and years, provinces and cities).
 */
public class ExamPaperFilterPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperListContract.ExamPaperFilterView view;

    public void attachView(ExamPaperListContract.ExamPaperFilterView view) {
        this.view = view;
    }

    public void loadUserConfig(String period, String grade, String subject) {
        ExamPaperRequests.request(view, task.getUserConfig(period, grade, subject), data -> view.showUserConfig(data),
                result -> view.onUserConfigError(result));
    }

    /**
     * Each loader has its own error callback, so one failed filter can be reported without
     * touching the others.
     */
    public void loadListFilter(String period) {
        ExamPaperRequests.request(view, task.getListFilter(period), data -> view.showListFilter(data),
                result -> view.onListFilterError(result));
    }

    public void loadCityFilter() {
        // The city filter takes no argument and does not depend on the period.
        ExamPaperRequests.request(view, task.getCityFilter(), data -> view.showCityFilter(data), result -> view.onCityFilterError(result));
    }
}
