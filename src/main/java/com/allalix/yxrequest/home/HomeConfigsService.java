package com.allalix.yxrequest.home;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;

/**
 * The configuration of the home page sections. HeadInterceptor adds the Basic authorization this
 * endpoint wants.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface HomeConfigsService {
    String homeConfigsPath = "/api/homepage/section-app";

    @GET(homeConfigsPath)
    Flowable<YxHttpResult<HomeConfigs>> getHomeConfigs();
}
