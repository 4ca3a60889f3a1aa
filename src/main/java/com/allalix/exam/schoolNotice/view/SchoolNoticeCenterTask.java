/*
 * Thin request layer for the school-notice screens: each method passes its arguments unchanged to
 * one of two network service proxies built in the constructor. It returns the Flowable without
 * subscribing, so nothing is sent until a presenter subscribes. The list and detail presenters
 * each create their own instance.
 */
package com.allalix.exam.schoolNotice.view;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.messages.MessageService;
import com.allalix.yxrequest.messages.entity.SchoolMessage;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;
import com.allalix.yxrequest.messages.entity.ScoreEvaluationDetail;
import com.allalix.yxrequest.v3.exam.ExamService;

import io.reactivex.Flowable;

public class SchoolNoticeCenterTask {

    public MessageService messageService;

    public ExamService examService;

    public SchoolNoticeCenterTask() {
        // Both proxies are created here, so every method can be used right after construction.
        messageService = ServiceCreator.create(MessageService.class);
        examService = ServiceCreator.create(ExamService.class);
    }

    /**
     * lastId is the paging cursor; SchoolNoticeListPresenter treats 0 as a first-page request.
     */
    public Flowable<YxHttpResult<SchoolMessage>> getSchoolMessages(int msgType, int pageSize, long lastId) {
        return messageService.getMessageList(msgType, pageSize, lastId);
    }

    public Flowable<YxHttpResult<SchoolMessageDetail>> getSchoolMessageDetail(String action) {
        return messageService.getMessageDetail(action);
    }

    public Flowable<YxHttpResult<ScoreEvaluationDetail>> getScoreEvaluationDetail(String noticeId) {
        return examService.getScoreEvaluationDetail(noticeId);
    }

    public Flowable<YxHttpResult> confirmRead(String action) {
        return messageService.confirmMessageReceipt(action);
    }

    public Flowable<YxHttpResult> signNotice(String action) {
        return messageService.markMessageRead(action);
    }

    /**
     * Confirms that the parent received the score evaluation.
     */
    public Flowable<YxHttpResult> confirmReceipt(String messageId) {
        // This uses the same endpoint as confirmRead, with the message id in place of the action
        // string.
        return messageService.confirmMessageReceipt(messageId);
    }

    /**
     * Opening an unread score evaluation marks its message read.
     */
    public Flowable<YxHttpResult> submitEvaluation(String messageId) {
        return messageService.markMessageRead(messageId);
    }
}
