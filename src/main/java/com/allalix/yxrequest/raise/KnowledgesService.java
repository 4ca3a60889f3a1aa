/*
 * Declares Retrofit endpoints for knowledge-point practice under /v2/practices/knowledges:
 * starting a practice, fetching its detail, status and list, submitting responses and reading the
 * analyses. The detail, response and analyses calls identify an existing practice through the
 * practiceId path segment. Reads return a Flowable. The answer submission returns a raw Retrofit
 * Call, so that request runs only when the caller executes or enqueues it.
 */
package com.allalix.yxrequest.raise;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.knowledge.KnowledgeStatus;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartKnowledgeReq;
import com.allalix.yxrequest.raise.request.SubmitReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface KnowledgesService {
    /**
     * 开始练习
     */
    @POST(knowledgesPath)
    Flowable<YxHttpResult<Specific>> startKnowledge(@Body StartKnowledgeReq request);

    /**
     * 拉取练习详情
     */
    @GET(knowledgeDetailPath)
    Flowable<YxHttpResult<Specific>> getKnowledgeDetail(@Path("practiceId") String practiceId,
                                                        @Query("deviceType") int deviceType);

    /**
     * 拉取练习状态
     */
    @GET(knowledgeStatusPath)
    Flowable<YxHttpResult<KnowledgeStatus>> getKnowledgeStatus(@Query("subject") int subject,
                                                               @Query("knowledgeId") String knowledgeId);

    /**
     * 拉取练习列表
     */
    @GET(knowledgeListPath)
    Flowable<YxHttpResult<List<PractiseRecord>>> listPractiseRecords(@Query("subject") int subject);


    /**
     * 提交答案
     */
    @POST(knowledgeResponsePath)
    Call<YxHttpResult> submitKnowledgeResponse(@Path("practiceId") String practiceId,
                                               @Body SubmitReq submitReq);

    /**
     * 查看练习结果
     */
    @GET(knowledgeAnalysesPath)
    Flowable<YxHttpResult<List<AnalysisEntity>>> listKnowledgeAnalyses(@Path("practiceId") String practiceId,
                                                                       @Query("withObjs") int withObjs,
                                                                       @Query("deviceType") int deviceType);

    /**
     * Shared prefix for the paths below. Because interface fields are static final and these are
     * sums of string constants, each path is a compile-time constant usable in the annotations.
     */
    String practicesPath = "/v2/practices";
    /**
     * Takes subject and knowledgeId as query parameters. Retrofit leaves a null knowledgeId out of
     * the URL, while the int subject is always sent.
     */
    String knowledgeStatusPath = practicesPath + "/knowledges/status";

    String knowledgeListPath = practicesPath + "/knowledges/list";

    String knowledgesPath = practicesPath + "/knowledges";

    /**
     * Retrofit replaces {practiceId} with the String argument and URL-encodes it by default.
     */
    String knowledgeDetailPath = practicesPath + "/knowledges/{practiceId}/detail";

    String knowledgeAnalysesPath = practicesPath + "/knowledges/{practiceId}/analyses";
    /**
     * Target of the only call here that returns Call instead of Flowable; it posts a SubmitReq
     * body.
     */
    String knowledgeResponsePath = practicesPath + "/knowledges/{practiceId}/response";
}
