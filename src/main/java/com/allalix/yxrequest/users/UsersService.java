/*
 * Declares the Retrofit endpoints under /v2/users for password and WeChat login, password change
 * and reset, captcha and SMS code retrieval, user and student matching, student binding, push tags
 * and a career token. Most methods return a Flowable of YxHttpResult. loginForCall and
 * wechatLoginForCall post to the same session paths but return a Retrofit Call instead, which the
 * caller runs itself with execute or enqueue. Typed results such as LoginInfo, CaptchaData and
 * MsgToken appear as the type parameter of the YxHttpResult wrapper.
 */
package com.allalix.yxrequest.users;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.userRegister.request.SendMsgReq;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.CareerToken;
import com.allalix.yxrequest.users.entity.LoginInfo;
import com.allalix.yxrequest.users.entity.MatchStudentInfo;
import com.allalix.yxrequest.users.entity.MatchUserInfo;
import com.allalix.yxrequest.users.entity.MsgToken;
import com.allalix.yxrequest.users.entity.PushTagInfo;
import com.allalix.yxrequest.users.entity.VirtualStudent;
import com.allalix.yxrequest.users.request.BindStudentReq;
import com.allalix.yxrequest.users.request.ChangePasswordReq;
import com.allalix.yxrequest.users.request.CheckPwdMsgReq;
import com.allalix.yxrequest.users.request.LoginReq;
import com.allalix.yxrequest.users.request.ResetPwdReq;
import com.allalix.yxrequest.users.request.WeChatLoginReq;

import io.reactivex.Flowable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://backend.example")
public interface UsersService {

    String usersPath = "/v2/users";
    String sessionsPath = "/v2/users/sessions";
    String wechatSessionsPath = "/v2/users/wechat-sessions";
    String pushTagPath = "/v2/users/push-tag";
    String matchedStudentsPath = "/v2/users/matched-students";
    String bindStudentPath = "/v2/users/bind-student";
    String passwordPath = "/v2/users/password";
    String retrievingMsgCodeWithCaptchaPath = "/v2/users/retrieving-msg-code-with-captcha";
    String retrievingMsgTokenPath = "/v2/users/retrieving-msg-token";
    String forgotPasswordPath = "/v2/users/forgot-password";
    String captchaPath = "/v2/users/captcha";
    String matchedUsersPath = "/v2/users/matched-users";
    String mockBindStudentPath = "/v2/users/mock-bind-student";
    String shengyaTokenPath = "/v2/users/shengya-token";

    @POST(sessionsPath)
    Flowable<YxHttpResult<LoginInfo>> login(@Body LoginReq params);

    @POST(wechatSessionsPath)
    Flowable<YxHttpResult<LoginInfo>> wechatLogin(@Body WeChatLoginReq params);

    /**
     * roleType is an int here but a String in getMatchedStudents; in both cases it is sent as
     * query text in the URL.
     */
    @GET(matchedUsersPath)
    Flowable<YxHttpResult<MatchUserInfo>> getMatchedUsers(@Query("roleType") int roleType, @Query("account") String account);

    @PUT(mockBindStudentPath)
    Flowable<YxHttpResult<VirtualStudent>> mockBindStudent();

    @POST(retrievingMsgCodeWithCaptchaPath)
    Flowable<YxHttpResult<CaptchaData>> sendRetrievingMsgCodeWithCaptcha(@Body SendMsgReq params);

    /**
     * Shares its name with NativeUsersService.updatePassword, but sends a ChangePasswordReq to
     * /v2/users/password.
     */
    @PUT(passwordPath)
    Flowable<YxHttpResult> updatePassword(@Body ChangePasswordReq req);

    @GET(pushTagPath)
    Flowable<YxHttpResult<PushTagInfo>> getPushTag();

    @GET(matchedStudentsPath)
    Flowable<YxHttpResult<MatchStudentInfo>> getMatchedStudents(@Query("roleType") String roleType, @Query("studentName") String studentName,
                                                                @Query("identityCode") String identityCode);

    @PUT(bindStudentPath)
    Flowable<YxHttpResult<MatchStudentInfo>> bindStudent(@Body BindStudentReq params);

    /**
     * Takes the same CheckPwdMsgReq type that
     * NativeUsersService.sendRetrievingUnbindWechatPhoneMsg sends, and returns a MsgToken.
     */
    @POST(retrievingMsgTokenPath)
    Flowable<YxHttpResult<MsgToken>> retrieveMsgToken(@Body CheckPwdMsgReq req);

    @PUT(forgotPasswordPath)
    Flowable<YxHttpResult> resetPassword(@Body ResetPwdReq req);

    /**
     * The phone number goes in the query string of a GET, not in a request body.
     */
    @GET(captchaPath)
    Flowable<YxHttpResult<CaptchaData>> getCaptcha(@Query("phone") String phone);

    /**
     * Sends the same request as login, but a Call is not tied to RxJava. It can be cancelled or
     * cloned, and each Call can be executed only once.
     */
    @POST(sessionsPath)
    Call<YxHttpResult<LoginInfo>> loginForCall(@Body LoginReq loginReq);

    @POST(wechatSessionsPath)
    Call<YxHttpResult<LoginInfo>> wechatLoginForCall(@Body WeChatLoginReq loginReq);

    @GET(shengyaTokenPath)
    Flowable<YxHttpResult<CareerToken>> getShengyaToken();

}
