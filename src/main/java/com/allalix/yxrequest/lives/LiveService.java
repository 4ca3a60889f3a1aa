package com.allalix.yxrequest.lives;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.career.famous.entity.CoursePackOptions;
import com.allalix.yxrequest.lives.entity.ActivateTabs;
import com.allalix.yxrequest.lives.request.LiveStatisticsReq;
import com.allalix.yxrequest.lives.entity.ReplayParam;
import com.allalix.yxrequest.lives.entity.StatInfo;
import com.allalix.yxrequest.lives.entity.CombinationCourseDetail;
import com.allalix.yxrequest.lives.entity.CourseConflict;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.LatestRaiseInfo;
import com.allalix.yxrequest.lives.entity.LiveHomePage;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;
import com.allalix.yxrequest.lives.entity.MyFinishedLiveCourseInfo;
import com.allalix.yxrequest.lives.entity.MyUnFinishedLiveCourseInfo;
import com.allalix.yxrequest.lives.entity.OriginOrder;
import com.allalix.yxrequest.lives.entity.PaymentPopup;
import com.allalix.yxrequest.lives.entity.PaymentPopupV2;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;
import com.allalix.yxrequest.lives.entity.RecommendGoodsResponse;
import com.allalix.yxrequest.lives.entity.VideoPlay;
import com.allalix.yxrequest.lives.request.PaymentsOrderReq;
import com.allalix.yxrequest.lives.request.RecommendActionReq;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

@BaseUrl(baseUrl = "https://api.example")
public interface LiveService {

    String popupPath = "/v2/payments/popup";

    String popupV2Path = "/v2/payments/popup-v2";

    String popupV3Path = "/v2/payments/popup-v3";

    String degradeTipPath = "/v2/payments/degrade-tip";

    String orderActionPath = "/v2/payments/order-action";

    String recommendGoodsPath = "/v3/strategy/recommend-goods?from=homePage&cid=sy_tc";

    String recommendActionPath = "/v3/strategy/recommend-action";

    String latestRaiseInfoPath = "/v4/exam/latest-raise-info";

    /**
     * This path starts with /api, unlike the other paths, but it is still resolved from the host
     * root like them.
     */
    String coursePackOptionsPath = "/api/v4/micro-course/pack/options";



    /**
     * The older payment popup (a coupon, a renewal, an unpaid good or the membership, by its type).
     */
    @GET(popupPath)
    Flowable<YxHttpResult<PaymentPopup>> getPaymentPopup(@Query("type") int type);

    /**
     * channelPlatformId is sent as the cid query parameter.
     */
    @GET(popupV2Path)
    Flowable<YxHttpResult<PaymentPopupV2>> getPopupV2(@Query("cid") String channelPlatformId);

    /**
     * Each map entry becomes a query parameter. The payload is typed Object, so callers read it
     * without a fixed model.
     */
    @GET(popupV3Path)
    Flowable<YxHttpResult<Object>> getPopupV3(@QueryMap Map<String,String> params);

    @GET(degradeTipPath)
    Flowable<YxHttpResult<OriginOrder>> getDegradeTip();

    @POST(orderActionPath)
    Flowable<YxHttpResult<Object>> postOrderAction(@Body PaymentsOrderReq paymentsOrderReq);

    @GET(recommendGoodsPath)
    Flowable<YxHttpResult<RecommendGoodsResponse>> getRecommendGoods();

    @POST(recommendActionPath)
    Flowable<YxHttpResult<Object>> postRecommendAction(@Body RecommendActionReq recommendActionReq);

    @GET(latestRaiseInfoPath)
    Flowable<YxHttpResult<LatestRaiseInfo>> getLatestRaiseInfo();

    @GET(coursePackOptionsPath)
    Flowable<YxHttpResult<List<CoursePackOptions>>> getCoursePackOptions();

    @GET("/v2/lives/courses/{courseId}")
    Flowable<YxHttpResult<CourseDetail>> getCourseDetail(@Path("courseId") String courseId);

    @GET("/v2/lives/courses/{courseId}/home-page")
    Flowable<YxHttpResult<LiveHomePage>> getLiveHomePage(@Path("courseId") String courseId);

