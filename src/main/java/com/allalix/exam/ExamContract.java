/*
 * Pairs a presenter that loads one exam by id with a view that shows the exam brief, its lock
 * state and whether its entrance is enabled.
 */
package com.allalix.exam;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;

public interface ExamContract {

    interface Presenter {

        void loadExam(String examId);
    }

    interface View extends BaseView {

        void showExamBrief(ExamBrief examBrief);

        void showLockState(boolean locked);

        void showEntranceEnabled(boolean enabled);
    }
}
