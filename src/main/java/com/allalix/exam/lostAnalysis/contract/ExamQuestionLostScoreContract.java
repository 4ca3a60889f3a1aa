/*
 * Pairs a presenter that loads per-question scores for an exam paper with a view that receives
 * either the score list or the HTTP error result.
 */
package com.allalix.exam.lostAnalysis.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import java.util.List;

public interface ExamQuestionLostScoreContract {

    interface ExamQuestionLostScoreBasePresenter {

        void loadScores(String examId, String paperId);
    }

    interface ExamQuestionLostScoreView extends BaseView {


        void showScores(List<ExamPaperQuestionScore> scoreList);

        void showScoreError(YxHttpResult result);
    }
}
