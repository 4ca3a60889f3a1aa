/*
 * Groups the MVP interfaces for the associated-exam screens: presenter interfaces declare the load
 * calls, and the two view interfaces receive either the loaded entity or a failure signal. The
 * single-paper pair works per exam and paper, the report pair per exam, and both take a subject
 * count for the overview load.
 */
package com.allalix.exam.associated.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoReport;
import com.allalix.yxrequest.v3.exam.entity.LianKaoSingleOverview;

public interface AssociatedContract {

    /**
     * Neither AssociatedSinglePresenter nor AssociatedReportPresenter implements this interface;
     * their methods take different parameters.
     */
    interface Presenter{
        void loadSingleOverview(String examId, String paperId);

        void loadSingleAnalysis(String examId);

        void loadReportAnalysis(String examId);

        void loadReport(String examId, String sno);
    }

    interface AssociatedSinglePresenter{
        void loadSingleOverview(String examId, String paperId, int subjectCount);

        void loadSingleAnalysis(String examId, String paperId);
    }

    interface AssociatedReportPresenter{
        void loadReport(String examId, int subjectCount);

        void loadReportAnalysis(String examId);
    }

    interface AssociatedSingleView extends BaseView{
        void showSingleOverview(LianKaoSingleOverview singleOverview);

        void showSingleAnalysis(LianKaoAnalysis singleOverview);

        /**
         * Called by the presenter whenever a load returns a non-zero result code.
         */
        void showLoadFailed();
    }

    interface AssociatedReportView extends BaseView{
        void showReport(LianKaoReport singleOverview);

        void showReportAnalysis(LianKaoAnalysis singleOverview);

        void showLoadFailed();
    }
}
