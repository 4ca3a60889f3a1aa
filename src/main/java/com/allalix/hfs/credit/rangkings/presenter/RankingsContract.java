package com.allalix.hfs.credit.rangkings.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.tasks.entity.Rankings;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

/**
 * The rankings screen, its two tabs (my rankings, collective rankings) and their list pages.
 */
public interface RankingsContract {

    /**
     * A list page (and the screen itself, for its update time and last week's place): one rankings answer.
     */
    interface RankingsView extends BaseView {
        void showRankings(Rankings rankings);
    }

    interface RankingsView2 extends RankingsView {
    }

    interface CollectiveListView extends RankingsView {
    }

    /**
     * A tab's header: the rankings answer it shows above its pages.
     */
    interface CollectiveRankingsView extends BaseView {
        void setRankings(Rankings rankings);
    }

    interface MyRankingsView extends CollectiveRankingsView {
        void showWeekPoints(WeekPoints weekPoints);
    }
}
