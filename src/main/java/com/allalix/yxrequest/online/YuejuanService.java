/*
 * Retrofit interface for the grading gateway, a separate host from the main API: uploading an
 * answer sheet, fetching a paper's structure and the user's answer time, and reporting exam entry.
 * Each method takes the token as its hfs-app-token header argument, so it travels with every call
 * rather than from shared state here. uploadAnswer alone returns YueJuanHttpResult instead of
 * YxHttpResult, so its result is read through a different envelope.
 */
package com.allalix.yxrequest.online;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.online.entity.AnswerEntity;
import com.allalix.yxrequest.online.entity.PaperTime;
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal;
import com.allalix.yxrequest.online.entity.StatusEntity;
import com.allalix.yxrequest.online.entity.YueJuanHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 阅卷接口
 */
@BaseUrl(baseUrl = "https://grading-gateway.example")
public interface YuejuanService {

    String uploadAnswerPath = "/v370/upload/online/answer";
    /**
     * getPaperStructure and getPaperTime both pass the paper id under the lowercase query key
     * paperid, unlike the paperId key in LineExamService.
     */
    String structurePath = "/v370/structure/online";
    String paperTimePath = "/v370/online/paper/time";
    String onlineStatusPath = "/v370/online/status";
    /**
     * 上传答卷
     *
     * @param answerEntity 答卷实体
     * @return data
     */
    @POST(uploadAnswerPath)
    Flowable<YueJuanHttpResult> uploadAnswer(
            @Header("hfs-app-token") String token,
            @Body AnswerEntity answerEntity);

    /**
     * 获取试卷详情
     *
     * @param paperId 试卷id
     * @return data
     */
    @GET(structurePath)
    Flowable<YxHttpResult<QuestionsAndOriginal>> getPaperStructure(
            @Header("hfs-app-token") String token,
            @Query("paperid") String paperId);

    /**
     * 获取用户答题时间接口
     *
     * @param paperId 试卷id
     * @return data
     */
    @GET(paperTimePath)
    Flowable<YxHttpResult<PaperTime>> getPaperTime(@Header("hfs-app-token") String token, @Query("paperid") String paperId);

    /**
     * 上报状态，标识用户进入考试
     *
     * @param token hfs-app-token
     * @param body  body
     * @return data
     */
    @POST(onlineStatusPath)
    Flowable<YxHttpResult> updateOnlineStatus(@Header("hfs-app-token") String token, @Body StatusEntity body);
}
