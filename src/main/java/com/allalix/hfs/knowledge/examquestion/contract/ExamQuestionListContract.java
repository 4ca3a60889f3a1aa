/*
 * Declares two view and presenter interface pairs: one loads a subject's filter for a period, the
 * other loads a knowledge point's questions, and each has a success and an error callback.
 */
package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.KnowledgePointQuestionList;

/**
 * A knowledge point's questions: the subject's filters (source, difficulty, type) and the filtered questions page by
 * page.
 */
public interface ExamQuestionListContract {

    interface ExamQuestionListFilterView extends BaseView {
        void onFilterLoaded(ExamQuestionFilter.SubjectFilter filter);

        void onFilterError(YxHttpResult result);
    }

    interface ExamQuestionListFilterBasePresenter {
        void loadSubjectFilter(String period, String subject);
    }

    interface ExamQuestionListView extends BaseView {
        void onQuestionListLoaded(KnowledgePointQuestionList list);

        void onQuestionListError(YxHttpResult error);
    }

    interface ExamQuestionListBasePresenter {
        /**
         * Takes the point's id as a long, with period, subject and grade, and two paging ints.
         */
        void loadQuestionList(long knowledgePointId, String period, String subject, String grade, int pageCount,
                              int pageIndex);
    }
}
