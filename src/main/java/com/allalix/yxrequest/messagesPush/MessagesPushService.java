package com.allalix.yxrequest.messagesPush;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.messagesPush.entity.TempLateInfo;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Bound in the API module. WXEntryActivity reports through it which WeChat subscribe message the user agreed to.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface MessagesPushService {

    String wechatSubscribePath = "/v2/messages-push/wechat-subscribe";

    @POST(wechatSubscribePath)
    Flowable<YxHttpResult> uploadSubscribe(@Body TempLateInfo info);
}
