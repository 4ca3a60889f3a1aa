/*
 * Fetches a knowledge point's video info through a KnowledgeBaseService built by ServiceCreator,
 * handing back the request as a Flowable of YxHttpResult.
 */
package com.allalix.hfs.error;

import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointVideoInfo;

import io.reactivex.Flowable;

/*
 * 功能描述: 获取知识点视频信息
 */

public class KnowledgeVideoTask {

    public KnowledgeBaseService knowledgeBaseService;


    /**
     * The service is created once per task and reused by every load call.
     */
    public KnowledgeVideoTask(){
        knowledgeBaseService = ServiceCreator.create(KnowledgeBaseService.class);
    }

    /**
     * Passes the id through unchanged, with no null or empty check here.
     */
    public Flowable<YxHttpResult<KnowledgePointVideoInfo>> loadKnowledgeVideo(String id){
            return  knowledgeBaseService.getVideoInfo(id);
    }

}
