/*
 * Declares Retrofit endpoints that fetch configuration values such as ads, control settings,
 * mini-program and QQ group data, plus one POST that sends a map of string keys to integers to the
 * ad click-rate path. Each call returns an RxJava Flowable carrying a YxHttpResult wrapper around
 * its payload. The paths are kept as interface constants so the @GET and @POST annotations can
 * refer to them.
 */
package com.allalix.yxrequest.config;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.config.entity.FuDaoTabData;
import com.allalix.yxrequest.config.entity.FudaoGoodKefu;
import com.allalix.yxrequest.config.entity.MiniProgram;
import com.allalix.yxrequest.config.entity.OrangemallConfig;
import com.allalix.yxrequest.config.entity.QQGroupInfo;
import com.allalix.yxrequest.config.entity.SchoolConfig;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://api.example")
public interface ConfigService {

    /**
     * Interface fields are implicitly public static final, and these are compile-time constants,
     * which Java requires for annotation values. The leading slash makes Retrofit resolve each
     * path from the host root, ignoring any path part of the base URL.
     */
    String schoolHiddenConfigPath = "/v2/config/school/hidden-config";
    String adsPath = "/v2/config/ads";
    String qqGroupInfoPath = "/v2/config/qqGroupInfo";
    String adsClickRatePath = "/v2/config/ads/statistics/click-rate";
    String controlPath = "/v2/config/control";
    String dravotecTabPagePath = "/v2/config/dravotec-tab-page";
    String fudaoGoodKefuPath = "/v2/config/fudao-good/kefu";
    String notificationIntervalPath = "/v2/config/app-push/notification-interval";
    String miniProgramPath = "/v2/config/mini-program";
    String orangemallPath = "/v2/config/orangemall";

    @GET(schoolHiddenConfigPath)
    Flowable<YxHttpResult<SchoolConfig>> getSchoolConfig();

    @GET(dravotecTabPagePath)
    Flowable<YxHttpResult<FuDaoTabData>> getDravotecTabData(@Query("version") String version);

    /**
     * Each int argument is added as a query parameter, for example
     * type=1&clientType=2&deviceType=3.
     */
    @GET(adsPath)
    Flowable<YxHttpResult<List<AdData>>> getAds(@Query("type") int type,
                                                @Query("clientType") int clientType,
                                                @Query("deviceType") int deviceType);

    /**
     * The map is written as the request body by the Retrofit converter. The result is a raw
     * YxHttpResult with no payload type.
     */
    @POST(adsClickRatePath)
    Flowable<YxHttpResult> reportAdsClickRate(@Body Map<String,Integer> map);

    @GET(controlPath)
    Flowable<YxHttpResult<ControlConfig>> getControl();

    @GET(fudaoGoodKefuPath)
    Flowable<YxHttpResult<FudaoGoodKefu>> getFudaoGoodKefu();

    @GET(notificationIntervalPath)
    Flowable<YxHttpResult<Integer>> getNotificationInterval();

    @GET(miniProgramPath)
    Flowable<YxHttpResult<MiniProgram>> getMiniProgram(@Query("clientType") int clientType);

    @GET(orangemallPath)
    Flowable<YxHttpResult<OrangemallConfig>> getOrangemallConfig();

    @GET(qqGroupInfoPath)
    Flowable<YxHttpResult<QQGroupInfo>> getQqGroupInfo(@Query("deviceType") int deviceType);

}
