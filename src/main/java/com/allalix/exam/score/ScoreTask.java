/*
 * Request factory for the score and growth screens. It holds four network service proxies, created
 * once in the constructor, and has one method per endpoint, each returning an unsubscribed
 * Flowable. Callers such as GrowingPresenter add scheduling, result checking and disposal
 * themselves. The class keeps no state beyond the proxies.
 */
package com.allalix.exam.score;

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

    public ExamService examService;

    public PracticesService practicesService;

    public MarqueeService marqueeService;

    public ExamServiceV2 examServiceV2;

    public ScoreTask() {
        examService = ServiceCreator.create(ExamService.class);
        practicesService = ServiceCreator.create(PracticesService.class);
        marqueeService = ServiceCreator.create(MarqueeService.class);
        examServiceV2 = ServiceCreator.create(ExamServiceV2.class);
    }

    public Flowable<YxHttpResult<Float>> getCoinFloat(final String studentId, final
    String examId) {
        // The request body is always built with the fixed argument 1; callers choose only the
        // student and exam ids.
        return examServiceV2.getCoinFloat(studentId, examId, new CoinFloatReq(1));
    }

    public Flowable<YxHttpResult<List<Trend>>> getTrends() {
        return examService.getImportantExamTrends();
    }

    public Flowable<YxHttpResult<LastExamBeat>> getLastExamBeat() {
        return examServiceV2.getLastExamBeat();
    }

    public Flowable<YxHttpResult<List<MarqueeInfo>>> getMarquees() {
        return marqueeService.getMarquees();
    }

    /**
     * Both arguments go to the service unchanged. GrowingPresenter asks with type 0 and
     * lastCommentId 1 and keeps only the first returned comment.
     */
    public Flowable<YxHttpResult<List<TeacherComment>>> getTeacherComments(final int type, final int
            lastCommentId) {
        return examService.getTeacherComments(type, lastCommentId);
    }

    public Flowable<YxHttpResult<List<WeakestKnowledge>>> getWeakestKnowledge() {
        return practicesService.listWeakestKnowledges();
    }

    /**
     * The result is untyped, so callers can inspect the code and message but get no typed payload.
     */
    public Flowable<YxHttpResult> acknowledge(String examId, String stuNo) {
        return examServiceV2.acknowledge(examId, stuNo);
    }
}
