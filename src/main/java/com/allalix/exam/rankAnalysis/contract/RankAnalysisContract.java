/*
 * Defines the view and presenter contract for rank analysis: the presenter loads score trends or
 * same-group analysis, either for one exam or against another, and passes the results to the
 * view's show methods.
 */
package com.allalix.exam.rankAnalysis.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import java.util.List;

public interface RankAnalysisContract {
    interface View extends BaseView {
        void showScoreTrends(List<ScoreTrend> data);

        void showSameGroupAnalysis(SameGroupAnalysis data);
    }

    interface Presenter {
        void loadScoreTrends(String examId);

        void loadSortedScoreTrends(String examId, String otherExId);

        void loadSameGroupAnalysisByExam(String scId, String otherScId, boolean isTargetSample);

        void loadSameGroupAnalysis(final String exId, final boolean isSample);
    }
}
