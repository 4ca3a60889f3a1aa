/*
 * Pairs a presenter interface with a view interface for each of four score PK screens: the main PK
 * list, who compared with me, comparing with another student, and privacy. Every view extends
 * BaseView, whose hideProgress and addDisposable the presenters call, and results reach a screen
 * through the show methods.
 */
package com.allalix.exam.scorepk.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.ClassStudent;
import com.allalix.yxrequest.exam.entity.ComparedRecord;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.exam.entity.PkSwitch;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

import java.util.List;

public interface ScorePkContract {

    interface PKPresenter {
        void loadPkSwitch(String examId);

        void loadPkList(String examId);

        void loadExamBrief(String examId);
    }

    interface PKView extends BaseView {
        void showPkSwitch(PkSwitch pkSwitch);

        void showPkList(List<ClassStudent> studentList);

        void showExamBrief(ExamBrief examBrief);
    }

    interface PkMePresenter {
        void loadComparedRecord(String examId);
    }

    interface PkMeView extends BaseView {
        void showRecords(ComparedRecord comparedRecord);

        /**
         * left is the count taken from ComparedRecord.getLeft, passed on when the record has no
         * entries.
         */
        void showEmptyRecord(int left);
    }

    interface PkOtherPresenter {
        void handlePkStudent(String examId, ClassStudent classStudent);
    }

    interface PkOtherView extends BaseView {
        void showComparison(Comparison comparison, ClassStudent student);

        void showPkEmpty();
    }

    interface PrivacyPresenter {
        void updatePrivacy(String examId, int statusOn);

        void loadPrivacySwitch(String examId);
    }

    interface PrivacyView extends BaseView {
        void showPrivacySwitch(PkSwitch pkSwitch);

        void showMessage(String msg);
    }
}
