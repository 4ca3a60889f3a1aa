/*
 * Groups presenter and view interface pairs for the psychology-scale screens: test list, invite,
 * test start, report and report status. In each pair, the presenter method starts a load or
 * request and the matching view method receives its result, and every view extends BaseView.
 */
package com.allalix.hfs4p.mine.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyReportEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;

import java.util.List;

public interface PsychoScalesContract {

    public interface PsychoTestListPresenter {

        void loadTestList();
    }

    public interface PsychologyTestListView extends BaseView {

        void showTestList(List<PsychologyTestDb> result);
    }

    public interface PsychoInviteSuccessPresenter {

        /**
         * Takes the invite code; the outcome arrives as a raw YxHttpResult in showInviteSuccess.
         */
        void sendInvite(String code);
    }

    public interface PsychologyInviteSuccessView extends BaseView {

        void showInviteSuccess(YxHttpResult entity);
    }

    public interface PsychoTestStartPresenter {

        void startTest();
    }

    public interface PsychologyTestStartView extends BaseView {

        void showTestStart(YxHttpResult entity);
    }

    public interface PsychoReportPresenter {

        void loadReport();

        /**
         * Unlike loadReport, this call names the report to fetch by its id.
         */
        void requestReport(String reportId);
    }

    public interface PsychoReportView extends BaseView {

        /**
         * Receives the report together with its test type as a separate string.
         */
        void showReport(PsyReportEntity total, String testType);

        public void showReportInvite(YxHttpResult<PsyInviteEntity> data);
    }

    public interface PsychoReportStatusPresenter{
        void checkReportStatus();
    }

    public interface PsychoReportStatusView extends BaseView{

        void showReportStatus(PsyTestEntity entity);
    }
}
