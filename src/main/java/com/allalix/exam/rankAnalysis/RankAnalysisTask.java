/*
 * Builds rank-analysis requests on one shared ExamService. Each request passes true first, asks
 * for every group level through ALL_GROUPS and composes YxSchedulers.ioToMain. The two same-group
 * methods pick the endpoint by scoreStage: true selects the score-band call and false selects the
 * level call.
 */
package com.allalix.exam.rankAnalysis;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.v3.exam.entity.SameGroupAnalysis;
import com.allalix.yxrequest.v3.exam.entity.ScoreTrend;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 排名分析的请求：全科/单科的同组分布（分数段或档位），全科的成绩趋势与单科走势
 */
public class RankAnalysisTask {

    /** 全部层次 */
    private static final int ALL_GROUPS = -1;

    /**
     * Public and created once per task, so callers can also reach the service directly.
     */
    public ExamService examService = ServiceCreator.create(ExamService.class);

    public Flowable<YxHttpResult<SameGroupAnalysis>> getSameGroupAnalysis(String examId, boolean scoreStage, ExamMode examMode) {
        // For example, scoreStage false sends getLianKaoSameGroupLevelAnalysis with the exam id
        // and -1.
        Flowable<YxHttpResult<SameGroupAnalysis>> flowable = scoreStage
                ? examService.getSameGroupAnalysis(true, examId, ALL_GROUPS)
                : examService.getLianKaoSameGroupLevelAnalysis(true, examId, ALL_GROUPS);
        return flowable.compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<SameGroupAnalysis>> getSameGroupAnalysisByExam(String examId, String paperId, boolean scoreStage, ExamMode examMode) {
        // The paper-level version of the choice above, with the paper id added before the group
        // level.
        Flowable<YxHttpResult<SameGroupAnalysis>> flowable = scoreStage
                ? examService.getPaperSameGroupAnalysis(true, examId, paperId, ALL_GROUPS)
                : examService.getPaperSameGroupLevelAnalysis(true, examId, paperId, ALL_GROUPS);
        return flowable.compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<List<ScoreTrend>>> getScoreTrends(String examId, ExamMode examMode) {
        return examService.getExamScoreTrends(true, examId, ALL_GROUPS).compose(YxSchedulers.ioToMain());
    }

    /**
     * Unlike the exam-wide trend call above, this one takes no group level.
     */
    public Flowable<YxHttpResult<List<ScoreTrend>>> getExamScoreTrends(String examId, String paperId) {
        return examService.getPaperSubjectTrends(true, examId, paperId).compose(YxSchedulers.ioToMain());
    }
}
