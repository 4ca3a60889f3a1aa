/*
 * Declares the view and presenter contract for the knowledge home screen. The presenter exposes
 * one load method for each of three sections. The view receives a show callback with the data on
 * success and a failure callback with the raw result otherwise.
 */
package com.allalix.hfs.knowledge.index;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookOverView;

public interface KnowledgeHomeContract {
    interface View extends BaseView {
        void showExamPaperLastUpdate(ExamPaperLastUpdateInfo examPaperLastUpdateInfo);

        void onExamPaperFailed(YxHttpResult result);

        void showRaiseBook(RaiseBookOverView raiseBookOverView);

        void onRaiseBookFailed(YxHttpResult result);

        void showExamQuestion(ExamQuestion examQuestion);

        void onExamQuestionFailed(YxHttpResult result);


    }

    /**
     * Each load reports back through exactly one of the matching show or failure methods on the
     * View.
     */
    interface Presenter {
        void loadExamPaper(String versionId, String subjectId);

        /**
         * The home screen calls this with a page size of 3 and order type 0.
         */
        void loadRaiseBook(int pageSize, int orderType);

        void loadExamQuestion(String versionId);

    }

}
