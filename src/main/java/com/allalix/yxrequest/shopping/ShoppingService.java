/*
 * Deprecated Retrofit interface with five POST calls, each sending an exam or paper id body to its
 * own shopping path and getting an Integer back inside YxHttpResult.
 */
package com.allalix.yxrequest.shopping;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.shopping.request.ExamIdReq;
import com.allalix.yxrequest.shopping.request.PaperIdReq;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Deprecated
@BaseUrl(baseUrl = "https://api.example")
public interface ShoppingService {
    /**
     * The paths are compile-time constants because Retrofit annotation values must be constant
     * expressions.
     */
    String simulationPath = "/v2/shopping/simulation";
    String analysisPath = "/v2/shopping/analysis";
    String comparisonPath = "/v2/shopping/comparison";
    String crossClassPath = "/v2/shopping/cross-class";
    String fullAnalysisPath = "/v2/shopping/full-analysis";

    @POST(simulationPath)
    Flowable<YxHttpResult<Integer>> submitSimulation(@Body ExamIdReq simulationReq);

    /**
     * Unlike the other four calls this one takes a PaperIdReq body; the parameter name does not
     * change what is sent.
     */
    @POST(analysisPath)
    Flowable<YxHttpResult<Integer>> submitAnalysis(@Body PaperIdReq crossClassReq);

    @POST(comparisonPath)
    Flowable<YxHttpResult<Integer>> submitComparison(@Body ExamIdReq comparisonReq);

    @POST(crossClassPath)
    Flowable<YxHttpResult<Integer>> submitCrossClass(@Body ExamIdReq crossClassReq);

    /**
     * isCoinFloat is an int, so it is always added as a query parameter next to the body and can
     * never be left out.
     */
    @POST(fullAnalysisPath)
    Flowable<YxHttpResult<Integer>> submitFullAnalysis(@Body ExamIdReq fullAnalysisReq,@Query("isCoinFloat") int isCoinFloat);

}
