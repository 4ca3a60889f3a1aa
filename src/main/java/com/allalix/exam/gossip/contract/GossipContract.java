/*
 * Declares the view and presenter interfaces for the exam report screens. A home pair loads one
 * exam brief, and a report pair loads overview and progress-rank data for either the whole exam or
 * one paper.
 */
package com.allalix.exam.gossip.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsOverview;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;

public class GossipContract {
    public interface GossipHomeView extends BaseView {

        void showExamBrief(ExamBrief data);

    }

    public interface GossipHomePresenter{

        void loadExamBrief(String examId);
    }

    public interface GossipReportView extends BaseView {
        void showOverview(GossipReportsOverview data);

        void showClassOverview(GossipReportsOverview data);

        void showRank(GossipReportsProgressRank data);

        void showClassRank(GossipReportsProgressRank data);
    }

    /**
     * Each load method has a matching show method on GossipReportView. The class variants take a
     * paperId in addition to the examId.
     */
    public interface GossipReportPresenter{
        void loadProgressRank(String examId, int rankType);

        void loadClassProgressRank(String examId, String paperId, int rankType);

        void loadOverview(String examId);

        void loadClassOverview(String examId, String paperId);
    }

}
