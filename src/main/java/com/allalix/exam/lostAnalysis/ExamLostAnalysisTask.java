/*
 * Builds the lost-score requests for one exam paper, and all three have the same shape: the exam
 * and paper ids go to an ExamService call with true as its first argument, and
 * YxSchedulers.ioToMain is composed on the result. ServiceCreator creates the service once for
 * each task instance, and the three methods share it.
 */
package com.allalix.exam.lostAnalysis;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionScore;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The requests of a paper's lost-score analysis, answered on the main thread.
 */
public class ExamLostAnalysisTask {
    /**
     * One service per task; every request below is sent through it.
     */
    private final ExamService examService = ServiceCreator.create(ExamService.class);

    public Flowable<YxHttpResult<ExamPaperQuestionLostAnalysis>> getQuestionLostAnalysis(String examId, String paperId) {
        return examService.getPaperQuestionsLost(true, examId, paperId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<List<ExamPaperKnowledgeState>>> getKnowledgeStates(String examId, String paperId) {
        return examService.getPaperKnowledgeStat(true, examId, paperId).compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<List<ExamPaperQuestionScore>>> getQuestionScores(String examId, String paperId) {
        return examService.getPaperQuestionsScore(true, examId, paperId).compose(YxSchedulers.ioToMain());
    }
}
