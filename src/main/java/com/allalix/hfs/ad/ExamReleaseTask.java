package com.allalix.hfs.ad;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.students.StudentService;
import com.allalix.yxrequest.students.entity.RecentlyExamOverview;

import io.reactivex.Flowable;

/**
 * Loads the overview of the student's latest released exam (home page exam banner).
 */
public class ExamReleaseTask {

    public StudentService studentService = ServiceCreator.create(StudentService.class);

    /**
     * Runs on io and delivers on the main thread.
     */
    public Flowable<YxHttpResult<RecentlyExamOverview>> requestExamOverview() {
        return studentService.getLastExamOverview()
                .compose(YxSchedulers.ioToMain());
    }
}
