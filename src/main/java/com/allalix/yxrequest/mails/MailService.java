/*
 * Retrofit interface for the mailbox endpoints on the main API host: listing inbox and outbox
 * pages, sending, deleting, claiming gifts, template info, class contacts and member free-gift
 * rules. Every method returns an RxJava Flowable of YxHttpResult, typed where a payload is parsed
 * and raw for deletion and gift claims. Paths are composed from mailsPath at compile time, so
 * changing it moves most endpoints at once, though deleteInBoxPath, classContactPath and
 * memberFreeGiftsPath repeat the "/v2/mails/" literal and would not follow.
 */
package com.allalix.yxrequest.mails;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.entity.ContactInfo;
import com.allalix.yxrequest.mails.entity.InBoxList;
import com.allalix.yxrequest.mails.entity.MailTemplateInfo;
import com.allalix.yxrequest.mails.entity.MemberFreeGifts;
import com.allalix.yxrequest.mails.entity.OutBoxList;
import com.allalix.yxrequest.mails.entity.SendMailRep;
import com.allalix.yxrequest.mails.request.SendMailReq;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://main-api.example")
public interface MailService {

    // 信箱
    String mailsPath = "/v2/mails/";
    String inBoxPath = mailsPath + "in-box";
    String outBoxPath = mailsPath + "out-box";
    String deleteInBoxPath = "/v2/mails/"+"in-box/{mailId}";
    String mailGiftsPath = mailsPath + "{mailId}/gifts";
    String templateInfoPath = mailsPath + "template-info";
    String classContactPath = "/v2/mails/" + "contact/class-contact";
    String memberFreeGiftsPath = "/v2/mails/" + "gifts/member-free-gifts";


    /**
     * Inbox and outbox take the same four query parameters: box type, template type, an int start
     * and a page size limit.
     */
    @GET(inBoxPath)
    Flowable<YxHttpResult<InBoxList>> getInBoxList(@Query("type") int mailBoxType,
                                                   @Query("templateType") int templateType,
                                                   @Query("start") int start,
                                                   @Query("limit") int limit);

    @GET(outBoxPath)
    Flowable<YxHttpResult<OutBoxList>> getOutBoxList(@Query("type") int mailBoxType,
                                                     @Query("templateType") int templateType,
                                                     @Query("start") int start,
                                                     @Query("limit") int limit);

    /**
     * Posts the SendMailReq body to "/v2/mails/" itself, trailing slash included.
     */
    @POST(mailsPath)
    Flowable<YxHttpResult<SendMailRep>> sendMail(@Body SendMailReq sendMailReq);

    @DELETE(deleteInBoxPath)
    Flowable<YxHttpResult> deleteInBoxMail(@Path("mailId") String mailId);

    @POST(mailGiftsPath)
    Flowable<YxHttpResult> receiveMailGifts(@Path("mailId") String mailId);

    /**
     * 获取邮件模板对应的信息
     *
     * @param type 邮件模板类型
     */
    @GET(templateInfoPath)
    Flowable<YxHttpResult<MailTemplateInfo>> getTemplateInfo(@Query("templateType") int type);

    /**
     * The response map below is keyed by VirtualGoodCode, so the converter must turn each key in
     * the payload into an enum constant.
     */
    @GET(classContactPath)
    Flowable<YxHttpResult<List<ContactInfo>>> getClassContacts();

    /**
     * 获取会员领取规则
     */
    @GET(memberFreeGiftsPath)
    Flowable<YxHttpResult<Map<VirtualGoodCode, MemberFreeGifts>>> getMemberFreeGifts();
}
