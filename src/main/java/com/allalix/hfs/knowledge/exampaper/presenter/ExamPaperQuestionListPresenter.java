/*
 * Loads one paper's questions through ExamPaperRequests into the attached view, and shares its
 * ExamPaperTask with the caller.
 */
package com.allalix.hfs.knowledge.exampaper.presenter;

import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperQuestionListContract;
import com.allalix.hfs.knowledge.task.ExamPaperTask;

/**
 * Loads a paper's questions, and exposes its task (whose service downloads the paper) through getTask.
 */
public class ExamPaperQuestionListPresenter {
    private final ExamPaperTask task = new ExamPaperTask();
    private ExamPaperQuestionListContract.ExamPaperQuestionListView view;

    public void attachView(ExamPaperQuestionListContract.ExamPaperQuestionListView view) {
        this.view = view;
    }

    /**
     * Returns the same task instance this presenter loads with, not a new one.
     */
    public ExamPaperTask getTask() {
        return task;
    }

    public void loadQuestionList(long paperId) {
        // Nothing is requested before attachView; a non-zero code or a missing result goes to
        // onQuestionsError.
        ExamPaperRequests.request(view, task.getQuestionList(paperId), data -> view.showQuestions(data),
                result -> view.onQuestionsError(result));
    }
}
