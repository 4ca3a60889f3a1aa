/*
 * Declares Retrofit endpoints for activity features: popup content, the prize list, activity state
 * updates, diversion posts, a follower phone lookup, and function comments with their listing. The
 * GET methods return typed payloads. The PATCH and POST methods return a raw YxHttpResult with no
 * typed data. No request is sent until the returned Flowable is subscribed.
 */
package com.allalix.yxrequest.activities;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.activities.entity.FollowerPhone;
import com.allalix.yxrequest.activities.entity.MemberReview;
import com.allalix.yxrequest.activities.entity.PopContentEntity;
import com.allalix.yxrequest.activities.entity.Prize;
import com.allalix.yxrequest.activities.request.ActivityStateReq;
import com.allalix.yxrequest.activities.request.FuDaoDataReq;
import com.allalix.yxrequest.activities.request.ReviewSubmitDetailReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface ActivityService {

    String activitiesPath = "/v2/mapi/activities";
    /**
     * Same as activitiesPath plus a trailing slash. The PATCH below uses this form and the GET
     * uses the one without the slash, so the two requests go to URLs that differ by that slash.
     */
    String activitiesSlashPath = "/v2/mapi/activities/";
    String functionCommentsListPath = "/v2/mapi/activities/function-comments/list";
    String functionCommentsPath = "/v2/mapi/activities/function-comments";
    String diversionPath = "/v2/mapi/activities/diversion";
    String popupContentPath = "/v2/mapi/activities/popup/content";
    String followerPhonePath = "/v2/mapi/activities/follower/phone";

    @GET(popupContentPath)
    Flowable<YxHttpResult<PopContentEntity>> getPopupContent();


    @GET(activitiesPath)
    Flowable<YxHttpResult<List<Prize>>> getPrizes();

    @PATCH(activitiesSlashPath)
    Flowable<YxHttpResult> updateActivityState(@Body ActivityStateReq body);

    @POST(diversionPath)
    Flowable<YxHttpResult> postDiversion(@Body FuDaoDataReq body);

    @GET(followerPhonePath)
    Flowable<YxHttpResult<FollowerPhone>> getFollowerPhone();

    @POST(functionCommentsPath)
    Flowable<YxHttpResult> submitFunctionComment(@Body ReviewSubmitDetailReq body);

    /**
     * Three methods share this list path and differ only in which query parameters they send. This
     * one filters by functionPoint and caps the count with limit.
     */
    @GET(functionCommentsListPath)
    Flowable<YxHttpResult<MemberReview>> getFunctionComments(
            @Query("functionPoint") int functionPoint,
            @Query("limit") int limit);

    /**
     * Sends no functionPoint at all, so the request carries only limit.
     */
    @GET(functionCommentsListPath)
    Flowable<YxHttpResult<MemberReview>> getFunctionCommentsLimit(
            @Query("limit") int limit);

    /**
     * Adds an anchor parameter for paging. Retrofit omits a query parameter whose value is null,
     * so passing a null anchor sends the same query as getFunctionComments.
     */
    @GET(functionCommentsListPath)
    Flowable<YxHttpResult<MemberReview>> getFunctionCommentsAnchor(
            @Query("functionPoint") int functionPoint,
            @Query("limit") int limit,
            @Query("anchor") String anchor);

}
