/*
 * Declares the exam HTTP calls as a Retrofit service interface, whose implementation Retrofit
 * builds from the annotations. Every method returns a Flowable of YxHttpResult, typed with the
 * response entity where one is mapped; with RxJava the request goes out only when that Flowable is
 * subscribed. Most paths extend EXAM_PATH and bind its examId placeholder with @Path, while
 * last-exam-beat and free-chance use fixed paths with no exam. Request bodies are the exam.request
 * classes, serialized from their fields.
 */
package com.allalix.yxrequest.exam;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.config.entity.FreeChance;
import com.allalix.yxrequest.exam.entity.ClassStudent;
import com.allalix.yxrequest.exam.entity.ComparedRecord;
import com.allalix.yxrequest.exam.entity.Comparison;
import com.allalix.yxrequest.exam.entity.CrossInfo;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.exam.entity.LastExamBeat;
import com.allalix.yxrequest.exam.entity.PkSwitch;
import com.allalix.yxrequest.exam.entity.SimulateInfo;
import com.allalix.yxrequest.exam.request.CoinFloatReq;
import com.allalix.yxrequest.exam.request.CrossInfoReq;
import com.allalix.yxrequest.exam.request.PkReq;
import com.allalix.yxrequest.exam.request.SimulationReq;
import com.allalix.yxrequest.exam.request.StatusReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The v2 exam requests (cross-class, simulation, score PK, study-coin float). Paths: the code names
 * only the v2 exam prefix (YXServerAPI "/v2/exam"); the rest of each path is derived from the
 * method name.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface ExamServiceV2 {
    String EXAM_PATH = "/v2/exam/{examId}";

    @POST(EXAM_PATH + "/cross-class")
    Flowable<YxHttpResult<CrossRecord>> crossClass(@Path("examId") String examId, @Body CrossInfoReq req);

    @POST(EXAM_PATH + "/cross-record")
    Flowable<YxHttpResult<CrossRecord>> getCrossRecord(@Path("examId") String examId, @Body CrossInfoReq req);

    /**
     * The float score goes into the query string as text, so 95.5f is sent as score=95.5.
     */
    @GET(EXAM_PATH + "/cross-info")
    Flowable<YxHttpResult<CrossInfo>> getCrossInfo(@Path("examId") String examId,
                                                   @Query("className") String className,
                                                   @Query("score") float score);

    /**
     * This GET overload has the same Java name as the POST one below. It sends only the exam id,
     * while the POST one also sends a SimulationReq body.
     */
    @GET(EXAM_PATH + "/simulation")
    Flowable<YxHttpResult<SimulateInfo>> getSimulateInfo(@Path("examId") String examId);

    @POST(EXAM_PATH + "/simulation")
    Flowable<YxHttpResult<SimulateInfo>> getSimulateInfo(@Path("examId") String examId, @Body SimulationReq req);

    /**
     * studentId travels in the query and examId in the path. The body carries only the
     * CoinFloatReq value.
     */
    @POST(EXAM_PATH + "/coin-float")
    Flowable<YxHttpResult<Float>> getCoinFloat(@Query("studentId") String studentId,
                                               @Path("examId") String examId,
                                               @Body CoinFloatReq req);

    @GET("/v2/exam/last-exam-beat")
    Flowable<YxHttpResult<LastExamBeat>> getLastExamBeat();

    /**
     * This returns a raw YxHttpResult with no type argument, so the response body is not mapped to
     * an entity. getExamData and updatePkSwitch work the same way.
     */
    @POST(EXAM_PATH + "/acknowledge")
    Flowable<YxHttpResult> acknowledge(@Path("examId") String examId, @Query("stuNo") String stuNo);

    @GET(EXAM_PATH + "/data")
    Flowable<YxHttpResult> getExamData(@Path("examId") String examId, @Query("studentId") String studentId);

    @GET(EXAM_PATH + "/pk-switch")
    Flowable<YxHttpResult<PkSwitch>> getPkSwitch(@Path("examId") String examId);

    @PUT(EXAM_PATH + "/pk-switch")
    Flowable<YxHttpResult> updatePkSwitch(@Path("examId") String examId, @Body StatusReq req);

    @GET(EXAM_PATH + "/pk-students")
    Flowable<YxHttpResult<List<ClassStudent>>> getPkStudents(@Path("examId") String examId,
                                                             @Query("pkable") boolean pkable);

    @GET(EXAM_PATH + "/compared-record")
    Flowable<YxHttpResult<ComparedRecord>> getComparedRecord(@Path("examId") String examId);

    /**
     * studentId is sent twice: once in the path and once inside the PkReq body. getPkComparison
     * below declares the identical POST with the same parameters.
     */
    @POST(EXAM_PATH + "/pk/{studentId}")
    Flowable<YxHttpResult<Comparison>> comparePk(@Path("examId") String examId,
                                                 @Path("studentId") String studentId,
                                                 @Body PkReq req);

    @POST(EXAM_PATH + "/pk/{studentId}")
    Flowable<YxHttpResult<Comparison>> getPkComparison(@Path("examId") String examId,
                                                       @Path("studentId") String studentId,
                                                       @Body PkReq req);

    @GET("/v2/exam/free-chance")
    Flowable<YxHttpResult<FreeChance>> getFreeChance(@Query("type") int type);
}
