package com.allalix.hfs.knowledge.examquestion.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

/**
 * One question's detail (stem, answer, explanation), loaded by its id when the caller did not hand it over.
 */
public interface QuestionDetailContract {

    interface QuestionDetailView extends BaseView {
        void onQuestionDetailLoaded(KbQuestionDetail detail);

        void onQuestionDetailFailed(YxHttpResult result);
    }

    interface QuestionDetailBasePresenter {
        void loadQuestionDetail(long questionId);
    }
}
