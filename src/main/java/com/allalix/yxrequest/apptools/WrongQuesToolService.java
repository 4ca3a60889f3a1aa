/*
 * Declares Retrofit endpoints for the wrong-question tool. They create, delete and fetch a
 * question by qid, read the remaining allowance as a RemainRightResult, look up knowledge names,
 * mark a question, tag an export, and run knowledge prediction from a PredictReq. Each request
 * runs only when its returned Flowable is subscribed.
 */
package com.allalix.yxrequest.apptools;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface WrongQuesToolService {

    String cuotiPath = "/v3/cuoti";
    String detailPath = "/v3/cuoti/detail";
    String remainRightPath = "/v3/cuoti/remain-right";

    /**
     * Holds the same value as cuotiPath. getKnowledgeNames builds its path from this constant plus
     * a suffix, and the result equals knowledgesNamesPath, so all three must change together.
     */
    String cuotiRootPath = "/v3/cuoti";
    String questionMarkPath = "/v3/cuoti/question/mark";
    String exportTagPath = "/v3/cuoti/export-tag";
    String knowledgePredictPath = "/v3/cuoti/knowledge_predict";
    String knowledgesNamesPath = "/v3/cuoti/knowledges_names";

    @POST(cuotiPath)
    Flowable<YxHttpResult<String>> postWrongQues(@Body WrongQues body);


    /**
     * The question id goes as a qid query parameter rather than in a body, the same way
     * getWrongQues sends it.
     */
    @DELETE(cuotiPath)
    Flowable<YxHttpResult> deleteWrongQues(@Query("qid") String qid);

    @GET(detailPath)
    Flowable<YxHttpResult<WrongQues>> getWrongQues(@Query("qid") String qid);

    @GET(remainRightPath)
    Flowable<YxHttpResult<RemainRightResult>> getRemainRight();

    @POST(cuotiRootPath + "/knowledges_names")
    Flowable<YxHttpResult<List<KnowledgeChildren>>> getKnowledgeNames(@Body OcrNames body);

    @POST(questionMarkPath)
    Flowable<YxHttpResult> markQuestion(@Body QuesMarkReq questionsBody);

    @POST(exportTagPath)
    Flowable<YxHttpResult> tagExport(@Body ExportTagReq exportTagReq);
    /**
     * The result maps string keys to lists of lists of untyped values, so callers must cast each
     * inner element themselves.
     */
    @POST(knowledgePredictPath)
    Flowable<YxHttpResult<HashMap<String, List<List<Object>>>>> predictKnowledge(@Body PredictReq predictReq);
}
