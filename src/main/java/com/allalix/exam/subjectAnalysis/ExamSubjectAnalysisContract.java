/*
 * Pairs the subject-analysis view and presenter: the presenter's loadAnalysis reports back through
 * showAnalysis or showError on the view, which also carries BaseView's members.
 */
package com.allalix.exam.subjectAnalysis;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

public interface ExamSubjectAnalysisContract {

    interface ExamSubjectAnalysisView extends BaseView {

        void showError(YxHttpResult error);

        void showAnalysis(ExamPaperAnalysis analysis);
    }

    interface ExamSubjectAnalysisBasePresenter  {

        void loadAnalysis(String from,ExamMode type);
    }
}
