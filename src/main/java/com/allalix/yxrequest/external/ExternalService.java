/*
 * Declares Retrofit endpoints for external-account login and for registering and then logging in.
 * Each one posts a JSON body and emits, through an RxJava Flowable, a YxHttpResult that wraps an
 * ExternalLoginEntity.
 */
package com.allalix.yxrequest.external;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.external.entity.ExternalLoginEntity;
import com.allalix.yxrequest.external.entity.LoginEntity;
import com.allalix.yxrequest.external.entity.RegLoginEntity;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

@BaseUrl(baseUrl = "https://open.allalix.com/tpgw/auth/")
public interface ExternalService {

//    /tpgw/auth/v1/ext-login
    @POST("v1/ext-login")
    Flowable<YxHttpResult<ExternalLoginEntity>> loginExternal(@Body LoginEntity loginEntity);

    /**
     * 登录 (v2)
     * @param loginEntity 登录对象
     * @return 对象
     */
    @POST("v2/ext-login")
    Flowable<YxHttpResult<ExternalLoginEntity>> loginExternalV2(@Body LoginEntity loginEntity);

    /**
     * 注册并登录
     * @param loginEntity 注册登录对象
     * @return 对象
     */
    @POST("v1/ext-reg-login")
    Flowable<YxHttpResult<ExternalLoginEntity>> registerExternalLogin(@Body RegLoginEntity loginEntity);
    
}
