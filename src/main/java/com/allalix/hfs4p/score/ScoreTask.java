/*
 * Gathers the score screens' remote calls behind one object. The constructor gets one client for
 * each of four service interfaces from ServiceCreator. Each method forwards straight to one of
 * those clients and returns its Flowable unchanged. Nothing here subscribes, retries or switches
 * threads; callers subscribe and read the YxHttpResult themselves.
 */
package com.allalix.hfs4p.score;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.yxrequest.exam.request.CoinFloatReq;
import com.allalix.yxrequest.marquee.MarqueeService;
import com.allalix.yxrequest.marquee.entity.MarqueeInfo;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.WeakestKnowledge;
import com.allalix.yxrequest.v3.exam.ExamService;

import io.reactivex.Flowable;

import java.util.List;

public class ScoreTask {

    private ExamService examService;
    private PracticesService practicesService;
    private MarqueeService marqueeService;
    private ExamServiceV2 examServiceV2;

    /**
     * All four clients are created up front, so building a ScoreTask costs four
     * ServiceCreator.create calls even when only one method is used.
     */
    public ScoreTask() {
        examService = ServiceCreator.create(ExamService.class);
        practicesService = ServiceCreator.create(PracticesService.class);
        marqueeService = ServiceCreator.create(MarqueeService.class);
        examServiceV2 = ServiceCreator.create(ExamServiceV2.class);
    }

    public Flowable<YxHttpResult<List<Trend>>> getTrends() {
        return examService.getTrends();
    }

    public Flowable<YxHttpResult<LastExamBeat>> getLastExamBeat() {
        return examServiceV2.getLastExamBeat();
    }

    public Flowable<YxHttpResult<List<MarqueeInfo>>> getMarqueeInfos() {
        return marqueeService.getMarqueeInfos();
    }

    public Flowable<YxHttpResult<List<WeakestKnowledge>>> getWeakestKnowledges() {
        return practicesService.getWeakestKnowledges();
    }

    /**
     * page and size are passed through without any range check.
     */
    public Flowable<YxHttpResult<List<TeacherComment>>> getTeacherComments(int page,int size){
        return examService.getTeacherComments(page, size);
    }

    /**
     * Returns an untyped YxHttpResult, so callers get no typed payload and must cast or parse the
     * data themselves.
     */
    public Flowable<YxHttpResult> getExamData(String examId, String studentId) {
        return examServiceV2.getExamData(examId, studentId);
    }

    public Flowable<YxHttpResult<Float>> getCoinFloat(String examId, String studentId) {
        // Each call builds a fresh CoinFloatReq with the fixed argument 1 and passes it as the
        // third argument, next to the two ids.
        return examServiceV2.getCoinFloat(examId, studentId, new CoinFloatReq(1));
    }
}
