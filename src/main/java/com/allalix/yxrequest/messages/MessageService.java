/*
 * Retrofit interface for school-wide messages on the main API host: an unread count, a list page,
 * a message detail, a receipt confirmation and a read mark. messagesPath has no trailing slash, so
 * each suffix starts with "/", giving for instance "/v2/messages/{messageId}/read-status"; the
 * {messageId} placeholders are filled from the @Path arguments.
 */
package com.allalix.yxrequest.messages;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.messages.entity.MessageReadCount;
import com.allalix.yxrequest.messages.entity.SchoolMessage;
import com.allalix.yxrequest.messages.entity.SchoolMessageDetail;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://main-api.example")
public interface MessageService {

    String messagesPath = "/v2/messages";
    //全校消息
    String notReadCountPath = messagesPath + "/not-read-count";
    String messageDetailPath = messagesPath + "/{messageId}";
    /**
     * The list call pages by limit and a long latestTime rather than a start offset, and sends its
     * category argument under the query key type.
     */
    String messageListPath = messagesPath + "/list";
    /**
     * Receipt is confirmed with POST on this path while the read mark uses PUT on readStatusPath,
     * so the two are separate calls.
     */
    String messageReceiptPath = messagesPath + "/{messageId}/receipt";
    String readStatusPath = messagesPath + "/{messageId}/read-status";

    //获取未读消息条数
    @GET(notReadCountPath)
    Flowable<YxHttpResult<MessageReadCount>> getNotReadCount();

    //获取消息列表
    @GET(messageListPath)
    Flowable<YxHttpResult<SchoolMessage>> getMessageList(
            @Query("type") int category,
            @Query("limit") int pageSize,
            @Query("latestTime") long latestTime
    );

    //获取消息详情
    @GET(messageDetailPath)
    Flowable<YxHttpResult<SchoolMessageDetail>> getMessageDetail(
            @Path("messageId") String messageId
    );

    //确认收到消息通知
    @POST(messageReceiptPath)
    Flowable<YxHttpResult> confirmMessageReceipt(
            @Path("messageId") String messageId
    );

    //标记消息已读
    @PUT(readStatusPath)
    Flowable<YxHttpResult> markMessageRead(
            @Path("messageId") String messageId
    );

}
