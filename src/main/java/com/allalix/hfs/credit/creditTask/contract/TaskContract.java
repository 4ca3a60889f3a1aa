package com.allalix.hfs.credit.creditTask.contract;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.tasks.entity.WeekPoints;

/**
 * The task centre and its presenter: the points earned this week.
 */
public interface TaskContract {

    interface TaskView extends BaseView {
        void showWeekPoints(WeekPoints points);
    }

    interface TaskPresenter {
        void loadWeekPoints();
    }
}
