/*
 * Declares the Retrofit endpoints for payments: creating general, package-plan, upgrade and
 * exchange payments, checking or deleting a payment by id, and signing or counting contracts. It
 * also pages period, study-bean, transaction and credit records. Only listPeriodRecords wraps its
 * result in a Response, so its non-2xx replies come back as values instead of errors.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConfirmRequest
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditRecordTotal
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodListData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonProtocolList
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentStatusData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordsData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TransactionRecordsData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExchangePayParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PeriodPackagePayParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Upgraded6040PayParams
import com.allalix.network.BaseUrl

import io.reactivex.Flowable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@BaseUrl(baseUrl = "https://api.example/v1/payments/")
interface PaymentsService {
    @GET("periods/records")
    fun listPeriodRecords(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<Response<HfsResult<PeriodRecordsData>>>

    /**
     * ConfirmRequest is also the type that getContractUserInfo returns.
     */
    @PATCH("contract/agree")
    fun signContract(@Body confirmRequest: ConfirmRequest): Flowable<HfsResult<Any>>

    /**
     * Resolved against the base, "./" makes a plain payment POST go to the payments/ root itself.
     */
    @POST("./")
    fun createPayment(@Body paymentParams: PaymentParams): Flowable<HfsResult<PaymentData>>

    @GET("{paymentId}/status")
    fun getPaymentStatus(@Path("paymentId") paymentId: String): Flowable<HfsResult<PaymentStatusData>>

    /**
     * style is a required Int query, so it is always sent alongside the id in the path.
     */
    @GET("periods/records/{id}")
    fun getPeriodRecordDetail(@Path("id") id: String, @Query("style") style: Int): Flowable<HfsResult<PeriodRecordDetail>>

    /**
     * Study-bean records and transaction records share the TransactionRecordsData type and are
     * paged the same way by start and limit.
     */
    @GET("study-beans/records")
    fun listStudyBeanRecords(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<TransactionRecordsData>>

    @DELETE("{paymentId}")
    fun deletePayment(@Path("paymentId") paymentId: String): Flowable<HfsResult<Any>>

    @GET("contract/user-info")
    fun getContractUserInfo(): Flowable<HfsResult<ConfirmRequest>>

    /**
     * Kotlin callers that omit limit send limit=20, while Java callers see only the full signature
     * and must pass it.
     */
    @GET("contracts")
    fun listContracts(@Query("start") start: Int, @Query("limit") limit: Int = 20): Flowable<HfsResult<LessonProtocolList>>

    @GET("transactions/records")
    fun listTransactions(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<HfsResult<TransactionRecordsData>>

    @GET("contract/unsigned/count")
    fun getUnsignedContractCount(): Flowable<HfsResult<Int>>

    /**
     * Every query here is nullable and a null one is dropped, so listCreditRecords(null, null,
     * null) requests just credits/records.
     */
    @GET("credits/records")
    fun listCreditRecords(@Query("type") type: Int?, @Query("start") start: Int?, @Query("limit") limit: Int?): Flowable<HfsResult<CreditRecordTotal>>


    /**
     * The three specialized payment routes below return the same PaymentData as createPayment and
     * differ only in their path and body type.
     */
    @POST("package-plan")
    fun createPeriodPackagePayment(@Body periodPackagePayParams: PeriodPackagePayParams): Flowable<HfsResult<PaymentData>>

    @POST("upgrade6040")
    fun createUpgrade6040Payment(@Body upgraded6040PayParams: Upgraded6040PayParams): Flowable<HfsResult<PaymentData>>

    @POST("package-exchange")
    fun createExchangePayment(@Body exchangePayParams: ExchangePayParams): Flowable<HfsResult<PaymentData>>

    @GET("goods-list")
    fun getGoodsList(): Flowable<HfsResult<GoodListData>>
}
