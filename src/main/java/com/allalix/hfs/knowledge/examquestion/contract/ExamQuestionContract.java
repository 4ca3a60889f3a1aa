package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;

/**
 * View and presenter pair for the question bank's home: the subjects with their question counts.
 */
public interface ExamQuestionContract {

    interface ExamQuestionView extends BaseView {
        void showExamQuestion(ExamQuestion examQuestion);

        void onStatisticsError(YxHttpResult result);
    }

    interface ExamQuestionBasePresenter {
        void loadQuestion(String subject);
    }
}
