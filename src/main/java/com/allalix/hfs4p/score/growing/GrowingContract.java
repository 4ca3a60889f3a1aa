/*
 * Contract between a presenter that fetches the growth-archive sections and a view that renders
 * them. Each presenter load call ends in one of the view's show callbacks.
 */
package com.allalix.hfs4p.score.growing;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;

import java.util.List;

public interface GrowingContract {
    interface Presenter {
        void loadWeakestKnowledge();

        void loadLastExamBeat();

        void loadTrends();

        void loadTeacherComment();
    }

    /**
     * Besides one callback per section, the view has two fallback states that the last-exam load
     * uses: showNoData for an empty result and showEmptyState for an error.
     */
    interface View extends BaseView {
        void showWeakestKnowledge(List<WeakestKnowledge> weakestKnowledges);

        void showNoData();

        void showEmptyState();

        void showLastExamBeat(LastExamBeat lastExamBeat);

        void showTeacherComment(TeacherComment teacherComment);

        void showTrends(List<Trend> trends);
    }
}
