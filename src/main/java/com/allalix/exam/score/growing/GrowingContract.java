/*
 * Declares the growth-page contract: the presenter's four loads, and the view callbacks they
 * report to, including separate error and no-data states. In GrowingFragment the other three loads
 * start only after the last exam result has been shown.
 */
package com.allalix.exam.score.growing;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public interface GrowingContract {

    interface View extends BaseView {
        void showLastExamBeat(LastExamBeat examBeat);

        void showTrends(List<Trend> trends);

        void showTeacherComment(TeacherComment teacherComment);

        void showWeakestKnowledge(List<WeakestKnowledge> knowledges);

        void showError();

        void showNoData();
    }

    interface Presenter {
        void loadTrends();

        void loadWeakestKnowledge();

        void loadLastExamBeat();

        void loadTeacherComment();
    }
}
