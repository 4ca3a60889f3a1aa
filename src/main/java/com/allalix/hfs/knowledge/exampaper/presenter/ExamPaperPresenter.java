/*
 * Two independent loads for the same view, each routed by ExamPaperRequests to its own show and
 * error callbacks. Neither runs before attachView.
 */
package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;

/**
 * Loads the papers' subject overview and the lately updated papers for the overview screen.
 */
public class ExamPaperPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperContract.ExamPaperView view;

    public void attachView(ExamPaperContract.ExamPaperView view) {
        this.view = view;
    }

    public void getSubjectOverview(String subject, String period) {
        ExamPaperRequests.request(view, task.getSubjectOverview(subject, period), data -> view.showSubjectOverview(data),
                result -> view.onOverviewError(result));
    }

    public void getLastUpdateInfo(String subject) {
        // Null is passed as getLastUpdate's first argument; only the subject is given.
        ExamPaperRequests.request(view, task.getLastUpdate(null, subject), data -> view.showLastUpdateInfo(data),
                result -> view.onUpdateError(result));
    }
}
