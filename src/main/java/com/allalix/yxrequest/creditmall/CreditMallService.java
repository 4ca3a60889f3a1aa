/*
 * Declares the point-mall and grow-ticket HTTP endpoints as a Retrofit interface. Each method maps
 * to a GET or POST on a path built from the constants and sends query, path or body parameters.
 * Each returns an RxJava Flowable of YxHttpResult, typed with the payload where one is expected.
 * POSTs that only report an outcome use a raw YxHttpResult. The request is made when the Flowable
 * is subscribed.
 */
package com.allalix.yxrequest.creditmall;

import com.allalix.network.BaseUrl;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.creditmall.entity.Address;
import com.allalix.yxrequest.creditmall.entity.CreditCurrencyInfo;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.creditmall.entity.ExchangeRecord;
import com.allalix.yxrequest.creditmall.entity.ExchangedEntity;
import com.allalix.yxrequest.creditmall.entity.LuckyDraw;
import com.allalix.yxrequest.creditmall.entity.LuckyDrawResult;
import com.allalix.yxrequest.creditmall.entity.SoldGood;
import com.allalix.yxrequest.creditmall.entity.SoldGoodDetail;
import com.allalix.yxrequest.creditmall.request.ExchangeReq;
import com.allalix.yxrequest.creditmall.request.ExchangeServiceReq;
import com.allalix.yxrequest.creditmall.request.GrowTicketReq;
import com.allalix.yxrequest.creditmall.request.LuckyDrawReq;
import com.allalix.yxrequest.enums.VirtualGoodCode;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@BaseUrl(baseUrl = "https://mall-api.example")
public interface CreditMallService {

    /**
     * The point-mall paths have no leading slash, so Retrofit resolves them relative to the base
     * URL's path. The two grow-ticket paths start with a slash and resolve from the host root,
     * dropping any path the base URL carries.
     */
    String POINT_MALL_PATH = "v2/point-mall";
    String ACTIVITY_PATH = POINT_MALL_PATH + "/activity";
    String EXCHANGE_RECORD_PATH = POINT_MALL_PATH + "/exchange/record";
    String EXCHANGE_SOLD_GOOD_PATH = POINT_MALL_PATH + "/exchange/sold-good";
    String EXCHANGE_SERVICE_PATH = POINT_MALL_PATH + "/exchange/service";
    String SOLD_GOOD_PATH = POINT_MALL_PATH + "/sold-good";
    String RECOMMENDED_GOOD_PATH = SOLD_GOOD_PATH + "/recommended-good";
    String SOLD_GOOD_DETAIL_PATH = SOLD_GOOD_PATH + "/{soldGoodId}/detail";
    String LUCKY_DRAW_PATH = POINT_MALL_PATH + "/exchange/lucky-draw";
    String CURRENCY_INFO_PATH = POINT_MALL_PATH + "/currency-info";
    String SOLD_GOOD_TICKETS_PATH = SOLD_GOOD_PATH + "/tickets";
    String CONSIGNEE_ADDRESS_PATH = POINT_MALL_PATH + "/consignee-address";
    String GROW_TICKET_RIGHT_PATH = "/v3/grow/ticket/right";
    String GROW_TICKET_SERVICE_PATH = "/v3/grow/ticket-service";

    /**
     * start and limit page through the list. All three ints are sent as decimal query values.
     */
    @GET(SOLD_GOOD_PATH)
    Flowable<YxHttpResult<List<SoldGood>>> getSoldGoods(@Query("start") int start, @Query("limit") int limit, @Query("from") int from);

    @POST(EXCHANGE_SOLD_GOOD_PATH)
    Flowable<YxHttpResult> exchangeSoldGood(@Body ExchangeReq exchangeReq);

    @POST(EXCHANGE_SERVICE_PATH)
    Flowable<YxHttpResult> exchangeService(@Body ExchangeServiceReq exchangeServiceReq);

    @GET(CURRENCY_INFO_PATH)
    Flowable<YxHttpResult<CreditCurrencyInfo>> getCurrencyInfo();

    @GET(ACTIVITY_PATH)
    Flowable<YxHttpResult<LuckyDraw>> getLuckyDrawActivity();

    @GET(SOLD_GOOD_DETAIL_PATH)
    Flowable<YxHttpResult<SoldGoodDetail>> getSoldGoodDetail(@Path("soldGoodId") String soldGoodId);

    /**
     * getTickets, getAllTickets and getTicketsByVirtualGoodCode share this GET. The first two send
     * identical requests, and the third adds a virtualGoodCode query parameter. The response map
     * is keyed by VirtualGoodCode.
     */
    @GET(SOLD_GOOD_TICKETS_PATH)
    Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> getTickets();

    @POST(LUCKY_DRAW_PATH)
    Flowable<YxHttpResult<List<LuckyDrawResult>>> luckyDraw(@Body LuckyDrawReq luckyDraw);

    /**
     * Retrofit leaves out the code query parameter when it is null.
     */
    @GET(GROW_TICKET_RIGHT_PATH)
    Flowable<YxHttpResult<ExchangedEntity>> getExchangedTicket(@Query("code") String code);

    @GET(EXCHANGE_RECORD_PATH)
    Flowable<YxHttpResult<List<ExchangeRecord>>> getExchangeRecords(@Query("start") int start, @Query("limit") int limit);

    @GET(SOLD_GOOD_TICKETS_PATH)
    Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> getTicketsByVirtualGoodCode(
            @Query("virtualGoodCode") int virtualGoodCode);

    @GET(SOLD_GOOD_TICKETS_PATH)
    Flowable<YxHttpResult<Map<VirtualGoodCode, CreditTickets>>> getAllTickets();

    @GET(RECOMMENDED_GOOD_PATH)
    Flowable<YxHttpResult<List<SoldGood>>> getRecommendedGoods(@Query("from") int from);

    /**
     * The same path serves reading here with GET and saving with POST in saveConsigneeAddress.
     */
    @GET(CONSIGNEE_ADDRESS_PATH)
    Flowable<YxHttpResult<Address>> getConsigneeAddress();

    @POST(GROW_TICKET_SERVICE_PATH)
    Flowable<YxHttpResult> exchangeGrowTicket(@Body GrowTicketReq growTicketReq);

    @POST(CONSIGNEE_ADDRESS_PATH)
    Flowable<YxHttpResult> saveConsigneeAddress(@Body Address address);
}
