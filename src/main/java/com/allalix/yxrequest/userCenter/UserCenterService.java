/*
 * Declares user-center HTTP endpoints as a Retrofit interface. Each method pairs an HTTP verb with
 * a path constant and returns an RxJava Flowable of YxHttpResult, typed with the expected data or
 * left raw. Retrofit builds and sends the request when the Flowable is subscribed, not when the
 * method is called. Some paths serve two methods or two verbs.
 */
package com.allalix.yxrequest.userCenter;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.userCenter.entity.CustomProfile;
import com.allalix.yxrequest.userCenter.entity.KbReward;
import com.allalix.yxrequest.userCenter.entity.MemberUseInfo;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;
import com.allalix.yxrequest.userCenter.entity.RelatedStudents;
import com.allalix.yxrequest.userCenter.entity.Teachers;
import com.allalix.yxrequest.userCenter.entity.UserAvatarListEntity;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;
import com.allalix.yxrequest.userCenter.entity.UserTag;
import com.allalix.yxrequest.userCenter.entity.VerifyCodeInfo;
import com.allalix.yxrequest.userCenter.request.ActiviteCardReq;
import com.allalix.yxrequest.userCenter.request.AddUserNameReq;
import com.allalix.yxrequest.userCenter.request.ChangStudentReq;
import com.allalix.yxrequest.userCenter.request.CustomProfileReq;
import com.allalix.yxrequest.userCenter.request.GetVerifyCodeReq;
import com.allalix.yxrequest.userCenter.request.SendBindMsgTokenReq;
import com.allalix.yxrequest.userRegister.request.SendMsgReq;
import com.allalix.yxrequest.users.entity.CaptchaData;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path below starts with a slash, which Retrofit resolves against the host root, so any path
 * segment in a base URL would be dropped.
 */
@BaseUrl(baseUrl = "https://api.example")
public interface UserCenterService {

    /**
     * Interface fields are implicitly public static final, which lets these strings serve as
     * compile-time constants inside the annotations.
     */
    String userTagPath = "/v2/user-center/user-tag";
    String avatarsPath = "/v2/user-center/avatars";
    String userSnapshotPath = "/v2/user-center/user-snapshot";
    /**
     * getPaymentInfo and getRePaymentInfo both use this path, and both send the same GET and parse
     * a RePaymentInfo.
     */
    String paymentInfoPath = "/v2/user-center/payment-info";
    String publicInfoPath = "/v2/user-center/public-info";
    String usernamePath = "/v2/user-center/username";
    String bindMsgTokenPath = "/v2/user-center/bind-msg-token-with-captcha";
    String phonePath = "/v2/user-center/phone";
    /**
     * Has the same value as linkedStudentInfoPath, so getLinkedStudent and updateLinkedStudent
     * reach one resource with GET and PATCH.
     */
    String bindStudentInfoPath = "/v2/user-center/bind-student-info";
    String relatedStudentsPath = "/v2/user-center/related-students";
    String linkedStudentInfoPath = "/v2/user-center/bind-student-info";
    String sessionsPath = "/v2/user-center/sessions";
    String teachersPath = "/v2/user-center/teachers";
    String customProfilePath = "/v2/user-center/custom-profile";
    String profilePath = "/v2/user-center/profile";
    String kbRewardPackagePath = "/v2/user-center/kb-reward-package";
    String examReportRightsCardActivationPath = "/v2/user-center/exam-report-rights-card/{cardId}/activation";
    String userCenterRootPath = "/v2/user-center/";
    String captchaPath = "/v2/user-center/captcha";

    @GET(userTagPath)
    Flowable<YxHttpResult<UserTag>> getUserTag();

    /**
     * Parses into UserAvatarListEntity, whose getAvatars turns a missing list into an empty one.
     */
    @GET(avatarsPath)
    Flowable<YxHttpResult<UserAvatarListEntity>> getAvatars();

