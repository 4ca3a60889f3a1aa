package com.allalix.fudaolog.service;

import com.allalix.fudaolog.service.request.RtActions;
import com.allalix.network.YxHttpResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The log server's RT log endpoints. The LogTag header picks the host (UrlNetwokIntercepter). The paths are not
 * known from the code; these two name what each call does.
 */
public interface RtLogService {

    @POST("stream-actions")
    Call<YxHttpResult> uploadStreamActions(@Body RtActions actions, @HeaderMap Map<String, String> headers);

    @POST("actions")
    Call<YxHttpResult> uploadActions(@Body RtActions actions, @HeaderMap Map<String, String> headers);
}
