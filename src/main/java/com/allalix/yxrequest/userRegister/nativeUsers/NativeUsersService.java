/*
 * Declares the Retrofit endpoints for native users: activation by message token or one-click, SMS
 * codes with captcha, matching and binding students, binding WeChat and its bind and unbind
 * messages, changing phone or password, and deleting the account along with its questionnaire.
 * Every method returns a Flowable of YxHttpResult. Methods typed with a raw YxHttpResult declare
 * no payload type, while the others name the data model they expect back. Paths are kept as string
 * constants so the annotations can refer to them, and some constants are shared by two methods
 * that differ in parameters or body type.
 */
package com.allalix.yxrequest.userRegister.nativeUsers;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.userRegister.entity.BindStudent;
import com.allalix.yxrequest.userRegister.entity.BindWeChatPhoneMsgReq;
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo;
import com.allalix.yxrequest.userRegister.entity.FdToken;
import com.allalix.yxrequest.userRegister.entity.StudentInfo;
import com.allalix.yxrequest.userRegister.request.BindAccount;
import com.allalix.yxrequest.userRegister.request.BindPhoneReq;
import com.allalix.yxrequest.userRegister.request.BindStudentIdReq;
import com.allalix.yxrequest.userRegister.request.BindWeChatReq;
import com.allalix.yxrequest.userRegister.request.CancelAccountReq;
import com.allalix.yxrequest.userRegister.request.ChangeBindStudentIdReq;
import com.allalix.yxrequest.userRegister.request.ChangePhoneReq;
import com.allalix.yxrequest.userRegister.request.CheckPhoneReq;
import com.allalix.yxrequest.userRegister.request.JgCheckPhoneReq;
import com.allalix.yxrequest.userRegister.request.OneClickReq;
import com.allalix.yxrequest.userRegister.request.SendMsgReq;
import com.allalix.yxrequest.userRegister.request.TokenPwdReq;
import com.allalix.yxrequest.userRegister.request.VirtualBindStudentIdReq;
import com.allalix.yxrequest.users.entity.CaptchaData;
import com.allalix.yxrequest.users.entity.LoginInfo;
import com.allalix.yxrequest.users.request.CheckPwdMsgReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The base URL comes from the project's BaseUrl annotation, not from each path.
 */
@BaseUrl(baseUrl = "https://backend.example")
public interface NativeUsersService {

    String activationPath = "/v2/native-users/activation";
    String oneClickActivationPath = "/v2/native-users/activation/oneClick";
    String verificationMsgWithCaptchaPath = "/v2/native-users/verification-msg-with-captcha";
    String matchedStudentsPath = "/v2/native-users/matched-students";
    String bindStudentsPath = "/v2/native-users/bind-students";
    String bindWechatPath = "/v2/native-users/bind-wechat";
    String bindWechatMsgPath = "/v2/native-users/bind-wechat-msg";
    String retrievingBindWechatPhoneMsgPath = "/v2/native-users/retrieving-bind-wechat-phone-msg";
    String unbindWechatMsgPath = "/v2/native-users/unbind-wechat-msg";
    String retrievingUnbindWechatPhoneMsgPath = "/v2/native-users/retrieving-unbind-wechat-phone-msg";
    String fdTokenPath = "/v2/native-users/fd-token";
    String bindStudentPath = "/v2/native-users/bind-student";
    String bindRealStudentPath = "/v2/native-users/bind-real-student";
    String phonePath = "/v2/native-users/phone";
    String bindStudentByAccountPath = "/v2/native-users/bind-student-by-account";
    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of from the host root. It also targets v3 business-users rather than
     * native-users.
     */
    String businessVerificationMsgWithCaptchaPath = "v3/business-users/verification-msg-with-captcha";
    String mockPath = "mock/893";
    String writtenOffQuestionnairePath = "/v2/native-users/writen-off/questionnaire";
    String oneClickCheckPhonePath = "/v2/native-users/one-click/check-phone";
    String accountPath = "/v2/native-users/account";


