/*
 * Groups the view and presenter interfaces for the score report screens into pairs: the main score
 * view, the knowledge view, and the M1, M2 and M3 guide views, each with its presenter. A
 * presenter holds its view and calls back into it with loaded entities. KnowledgeView alone gives
 * default no-op bodies, so each implementer overrides only the callbacks it uses. M3Presenter also
 * offers one method that returns a Flowable instead of calling back.
 */
package com.allalix.exam.report.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.exam.entity.PaperKnowledge;
import com.allalix.yxrequest.marquee.entity.MarqueeInfo;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.v3.enums.GradeRankClass;
import com.allalix.yxrequest.v3.enums.NotMemberAnalysisSelection;
import com.allalix.yxrequest.v3.exam.entity.ExamOverView;
import com.allalix.yxrequest.v3.exam.entity.GuideM1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM2D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D1;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D2;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D3;
import com.allalix.yxrequest.v3.exam.entity.GuideM3D4;
import com.allalix.yxrequest.v3.exam.entity.M3Choice;

import io.reactivex.Flowable;

import java.util.List;

public interface ScoreReportContract {

    /**
     * The main score screen. It receives the overview, empty and no-data states, the sign result,
     * credit tickets and the marquee list from its presenter.
     */
    interface View extends BaseView {

        boolean isVisible();

        void setProgressVisible(boolean show);

        /**
         * The view exposes its own presenter, so other parts can reach the score presenter through
         * the view.
         */
        ScoreViewPresenter getScorePresenter();

        void showExamOverView(ExamOverView examOverView);

        void showEmptyView();

        void showNoData();

        void onSignSuccess();

        void onCreditTicketsLoaded(CreditTickets creditTickets);

        void showMemberMarquee(List<MarqueeInfo> marqueeInfo);

        boolean handleKnowledgeQuery(String sn);

        void shareScore(String name);
    }

    interface ScoreViewPresenter {

        void loadExamOverview(String examId);

        void submitStatus(String examId);

        void loadCreditTickets(VirtualGoodCode virtualGoodCode);

        /**
         * Returns text rather than pushing it to the view, so the caller decides where the summary
         * goes.
         */
        String buildSummaryText(ExamOverView examOverView);
    }

    interface KnowledgeView extends BaseView {

        // the score report's knowledge card implements only the paper-knowledge calls, the paper analysis only these two
        default void showWeakKnowledge(List<WeakKnowledgePointInfo> value) {
        }

        default void showLoadError() {
        }

        default void onKnowledgeLoaded(String paperId, List<PaperKnowledge> list) {
        }

        /**
         * The false default answers for any view that keeps no per-paper knowledge.
         */
        default boolean hasKnowledge(String paperId) {
            return false;
        }
    }

    /**
     * KnowledgePresenter in this package implements both methods, reporting through the
     * KnowledgeView callbacks above.
     */
    interface KnowledgePresenter {

        void loadWeakKnowledge(String examId, String classId, String subjects);

        void fetchPaperKnowledge(String examId, String paperId);
    }

    interface M1View extends BaseView {

        void showGuideM1(GuideM1 m1);
    }

    interface M1Presenter {

        void loadM1Guide(String examId);
    }

    interface M2View extends BaseView {

        void showGuideM2D1(GuideM2D1 m2D1);

        void showGuideM2D2(GuideM2D2 m2D2);
    }

    interface M2Presenter {

        /**
         * One method serves two results, and M2View has a separate callback for each guide type.
         */
        void loadGuideByRank(String examId, GradeRankClass gradeRankClass);
    }

    interface M3View extends BaseView {

        void onChoiceLoaded(M3Choice choice);

        void onBestSubjectLoaded(GuideM3D1 data);

        void onWorstSubjectLoaded(GuideM3D2 data);

        void onExcellentQuestionsLoaded(GuideM3D3 data);

        void onUnexpectWrongQuestionsLoaded(GuideM3D4 data);

        void showAllOptions();
    }

    interface M3Presenter {

        /**
         * Returning a Flowable of Boolean lets the caller act on the answer directly instead of
         * through an M3View callback.
         */
        Flowable<Boolean> isSelectionAvailable(String examId, NotMemberAnalysisSelection notMemberAnalysisSelection);

        void loadM3Choice(String examId);

        /**
         * Chooses among the four guide kinds by the selection, and each kind has its own M3View
         * callback.
         */
        void loadGuideBySelection(String examId, NotMemberAnalysisSelection notMemberAnalysisSelection);
    }
}
