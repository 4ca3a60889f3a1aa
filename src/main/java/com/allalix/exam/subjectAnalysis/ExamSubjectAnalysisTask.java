/*
 * Loads the paper analysis for one exam from the exam service and moves the call onto the shared
 * RxJava schedulers. The exam mode is first reduced to the numeric type that the request takes.
 */
package com.allalix.exam.subjectAnalysis;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperAnalysis;

import io.reactivex.Flowable;

/**
 * 分科分析模块功能
 */
public class ExamSubjectAnalysisTask {
    public ExamService examService = ServiceCreator.create(ExamService.class);

    public Flowable<YxHttpResult<ExamPaperAnalysis>> loadPaperAnalysis(String exameId, ExamMode examMode) {
        // The first argument is always false here. The mode goes through getExamModeType, so the
        // service only ever receives 0 or 1 for it.
        return examService.getPapersAnalysis(false, exameId, getExamModeType(examMode))
                .compose(YxSchedulers.switchSchedulers());
    }

    /**
     * 文理分科与312模式返回1，其余（包括空）返回0
     */
    public final int getExamModeType(ExamMode examMode) {
        // A null mode yields 0, the same as every mode other than the two listed, so callers may
        // pass null safely.
        if (examMode == null) {
            return 0;
        } else if (examMode == ExamMode.WEN_LI
                || examMode == ExamMode.THREE_ONE_TWO) {
            return 1;
        } else {
            return 0;
        }
    }
}
