/*
 * Thin wrapper around TikuService for knowledge-point requests. Each method forwards its arguments
 * to one service call and returns that Flowable unchanged, with no scheduler applied, so callers
 * choose threads and subscribe themselves.
 */
package com.allalix.hfs.knowledge.task;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeContent;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import com.allalix.yxrequest.tikuApi.entity.ErrorMessage;
import com.allalix.yxrequest.tikuApi.entity.KbQuestionDetail;

import io.reactivex.Flowable;

public class KbCommonTask {
    public TikuService tikuService;

    public KbCommonTask() {
        // Each KbCommonTask instance builds its own service proxy once, here in the constructor.
        tikuService = ServiceCreator.create(TikuService.class);
    }

    public Flowable<YxHttpResult<KnowledgeContent>> fetchKnowledgeContent(String knowledgeId) {
        // The two literal arguments "common" and "mobile" are the same on every call; only
        // knowledgeId varies.
        return tikuService.getKnowledgeContent(knowledgeId, "common", "mobile");
    }

    /**
     * The child's own record on the knowledge point: its level and the exam questions that tested it.
     */
    public Flowable<YxHttpResult<KnowledgeInfo>> fetchKnowledgeInfo(String knowledgeId) {
        return tikuService.getKnowledgeInfo(knowledgeId);
    }

    public Flowable<YxHttpResult<KbQuestionDetail>> getQuestionDetail(long questionId) {
        return tikuService.getQuestionDetail(questionId);
    }

    public Flowable<YxHttpResult> submitErrorMessage(ErrorMessage errorMessage) {
        return tikuService.submitErrorMessage(errorMessage);
    }
}
