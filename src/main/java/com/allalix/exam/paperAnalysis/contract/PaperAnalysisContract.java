/*
 * Declares the view and presenter interfaces for the paper analysis screens: question statistics,
 * per-question analysis and paper answers. Presenters load by exam, paper and question ids and
 * hand results to a view or to a two-argument callback.
 */
package com.allalix.exam.paperAnalysis.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.v3.exam.entity.ItemQuesScore;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface PaperAnalysisContract {

    interface StatisticalView extends BaseView{
        void showStatistics(PaperQuestionDetail bean);
    }

    interface StatisticalPresenter{
        /**
         * 加载试卷中某一题的统计信息
         *
         */
        void loadStatistics(String examId, String questionId);
    }

    interface PaperAnalyzeView extends BaseView{

        void showQuestionDetail(PaperQuestionDetail detail);

        void showPaperAnswer(PaperAnswer paperAnswer);

    }

    /**
     * Each load method other than loadPaperAnalysis takes a Function2 callback that receives a
     * String and the loaded entity, instead of going through PaperAnalyzeView.
     */
    interface PaperAnalyzePresenter{
        void loadPaperAnalysis(String paperId, String questionId);

        /**
         * Delivers the item score list for one exam and paper to the callback.
         */
        void loadItemScores(String examId, String paperId,
                Function2<String, List<ItemQuesScore>, Unit> callback);

        /**
         * The resultType string is passed alongside the exam and paper ids, and the loaded
         * PaperAnswer goes to the callback.
         */
        void loadPaperAnswer(String examId, String paperId, String resultType,
                Function2<String, PaperAnswer, Unit> callback);

        void saveAnswer(String examId, String questionId, String answer);

        /**
         * 加载题详情
         * @param questionId 题ID
         */
        void loadQuestionDetail(String paperId, String questionId,
                Function2<String, PaperQuestionDetail, Unit> callback);
    }
}
