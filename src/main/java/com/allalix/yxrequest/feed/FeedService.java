/*
 * Declares the Retrofit API for feed content: like, favorite and subscribe toggles, view
 * statistics, paged column listings, and letters attached to feed items. Path strings are
 * interface constants, which are implicitly public static final, so the annotations here and other
 * code can share them. Every call returns a lazy RxJava Flowable whose YxHttpResult carries the
 * payload, or carries no typed payload where the result type is raw.
 */
package com.allalix.yxrequest.feed;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.column.entity.ColumnDetail;
import com.allalix.yxrequest.column.entity.ColumnType;
import com.allalix.yxrequest.feed.entity.LetterItem;
import com.allalix.yxrequest.feed.entity.Letters;
import com.allalix.yxrequest.feed.req.FeedLetterReq;
import com.allalix.yxrequest.feed.req.FeedStat;
import com.allalix.yxrequest.feed.req.StatusReq;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://hfs-be.allalix.com")
public interface FeedService {

    /**
     * Each path begins with a slash, so Retrofit resolves it from the host root and drops any path
     * part of the base URL.
     */
    String feedPath = "/v2/feed";

    /**
     * 热门
     */
    String hotContentPath = "/v2/feed/hot-content";

    /**
     * 点赞
     */
    String likeStatusPath = "/v2/mapi/feed/{id}/like-status";

    /**
     * The {id} placeholder in likeStatusPath is filled from feedId, and StatusReq is serialized as
     * the request body. The favorite and column-subscribe updates below use the same shape.
     */
    @PUT(likeStatusPath)
    Flowable<YxHttpResult> updateLikeStatus(@Path("id") String feedId, @Body StatusReq statusReq);

    /**
     * 收藏
     */
    String favoriteStatusPath = "/v2/mapi/feed/{id}/favorite-status";

    @PUT(favoriteStatusPath)
    Flowable<YxHttpResult> updateFavoriteStatus(@Path("id") String feedId, @Body StatusReq statusReq);

    /**
     * 统计
     */
    String statPath = "/v2/feed/stat";

    @POST(statPath)
    Flowable<YxHttpResult> reportStat(@Body FeedStat feedStat);

    /**
     * 专栏内容
     */
    String columnContentPath = "/v2/feed/columns/{columnId}/content";

    /**
     * start and limit page the results as query parameters; for example, start=20 with limit=10 is
     * sent as ?start=20&limit=10.
     */
    @GET(columnContentPath)
    Flowable<YxHttpResult<ColumnDetail>> listColumnContent(@Path("columnId") String columnId,
                                                            @Query("start") int start,
                                                            @Query("limit") int limit);

    /**
     * 订阅
     */
    String subscribeStatusPath = "/v2/mapi/feed/columns/{id}/subscribe-status";

    @PUT(subscribeStatusPath)
    Flowable<YxHttpResult> updateSubscribeStatus(@Path("id") String columnId, @Body StatusReq statusReq);

    String columnCategoryListPath = "/v2/feed/columns/category-list";

    @GET(columnCategoryListPath)
    Flowable<YxHttpResult<List<ColumnType>>> listColumnTypes();

    String categoryColumnListPath = "/v2/feed/categories/{categoryId}/column-list";

    @GET(categoryColumnListPath)
    Flowable<YxHttpResult<List<ColumnDetail>>> listColumnsByCategory(@Path("categoryId") String categoryId,
                                                                              @Query("start") int start,
                                                                              @Query("limit") int limit);

    /**
     * 来信
     */
    @GET("/v2/mapi/feed/letters")
    Flowable<YxHttpResult<Letters>> listLetters(@Query("start") int start, @Query("limit") int limit);

    @GET("/v2/mapi/feed/letters/{letterId}")
    Flowable<YxHttpResult<LetterItem>> getLetter(@Path("letterId") String letterId);

    /**
     * addLetter attaches a letter to a feed item by the item's id, while getLetter and
     * deleteLetter address a letter by its own id. Both add and delete yield a String payload.
     */
    @POST("/v2/mapi/feed/{id}/letters")
    Flowable<YxHttpResult<String>> addLetter(@Path("id") String feedId, @Body FeedLetterReq statusReq);

    @DELETE("/v2/mapi/feed/letters/{letterId}")
    Flowable<YxHttpResult<String>> deleteLetter(@Path("letterId") String letterId);

    /**
     * 推荐专栏
     */
    String recommendColumnListPath = "/v2/feed/column/recommend-list";
}