    /**
     * The raw YxHttpResult declares no data type for the response.
     */
    @PUT(phonePath)
    Flowable<YxHttpResult> bindPhone(@Body SendBindMsgTokenReq req);

    /**
     * 获取支付信息
     */
    @GET(paymentInfoPath)
    Flowable<YxHttpResult<RePaymentInfo>> getPaymentInfo();

    /**
     * Posts to captchaPath and parses VerifyCodeInfo, while requestBindCaptcha posts to the
     * separate bind-msg-token path and parses CaptchaData.
     */
    @POST(captchaPath)
    Flowable<YxHttpResult<VerifyCodeInfo>> requestVerifyCode(@Body GetVerifyCodeReq req);

    /**
     * 修改用户自定义信息
     */
    @PATCH(customProfilePath)
    Flowable<YxHttpResult> updateCustomProfile(@Body CustomProfileReq customProfileReq);

    /**
     * 获取用户信息
     */
    @GET(userSnapshotPath)
    Flowable<YxHttpResult<UserSnapshot>> getUserSnapshot(@Query("devicetype") String deviceType);

    /**
     * 获取用户信息, with the query given as a map.
     */
    @GET(userSnapshotPath)
    Flowable<YxHttpResult<UserSnapshot>> getUserSnapshot(@QueryMap Map<String, String> query);

    /**
     * 获取自定义用户信息
     */
    @GET(customProfilePath)
    Flowable<YxHttpResult<CustomProfile>> getCustomProfile();

    /**
     * claimKbReward sends a POST with no body to this same path, while this GET reads the KbReward
     * state.
     */
    @GET(kbRewardPackagePath)
    Flowable<YxHttpResult<KbReward>> getKbReward();

    @GET(paymentInfoPath)
    Flowable<YxHttpResult<RePaymentInfo>> getRePaymentInfo();

    @POST(usernamePath)
    Flowable<YxHttpResult<UserSnapshot>> addUserName(@Body AddUserNameReq req);

    /**
     * 获取绑定的关联学生信息
     */
    @GET(bindStudentInfoPath)
    Flowable<YxHttpResult<UserSnapshot.LinkedStudentBean>> getLinkedStudent();

    /**
     * Each map entry becomes one field of the PATCH body, so only the keys the caller puts in are
     * sent.
     */
    @PATCH(publicInfoPath)
    Flowable<YxHttpResult<UserSnapshot>> updatePublicInfo(@Body Map<String,String> reqBody);

    /**
     * 获取用户资料
     */
    @GET(profilePath)
    Flowable<YxHttpResult<MemberUseInfo>> getMemberUseInfo();

    /**
     * 获取关联学生列表
     */
    @GET(relatedStudentsPath)
    Flowable<YxHttpResult<List<RelatedStudents>>> getRelatedStudents();

    @GET(teachersPath)
    Flowable<YxHttpResult<List<Teachers>>> getTeachers();

    /**
     * 切换学生
     */
    @POST(sessionsPath)
    Flowable<YxHttpResult<RelatedStudents>> changeStudent(@Body ChangStudentReq changStudentReq);

    /**
     * 更新关联学生信息
     */
    @PATCH(linkedStudentInfoPath)
    Flowable<YxHttpResult<UserSnapshot.LinkedStudentBean>> updateLinkedStudent(@Body Map<String, String> reqBody);

    /**
     * 获取绑定短信验证码
     */
    @POST(bindMsgTokenPath)
    Flowable<YxHttpResult<CaptchaData>> requestBindCaptcha(@Body SendMsgReq sendMsgReq);

    /**
     * 激活考试报告权益卡
     */
    @POST(examReportRightsCardActivationPath)
    Flowable<YxHttpResult> activateReportRightsCard(@Path("cardId") String cardId, @Body ActiviteCardReq activiteCardReq);

    /**
     * 领取学币奖励包
     */
    @POST(kbRewardPackagePath)
    Flowable<YxHttpResult> claimKbReward();

    @PUT(userCenterRootPath)
    Flowable<YxHttpResult> updateUserCenter();

}