    @GET("/v2/lives/courses/{courseId}/sessions/{sessionId}/play")
    Flowable<YxHttpResult<VideoPlay>> getVideoPlay(@Path("courseId") String courseId, @Path("sessionId") String sessionId);

    /**
     * The replays of one session (its meeting key) of a course: whether they are made yet and what plays them.
     */
    @GET("/v2/lives/courses/{courseId}/sessions/{mtgKey}/replays")
    Flowable<YxHttpResult<ReplayParam>> getReplayParam(@Path("courseId") String courseId, @Path("mtgKey") String mtgKey);

    /**
     * The user's part in one finished session (its meeting key): time in the room, questions, hands, words.
     */
    @GET("/v2/lives/courses/{courseId}/sessions/{mtgKey}/stat")
    Flowable<YxHttpResult<StatInfo>> getStatInfo(@Path("courseId") String courseId, @Path("mtgKey") String mtgKey);

    /**
     * What the user did in a session of the live room, sent on leaving it.
     */
    @POST("/v2/lives/courses/{courseId}/sessions/{mtgKey}/statistics")
    Flowable<YxHttpResult<Object>> postStatistics(@Path("courseId") String courseId, @Path("mtgKey") String mtgKey,
            @Body LiveStatisticsReq req);

    /**
     * The user's courses; courseType 2 the unfinished ones, 1 the finished ones.
     */
    @GET("/v2/lives/my-courses")
    Flowable<YxHttpResult<MyUnFinishedLiveCourseInfo>> getUnfinishedCourses(@Query("courseType") int courseType);

    @GET("/v2/lives/my-courses")
    Flowable<YxHttpResult<MyFinishedLiveCourseInfo>> getFinishedCourses(@Query("courseType") int courseType);

    /**
     * The user's sessions between two times (milliseconds).
     */
    @GET("/v2/lives/sessions/period")
    Flowable<YxHttpResult<List<PeriodCoursesDetail>>> getPeriodCourses(@Query("startTime") long startTime, @Query("endTime") long endTime);

    /**
     * How many sessions the user has each day between two times (milliseconds).
     */
    @GET("/v2/lives/sessions/everyday")
    Flowable<YxHttpResult<List<EverydaySession>>> getEverydaySessions(@Query("startTime") long startTime, @Query("endTime") long endTime);

    /**
     * A course's sessions (the course introduction's outline page).
     */
    @GET("/v2/lives/courses/{courseId}/outline")
    Flowable<YxHttpResult<List<CourseOutline>>> getCourseOutline(@Path("courseId") String courseId);

    /**
     * Whether a course's sessions clash with the user's courses, checked before signing up.
     */
    @GET("/v2/lives/courses/{courseId}/conflict")
    Flowable<YxHttpResult<CourseConflict>> getCourseConflict(@Path("courseId") String courseId);

    @GET("/v2/lives/combination-courses/{courseId}")
    Flowable<YxHttpResult<CombinationCourseDetail>> getCombinationCourseDetail(@Path("courseId") String courseId);

    /**
     * The free live courses (a course set) of a subject for the grades given (for example "初二,初中,全部").
     */
    @GET("/v2/lives/course-sets/free")
    Flowable<YxHttpResult<List<LiveSubjectInfo>>> getSetSubjects(@Query("type") int type, @Query("stage") int stage,
                                                                 @Query("subject") int subject, @Query("grades") String grades);

    /**
     * The past live courses (their replays) of a subject for the grades given.
     */
    @GET("/v2/lives/course-sets/past")
    Flowable<YxHttpResult<List<LiveSubjectInfo>>> getOtherSetSubjects(@Query("type") int type, @Query("stage") int stage,
                                                                      @Query("subject") int subject, @Query("grades") String grades);

    /**
     * The live courses of a subject tab.
     */
    @GET("/v2/lives/courses")
    Flowable<YxHttpResult<List<LiveSubjectInfo>>> getSubjects(@Query("type") int type, @Query("stage") int stage,
                                                              @Query("subject") int subject);

    @GET("/v2/lives/course-sets/free/tabs")
    Flowable<YxHttpResult<ActivateTabs>> getActivatedTabs(@Query("grades") String grades);

    @GET("/v2/lives/course-sets/past/tabs")
    Flowable<YxHttpResult<ActivateTabs>> getOtherActivatedTabs(@Query("grades") String grades);
}
