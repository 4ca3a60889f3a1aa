/*
 * Pairs a presenter that loads a question by its image URL with a view that receives either the
 * question detail or the failing HTTP result; RaiseBookQuestionDetailFragment implements the view.
 */
package com.allalix.hfs.knowledge.raisebook.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

public interface RaiseBookExamPaperQuestionDetailContract {

    interface RaiseBookExamPaperQuestionDetailBasePresenter {

        void loadQuestionImage(String imageUrl);
    }

    interface RaiseBookExamPaperQuestionDetailView extends BaseView {

        void showQuestionDetail(RaiseBookExamPaperQuestionList.ExamPaperQuestion question);

        void showDetailError(YxHttpResult httpResult);
    }

}
