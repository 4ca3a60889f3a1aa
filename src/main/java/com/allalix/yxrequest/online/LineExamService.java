/*
 * Retrofit interface for online exams on the main API host: a paged exam list, a token for one
 * exam paper, and the server time, each returned as an RxJava Flowable of YxHttpResult.
 */
package com.allalix.yxrequest.online;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.online.entity.OnlineExam;
import com.allalix.yxrequest.online.entity.OnlineTime;
import com.allalix.yxrequest.online.entity.YuejuanToken;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 在线考试接口、获取考试信息
 */
@BaseUrl(baseUrl = "https://main-api.example")
public interface LineExamService {

    String onlineExamsPath = "/v2/online-exams";
    /**
     * Paths resolve to "/v2/online-exams/list", "/v2/online-exams/token" and
     * "/v2/online-exams/server_time"; the last keeps its underscore.
     */
    String examListPath = onlineExamsPath + "/list";
    /**
     * The token call sends its workerId argument under the same stuid query key that the list call
     * uses for stuId.
     */
    String examTokenPath = onlineExamsPath + "/token";
    String serverTimePath = onlineExamsPath + "/server_time";

    /**
     * 获取在线考试列表
     *
     * @param pageStart 页码
     * @param pageSize  数量
     * @param stuId     学生id
     * @return data
     */
    @GET(examListPath)
    Flowable<YxHttpResult<OnlineExam>> getOnlineExamList(
            @Query("start") int pageStart,
            @Query("limit") int pageSize,
            @Query("stuid") String stuId
    );

    /**
     * 获取某个试卷的token
     *
     * @param examId   考试id
     * @param paperId  试卷id
     * @param workerId 学生id
     * @return data
     */
    @GET(examTokenPath)
    Flowable<YxHttpResult<YuejuanToken>> getExamToken(
            @Query("examId") String examId,
            @Query("paperId") String paperId,
            @Query("stuid") String workerId
    );

    /**
     * 获取服务器时间
     *
     * @return data
     */
    @GET(serverTimePath)
    Flowable<YxHttpResult<OnlineTime>> getServerTime();
}
