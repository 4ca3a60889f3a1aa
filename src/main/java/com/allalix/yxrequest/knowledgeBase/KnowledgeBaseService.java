/*
 * Declares Retrofit endpoints of the knowledge base: single knowledge points and videos by id, and
 * the user's per-subject timeline with its subjects, books and settings. Reads are GET calls
 * returning a Flowable of YxHttpResult. The timeline is changed by PATCH with a TimeLineConfigReq
 * body or by PUT with a SetTimeLineBookReq body. Subjects are sent as int query values.
 */
package com.allalix.yxrequest.knowledgeBase;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointInfo;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgePointVideoInfo;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBook;
import com.allalix.yxrequest.knowledgeBase.request.SetTimeLineBookReq;
import com.allalix.yxrequest.knowledgeBase.request.TimeLineConfigReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface KnowledgeBaseService {
    String knowledgePath = "/v2/knowledge-base/knowledges/{knowledgeId}";

    String videoPath = "/v2/knowledge-base/videos/{videoId}";

    String timelinePath = "/v2/knowledge-base/timeline";

    String timelineBookPath = "/v2/knowledge-base/timeline/book";

    String timelineConfigPath = "/v2/knowledge-base/timeline/config";

    String timelineBooksPath = "/v2/knowledge-base/timeline/books";

    String timelineSubjectsPath = "/v2/knowledge-base/timeline/subjects";

    @GET(timelineBooksPath)
    Flowable<YxHttpResult<List<SubjectBook>>> getTimelineBooks(@Query("subject")int subject);

    /**
     * 查询我的时间轴内容
     */
    @GET(timelinePath)
    Flowable<YxHttpResult<KnowledgeTimeLine>> getTimeline(@Query("subject")int subject);

    /**
     * knowledgeId fills the path placeholder and deviceType goes into the query, so
     * getKnowledgePoint("k1", 2) requests /v2/knowledge-base/knowledges/k1?deviceType=2.
     */
    @GET(knowledgePath)
    Flowable<YxHttpResult<KnowledgePointInfo>> getKnowledgePoint(@Path("knowledgeId") String knowledgeId,@Query("deviceType") int deviceType);


    @GET(timelineSubjectsPath)
    Flowable<YxHttpResult<List<SubjectBean>>> getTimelineSubjects();

    /**
     * Uses the raw YxHttpResult type, so the reply's payload has no declared type, unlike every
     * other method in this interface.
     */
    @PATCH(timelineConfigPath)
    Flowable<YxHttpResult> updateTimelineConfig(@Body TimeLineConfigReq timeLineConfigReq);

    @GET(videoPath)
    Flowable<YxHttpResult<KnowledgePointVideoInfo>> getVideoInfo(@Path("videoId") String videoId);

    /**
     * The reply is parsed as the same KnowledgeTimeLine type that getTimeline returns.
     */
    @PUT(timelineBookPath)
    Flowable<YxHttpResult<KnowledgeTimeLine>> updateTimelineBook(@Body SetTimeLineBookReq setTimeLineBookReq);
}
