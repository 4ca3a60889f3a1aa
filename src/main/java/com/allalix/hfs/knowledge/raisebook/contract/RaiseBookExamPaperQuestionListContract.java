/*
 * Pairs a presenter that loads a paper's questions by paper id with a view that receives the
 * question list or the failing HTTP result; RaiseBookQuestionListFragment implements the view.
 */
package com.allalix.hfs.knowledge.raisebook.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

public interface RaiseBookExamPaperQuestionListContract {

    interface RaiseBookExamPaperQuestionListBasePresenter {

        void loadQuestions(String paperId);
    }

    interface RaiseBookExamPaperQuestionListView extends BaseView {

        void showQuestionList(RaiseBookExamPaperQuestionList paperList);

        void showQuestionListError(YxHttpResult httpResult);

    }

}
