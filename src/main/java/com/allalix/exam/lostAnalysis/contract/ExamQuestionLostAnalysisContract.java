/*
 * Pairs a presenter that loads a paper's knowledge-point stats and lost-score analysis with a view
 * that gets each result, error or progress change.
 */
package com.allalix.exam.lostAnalysis.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.List;

public interface ExamQuestionLostAnalysisContract {

    interface ExamQuestionLostAnalysisBasePresenter {

        void loadKnowledgeStates(String examId, String paperId);

        void loadLostAnalysis(String examId, String paperId);
    }

    interface ExamQuestionLostAnalysisView extends BaseView {

        void showKnowledgeStates(List<ExamPaperKnowledgeState> states);

        /**
         * Each load has its own error callback carrying the HTTP result, so a failure in one does
         * not block the other.
         */
        void showKnowledgeError(YxHttpResult result);

        void showLostAnalysis(ExamPaperQuestionLostAnalysis lostAnalysis);

        void showAnalysisError(YxHttpResult result);

        void showProgress(boolean run);

    }
}
