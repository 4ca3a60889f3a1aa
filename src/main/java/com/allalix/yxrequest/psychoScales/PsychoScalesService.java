/*
 * Declares the Retrofit endpoints for the psychological-scale feature: listing scales, creating
 * one, submitting answers, polling its status, sending a notification, claiming the finish gift
 * and reading the parent report. Each method returns an RxJava Flowable of YxHttpResult around a
 * typed payload. Every per-scale call fills the {no} segment from its String argument. The path
 * strings are interface constants, so they are implicitly static final compile-time values that
 * the annotations can use, even where they are declared below the method that uses them.
 */
package com.allalix.yxrequest.psychoScales;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.psychoScales.entity.PsyInviteEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyReportEntity;
import com.allalix.yxrequest.psychoScales.entity.PsyTestEntity;
import com.allalix.yxrequest.psychoScales.entity.PsychoGift;
import com.allalix.yxrequest.psychoScales.entity.PsychoPostResult;
import com.allalix.yxrequest.psychoScales.entity.PsychologicalAssessment;
import com.allalix.yxrequest.psychoScales.entity.PsychologyTest;
import com.allalix.yxrequest.psychoScales.entity.Pyscho;
import com.allalix.yxrequest.psychoScales.request.AnswersReq;
import com.allalix.yxrequest.psychoScales.request.ScaleReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@BaseUrl(baseUrl = "https://api.example")
public interface PsychoScalesService {

    /**
     * 测试列表
     */
    @GET(listPath)
    Flowable<YxHttpResult<List<PsychologicalAssessment>>> listScales();
    String listPath = "/v2/psycho-scales/my-scales/list";

    /**
     *  提交答案
     */
    @POST(answersPath)
    Flowable<YxHttpResult<PsychoPostResult>> submitAnswers(@Body AnswersReq answersReq, @Path("no") String id);
    String answersPath = "/v2/psycho-scales/my-scales/{no}/answers";

    /**
     * Shares statusPath with fetchStatus below. The same GET is parsed into PsychoPostResult here
     * and into Pyscho there, so editing statusPath moves both calls.
     */
    @GET(statusPath)
    Flowable<YxHttpResult<PsychoPostResult>> fetchStatusResult(@Path("no") String id);

    @POST(finishGiftPath)
    Flowable<YxHttpResult<PsychoGift>> claimFinishGift(@Path("no") String id);
    /**
     * claimFinishGift posts here with no body, only the scale number filled into {no}, and gets a
     * PsychoGift back.
     */
    String finishGiftPath = "/v2/psycho-scales/my-scales/{no}/finish-gift";

    @GET(statusPath)
    Flowable<YxHttpResult<Pyscho>> fetchStatus(@Path("no") String id);
    String statusPath = "/v2/psycho-scales/my-scales/{no}/status/";

    @POST(scalesPath)
    Flowable<YxHttpResult<PsyInviteEntity>> createScale(@Body ScaleReq req);
    String scalesPath = "/v2/psycho-scales/my-scales";

    @POST(notificationPath)
    Flowable<YxHttpResult<PsyInviteEntity>> sendNotification(@Path("no") String id);
    String notificationPath = "/v2/psycho-scales/my-scales/{no}/notification";

    @GET(progressListPath)
    Flowable<YxHttpResult<List<PsychologyTest>>> listInProgressScales();
    /**
     * The query string is fixed inside the path, so Retrofit sends these two parameters on every
     * call and the method takes no arguments.
     */
    String progressListPath = "/v2/psycho-scales/my-scales/list?scaleProgress=2&sort=1";

    @GET(latestStatusPath)
    Flowable<YxHttpResult<PsyTestEntity>> getLatestStatus();
    /**
     * As with progressListPath, the id query is fixed in the path rather than passed by the
     * caller.
     */
    String latestStatusPath = "/v2/psycho-scales/my-scales/latest-status?id=1";

    @GET(parentResultPath)
    Flowable<YxHttpResult<PsyReportEntity>> getParentReport(@Path("no") String id);
    String parentResultPath = "/v2/psycho-scales/my-scales/{no}/result/parent";
}
