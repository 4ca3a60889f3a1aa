package com.allalix.exam.report;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.ExamJoinNum;
import com.allalix.yxrequest.teachers.TeachersService;
import com.allalix.yxrequest.teachers.entity.TeacherInfo;

import io.reactivex.Flowable;

/**
 * Thin wrapper over two request services. Each fetch returns a Flowable already composed with
 * YxSchedulers.ioToMain, so subscribers get the composed stream and do not pick schedulers
 * themselves.
 */
public class ScoreReportTask {

    public TeachersService teachersService = ServiceCreator.create(TeachersService.class);
    public PracticesService practicesService = ServiceCreator.create(PracticesService.class);

    public Flowable<YxHttpResult<TeacherInfo>> fetchTeacherInfo(String teacherId) {
        return teachersService.getTeacherInfo(teacherId)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<ExamJoinNum>> fetchExamJoinNum(String examId) {
        return practicesService.getJoinNum(examId).compose(YxSchedulers.ioToMain());
    }
}
