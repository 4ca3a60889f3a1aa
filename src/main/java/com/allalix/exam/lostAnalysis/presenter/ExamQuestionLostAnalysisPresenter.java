/*
 * Loads two kinds of data for one exam paper through ExamLostAnalysisTask: knowledge states and
 * the question lost-score analysis. Each subscription is handed to view.addDisposable. A result
 * code of 0 passes the data to the view's show method, any other code goes to the matching error
 * method, and a null result is ignored.
 */
package com.allalix.exam.lostAnalysis.presenter;

import com.allalix.exam.lostAnalysis.ExamLostAnalysisTask;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostAnalysisContract;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.List;

public class ExamQuestionLostAnalysisPresenter implements ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisBasePresenter {
    private ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisView view;
    private ExamLostAnalysisTask task;

    public ExamQuestionLostAnalysisPresenter(ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisView view) {
        this.view = view;
        task = new ExamLostAnalysisTask();
    }

    @Override
    public void loadKnowledgeStates(String examId, String paperId) {
        // With no view attached, no request is made at all.
        if (view != null) {
            view.addDisposable(task.getKnowledgeStates(examId, paperId).subscribeWith(new YxSubscriber<YxHttpResult<List<ExamPaperKnowledgeState>>>() {
                @Override
                public void onValue(YxHttpResult<List<ExamPaperKnowledgeState>> hr) {
                    if (hr != null) {
                        // Success here is judged by a code of 0 alone; the data is passed on
                        // without a null check.
                        if (hr.getCode() == 0) {
                            view.showKnowledgeStates(hr.getData());
                        } else {
                            view.showKnowledgeError(hr);
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void loadLostAnalysis(String examId, String paperId) {
        if (view != null) {
            // Progress is shown before subscribing and hidden in doAfterTerminate, so it clears
            // whether the stream completes or errors; the knowledge-state load shows no progress.
            view.showProgress(true);
            view.addDisposable(task.getQuestionLostAnalysis(examId, paperId)
                    .doAfterTerminate(() -> {
                        view.showProgress(false);
                    }).subscribeWith(new YxSubscriber<YxHttpResult<ExamPaperQuestionLostAnalysis>>() {
                        @Override
                        public void onValue(YxHttpResult<ExamPaperQuestionLostAnalysis> hr) {
                            if (hr != null) {
                                if (hr.getCode() == 0) {
                                    view.showLostAnalysis(hr.getData());
                                } else {
                                    view.showAnalysisError(hr);
                                }
                            }
                        }
                    }));

        }
    }
}
