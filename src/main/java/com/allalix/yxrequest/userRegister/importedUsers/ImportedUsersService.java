/*
 * Declares two Retrofit POST calls for imported users, each sending its argument as the request
 * body and emitting the server's YxHttpResult through a Flowable. checkVerificationStatus takes
 * the same BindPhoneReq that NativeUsersService.activate uses, but it returns ActiveInfo instead
 * of LoginInfo.
 */
package com.allalix.yxrequest.userRegister.importedUsers;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.userRegister.entity.ActiveInfo;
import com.allalix.yxrequest.userRegister.request.BindPhoneReq;
import com.allalix.yxrequest.userRegister.request.SendMsgReq;
import com.allalix.yxrequest.users.entity.CaptchaData;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

@BaseUrl(baseUrl = "https://backend.example")
public interface ImportedUsersService {

    String verificationStatusPath = "/v2/imported-users/verification-status";
    String verificationMsgWithCaptchaPath = "/v2/imported-users/verification-msg-with-captcha";

    @POST(verificationStatusPath)
    Flowable<YxHttpResult<ActiveInfo>> checkVerificationStatus(@Body BindPhoneReq req);

    @POST(verificationMsgWithCaptchaPath)
    Flowable<YxHttpResult<CaptchaData>> sendVerificationMsgWithCaptcha(@Body SendMsgReq req);

}
