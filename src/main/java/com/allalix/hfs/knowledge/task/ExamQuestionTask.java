/*
 * Wraps TikuService for the question bank screens. Each method forwards to one service call and
 * returns its Flowable as is, leaving subscription and threads to the caller. Book and tree
 * configs are read through different calls, but both are saved through saveQuestionConfig.
 */
package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionTreeConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.Knowledge;
import com.allalix.yxrequest.tikuApi.entity.KnowledgePointQuestionList;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The question bank's requests (the presenters choose the threads).
 */
public class ExamQuestionTask {
    /**
     * Public and created per instance through ServiceCreator, so callers can use it directly for
     * calls that have no wrapper here.
     */
    public TikuService tikuService = ServiceCreator.create(TikuService.class);

    public Flowable<YxHttpResult<ExamQuestionBookConfig>> getBookConfig(String period, String subject) {
        // The service takes subject first, so the two arguments are passed in the reverse of this
        // method's order.
        return tikuService.listBooksByFilter(subject, period);
    }

    public Flowable<YxHttpResult> submitBookConfig(ExamQuestionUserConfig config) {
        // Same endpoint as submitTreeConfig, so the two methods behave the same for a given
        // config.
        return tikuService.saveQuestionConfig(config);
    }

    public Flowable<YxHttpResult<ExamQuestionTreeConfig>> getTreeConfig(String period, String subject) {
        return tikuService.listKnowledgeTrees(period, subject);
    }

    public Flowable<YxHttpResult> submitTreeConfig(ExamQuestionUserConfig config) {
        return tikuService.saveQuestionConfig(config);
    }

    /**
     * Grade comes last here, while ExamPaperTask.getUserConfig puts it second.
     */
    public Flowable<YxHttpResult<ExamQuestionUserConfig>> getUserConfig(String period, String subject, String grade) {
        return tikuService.getQuestionConfig(period, subject, grade);
    }

    public Flowable<YxHttpResult<BookKnowledge>> getBookKnowledge(int bookId) {
        return tikuService.getBookKnowledge(bookId);
    }

    public Flowable<YxHttpResult<Knowledge>> getKnowledge(int treeId) {
        return tikuService.getKnowledgeTree(treeId);
    }

    /**
     * Only the period is sent, and the result is a list of ExamQuestionFilter.
     */
    public Flowable<YxHttpResult<List<ExamQuestionFilter>>> getQuestionFilters(String period) {
        return tikuService.listQuestionFilters(period);
    }

    public Flowable<YxHttpResult<KnowledgePointQuestionList>> getQuestionList(long knowledgeId, String difficulty,
                                                                            String type, String source, int limit,
                                                                            int offset) {
        // Difficulty, type and source go as strings exactly as passed, with limit and offset for
        // paging.
        return tikuService.listKnowledgeQuestions(knowledgeId, difficulty, type, source, limit, offset);
    }

    /**
     * The question bank's subjects with their question counts.
     */
    public Flowable<YxHttpResult<ExamQuestion>> getExamQuestion(String subject) {
        return tikuService.getQuestionStatistics(subject);
    }
}
