/*
 * Links a question-list view to its presenter. The presenter loads the questions of one paper by
 * its pid, and the view shows them or the error.
 */
package com.allalix.hfs.knowledge.exampaper.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperQuestionList;

public interface ExamPaperQuestionListContract {

    interface ExamPaperQuestionListView extends BaseView {
        void showQuestions(ExamPaperQuestionList examPaperList);

        void onQuestionsError(YxHttpResult result);
    }

    interface ExamPaperQuestionListBasePresenter {
        /**
         * Loads the questions of the paper whose id is pid.
         */
        void loadQuestions(long pid);
    }
}
