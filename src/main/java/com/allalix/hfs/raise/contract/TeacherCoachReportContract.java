/*
 * Contract for a report screen. The presenter loads a report from an offline flag, an id, a
 * student number and a practice number, or loads analyses by id alone. The view takes raw HTTP
 * results for an Analyses object or an analysis list, or a plain list of analyses.
 */
package com.allalix.hfs.raise.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.pk.Analyses;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;

import java.util.List;

public interface TeacherCoachReportContract {

    public interface TeacherCoachReportView extends BaseView {
        void showAnalysesResult(YxHttpResult<Analyses> result);

        void showAnalysisResult(YxHttpResult<List<AnalysisEntity>> result);

        void showAnalyses(List<AnalysisEntity> analyses);
    }

    public interface TeacherCoachReportBasePresenter {

        void loadReport(boolean isOffLine, String id, int studentNo, int practiceNum);

        void loadAnalysis(String id);
    }
}