    /**
     * Takes the same BindPhoneReq as ImportedUsersService.checkVerificationStatus, but returns
     * LoginInfo.
     */
    @POST(activationPath)
    Flowable<YxHttpResult<LoginInfo>> activate(@Body BindPhoneReq params);
    @POST(retrievingBindWechatPhoneMsgPath)
    Flowable<YxHttpResult> sendRetrievingBindWechatPhoneMsg(@Body BindWeChatPhoneMsgReq params);
    @POST(bindWechatMsgPath)
    Flowable<YxHttpResult<CaptchaData>> sendBindWechatMsg(@Body SendMsgReq req);
    @POST(unbindWechatMsgPath)
    Flowable<YxHttpResult<CaptchaData>> sendUnbindWechatMsg(@Body SendMsgReq req);
    @GET(fdTokenPath)
    Flowable<YxHttpResult<FdToken>> getFdToken();
    @POST(verificationMsgWithCaptchaPath)
    Flowable<YxHttpResult<CaptchaData>> sendVerificationMsgWithCaptcha(@Body SendMsgReq req);
    @GET(matchedStudentsPath)
    Flowable<YxHttpResult<List<BindStudent>>> getMatchedStudents(@Query("schoolId") String schoolId, @Query("studentName") String studentName);
    /**
     * Adds a grade query parameter to the same lookup. Passing a null grade produces the same
     * request as getMatchedStudents.
     */
    @GET(matchedStudentsPath)
    Flowable<YxHttpResult<List<BindStudent>>> getMatchedStudentsWithGrade(@Query("schoolId") String schoolId, @Query("studentName") String studentName, @Query("grade") String grade);
    @POST(bindStudentsPath)
    Flowable<YxHttpResult<StudentInfo>> bindStudents(@Body BindStudentIdReq req);
    @POST(bindStudentByAccountPath)
    Flowable<YxHttpResult<Object>> bindStudentByAccount(@Body BindAccount req);
    /**
     * Sends a PATCH to bind-student, which is a different path from the bind-students path that
     * bindStudents posts to.
     */
    @PATCH(bindStudentPath)
    Flowable<YxHttpResult> changeBindStudent(@Body ChangeBindStudentIdReq req);
    @POST(bindRealStudentPath)
    Flowable<YxHttpResult> bindRealStudent(@Body VirtualBindStudentIdReq req);
    @POST(bindWechatPath)
    Flowable<YxHttpResult<BindWeChatUserInfo>> bindWechat(@Body BindWeChatReq req);
    @PATCH(phonePath)
    Flowable<YxHttpResult> changePhone(@Body ChangePhoneReq req);
    /**
     * The path is written inline rather than as a constant. The method shares its name with
     * UsersService.updatePassword, but it takes a TokenPwdReq and targets the native-users path.
     */
    @PUT("/v2/native-users/password")
    Flowable<YxHttpResult> updatePassword(@Body TokenPwdReq req);
    @POST(businessVerificationMsgWithCaptchaPath)
    Flowable<YxHttpResult<CaptchaData>> sendBusinessVerificationMsgWithCaptcha(@Body SendMsgReq msgReq);
    @POST(oneClickActivationPath)
    Flowable<YxHttpResult<LoginInfo>> oneClickActivate(@Body OneClickReq oneClickReq);
    /**
     * checkOneClickPhone and checkJgPhone post to the same one-click check-phone path and differ
     * only in the request type sent as the body.
     */
    @POST(oneClickCheckPhonePath)
    Flowable<YxHttpResult<LoginInfo>> checkOneClickPhone(@Body CheckPhoneReq checkPhoneReq);
    @POST(oneClickCheckPhonePath)
    Flowable<YxHttpResult<LoginInfo>> checkJgPhone(@Body JgCheckPhoneReq checkPhoneReq);
    @POST(retrievingUnbindWechatPhoneMsgPath)
    Flowable<YxHttpResult> sendRetrievingUnbindWechatPhoneMsg(@Body CheckPwdMsgReq checkPwdMsgReq);
    /**
     * Sends a DELETE with no parameters, so nothing in the method itself identifies which account
     * is removed.
     */
    @DELETE(accountPath)
    Flowable<YxHttpResult> deleteAccount();
    @POST(writtenOffQuestionnairePath)
    Flowable<YxHttpResult> submitCancelAccountQuestionnaire(@Body CancelAccountReq reqBody);

}
