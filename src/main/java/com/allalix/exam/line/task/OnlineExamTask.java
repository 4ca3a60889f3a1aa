/*
 * Creates the exam-list service and the paper service once, in the constructor, and exposes each
 * remote call as a Flowable passed through YxSchedulers.applySchedulers(), so callers only
 * subscribe and handle the result. The class holds no state beyond those two services.
 */
package com.allalix.exam.line.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.online.LineExamService;
import com.allalix.yxrequest.online.YuejuanService;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.OnlineExam;
import com.allalix.yxrequest.online.entity.OnlineTime;
import com.allalix.yxrequest.online.entity.PaperTime;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.online.entity.StatusEntity;
import com.allalix.yxrequest.online.entity.YueJuanHttpResult;
import com.allalix.yxrequest.online.entity.YuejuanToken;

import io.reactivex.Flowable;

public class OnlineExamTask {
    /**
     * Serves the exam list, server time and exam token requests.
     */
    public LineExamService lineExamService;
    /**
     * Serves the paper time, paper structure, answer upload and status update requests.
     */
    public YuejuanService yuejuanService;

    public OnlineExamTask() {
        lineExamService = ServiceCreator.create(LineExamService.class);
        yuejuanService = ServiceCreator.create(YuejuanService.class);
    }

    /**
     * start and count go unchanged into the list request; the list screens in this code pass 0 or
     * the adapter's item count as start and 12 as count.
     */
    public Flowable<YxHttpResult<OnlineExam>> queryOnlineExams(int start, int count,String userId) {
        return lineExamService.getOnlineExamList(start, count,userId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<PaperTime>> queryPaperTime(String paperId, String userId) {
        return yuejuanService.getPaperTime(paperId, userId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<QuestionsAndOriginal>> queryQuestions(String examId, String productId) {
        return yuejuanService.getPaperStructure(examId, productId).compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<OnlineTime>> queryOnlineTime() {
        return lineExamService.getServerTime().compose(YxSchedulers.applySchedulers());
    }

    public Flowable<YxHttpResult<YuejuanToken>> fetchYuejuanToken(String paperId, String accountId, String productId) {
        return lineExamService.getExamToken(paperId, accountId, productId).compose(YxSchedulers.applySchedulers());
    }

    /**
     * Unlike the other calls, this returns YueJuanHttpResult rather than a YxHttpResult wrapper.
     */
    public Flowable<YueJuanHttpResult> submitAnswer(String paperId, AnswerEntity answerEntity) {
        return yuejuanService.uploadAnswer(paperId, answerEntity).compose(YxSchedulers.applySchedulers());
    }

    /**
     * Returns a raw YxHttpResult with no payload type.
     */
    public Flowable<YxHttpResult> updateStatus(String paperId, StatusEntity statusEntity) {
        return yuejuanService.updateOnlineStatus(paperId, statusEntity).compose(YxSchedulers.applySchedulers());
    }
}
