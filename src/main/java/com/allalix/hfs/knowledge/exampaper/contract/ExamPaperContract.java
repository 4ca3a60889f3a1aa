/*
 * Links the exam-paper home view to its presenter. The presenter loads the subject overview and
 * the last-update info for a subject and period. The view gets each result or an error callback.
 */
package com.allalix.hfs.knowledge.exampaper.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperSubjectOverView;

public interface ExamPaperContract {

    interface ExamPaperView extends BaseView {
        void showSubjectOverview(ExamPaperSubjectOverView subjectOverView);

        void showLastUpdateInfo(ExamPaperLastUpdateInfo updateInfo);

        void onOverviewError(YxHttpResult result);

        void onUpdateError(YxHttpResult result);
    }

    interface ExamPaperBasePresenter {
        void loadOverview(String subject);

        void loadLastUpdateInfo(String subject, String period);
    }
}
