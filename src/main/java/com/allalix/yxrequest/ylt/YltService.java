package com.allalix.yxrequest.ylt;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.ylt.entity.YltPhoneStatus;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The joint exam's (YLT) college recommendation: the phone verification the score report asks for before opening
 * it. The code names neither host nor paths: the exam host, paths derived from the calls.
 */
@BaseUrl(baseUrl = "https://exam-api.example")
public interface YltService {
    String YLT_PATH = "/v3/ylt";

    @GET(YLT_PATH + "/phone-status")
    Flowable<YxHttpResult<List<YltPhoneStatus>>> getPhoneStatus();

    @POST(YLT_PATH + "/verify-code")
    Flowable<YxHttpResult> sendVerifyCode(@Query("phone") String phone);

    @POST(YLT_PATH + "/phone-verification")
    Flowable<YxHttpResult> verifyPhone(@Query("phone") String phone, @Query("code") String code);
}
