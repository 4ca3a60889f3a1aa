package com.allalix.yxrequest.marquee;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.marquee.entity.MarqueeInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;

/**
 * Scrolling notices on the score page. The path is derived from the method names; the legacy
 * ScoreTask calls the same request getMarqueeInfos.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface MarqueeService {
    String marqueesPath = "/v2/marquees";

    @GET(marqueesPath)
    Flowable<YxHttpResult<List<MarqueeInfo>>> getMarquees();

    @GET(marqueesPath)
    Flowable<YxHttpResult<List<MarqueeInfo>>> getMarqueeInfos();
}
