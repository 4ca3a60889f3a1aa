/*
 * Declares the calendar screen's contract: the view receives either the courses for a period, the
 * sessions for each day, or an error signal, and the presenter loads each kind by a start and end
 * time.
 */
package com.allalix.live.gensee.presenter;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.List;

public class LiveCalenderContract {

    public interface CalenderView extends BaseView {

        void showPeriodCourses(List<PeriodCoursesDetail> list);

        void showEverydaySessions(List<EverydaySession> list);

        void showLoadError();
    }

    public interface Presenter {

        void loadPeriodCourses(long startTime, long endTime);

        void loadEverydaySessions(long startTime, long endTime);
    }

}
