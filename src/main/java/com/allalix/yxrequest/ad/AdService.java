/*
 * Declares Retrofit endpoints on the ad service base URL. Two plan-list queries fetch ads for a
 * user, project, school and grade, and three POSTs upload user logs, collected messages and ad
 * logs. getSlotAds sends a slot_ids string and returns SlotAd entries from the v3 list. getAdData
 * sends a single slot_id and returns AdData entries from the v2 list. Both page their results with
 * start and limit.
 */
package com.allalix.yxrequest.ad;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ad.entity.AdsLog;
import com.allalix.yxrequest.ad.entity.CollectBody;
import com.allalix.yxrequest.ad.entity.MsgRespond;
import com.allalix.yxrequest.ad.entity.UserLog;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.SlotAd;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://ads.example")
public interface AdService {
    /**
     * Each list query and log upload takes its route from one of these constants through its
     * annotation, so renaming a value changes the request URL.
     */
    public final static String userLogPath = "/api/ads/push/userLog";
    public final static String planListPath = "/api/ads/user/plan/list";
    public final static String advertLogPath = "/api/ads/v2/push/advertLog";
    public final static String planListV2Path = "/api/ads/user/plan/list-v2";
    public final static String planListV3Path = "/api/ads/user/plan/list-v3";
    public final static String collectMsgPath = "/api/ads/v2/collect-msg";


    /**
     * The query names are sent exactly as written, in snake case. Retrofit drops any String
     * parameter that is null instead of sending an empty value, so a null schoolid or grade is
     * left out of the request.
     */
    @GET(planListV3Path)
    Flowable<YxHttpResult<List<SlotAd>>> getSlotAds(

                                                           @Query("userid") String userid,
                                                           @Query("project_id") String project_id,
                                                           @Query("slot_ids") String slot_ids,
                                                           @Query("start") int start,
                                                           @Query("limit") int limit,
                                                           @Query("user_tag") String user_tag,
                                                           @Query("schoolid")String schoolid,
                                                           @Query("grade")String grade
    );


    /**
     * Differs from getSlotAds in the path, the singular slot_id parameter and the element type of
     * the result. The paging and filter parameters are the same.
     */
    @GET(planListV2Path)
    Flowable<YxHttpResult<List<AdData>>> getAdData(
            @Query("userid") String userid,
            @Query("project_id") String project_id,
            @Query("slot_id") String slot_id,
            @Query("start") int start,
            @Query("limit") int limit,
            @Query("user_tag") String user_tag,
            @Query("schoolid")String schoolid,
            @Query("grade")String grade
    );


    /**
     * 推送广告数据
     */
    @POST(userLogPath)
    Flowable<YxHttpResult> postUserLogs(
            @Body List<UserLog> user_log
    );

    /**
     * 上报收集信息
     */
    @POST(collectMsgPath)
    Flowable<YxHttpResult<MsgRespond>> postCollectMsg(@Body CollectBody collectBody);

    /**
     *  广告数据v2
     */
    @POST(advertLogPath)
    Flowable<YxHttpResult<MsgRespond>> postAdsLogs(@Body List<AdsLog> ad_logs);

}
