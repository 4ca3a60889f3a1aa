package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import io.reactivex.Flowable;

/**
 * The question bank's requests (the presenters choose the threads).
 */
public class ExamQuestionTask {
    public TikuService tikuService = ServiceCreator.create(TikuService.class);

    public Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfig(String period, String subject) {
        return tikuService.listBooksByFilter(subject, period);
    }

    public Flowable<YxHttpResult> submitBookConfig(ExamQuestionUserConfig config) {
        return tikuService.saveQuestionConfig(config);
    }

    public Flowable<YxHttpResult<ExamQuestionTreeConfig>> getTreeConfig(String period, String subject) {
        return tikuService.listKnowledgeTrees(period, subject);
    }

    public Flowable<YxHttpResult> submitTreeConfig(ExamQuestionUserConfig config) {
        return tikuService.saveQuestionConfig(config);
    }
}
