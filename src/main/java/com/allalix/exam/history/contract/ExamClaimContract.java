/*
 * Declares the presenter and view roles for claiming exams: one pair loads recent exams and then
 * the students of a chosen exam, another pair submits a claim by card. Each view extends BaseView
 * and receives results through these callbacks.
 */
package com.allalix.exam.history.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.students.entity.ExamStudent;
import com.allalix.yxrequest.students.entity.GradeLastExam;
import com.allalix.yxrequest.students.entity.req.ClaimExamReq;

import java.util.List;

public interface ExamClaimContract {

    interface ExamClaimPresent{
        void loadLastExams();

        void loadExamStudents(long examId);
    }

    interface ExamClaimView extends BaseView{
        /**
         * ExamClaimPresenter passes the result message as defaultExam.
         */
        void showLastExams(List<GradeLastExam> lastExams, String defaultExam);

        /**
         * examId echoes the id the request was made for, so the view can match the list to its
         * exam.
         */
        void showExamStudents(long examId, List<ExamStudent> examStudents);

        void showLastExamsError(String msg);
    }

    interface ExamClaimByCardPresent{
        void claimByCard(ClaimExamReq req);
    }

    interface ExamClaimByCardView extends BaseView{
        void onClaimSuccess();

        void onClaimFailed();
    }
}
