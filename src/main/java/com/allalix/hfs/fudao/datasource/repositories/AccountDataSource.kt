/*
 * Declares account operations in three shapes: most calls are Flowable streams of HfsResult,
 * balance, coupon, credit and ticket counts are SimpleCache holders of HfsResult<Int>, and
 * transaction histories are Pagination objects of TransactionRecord. A few members are
 * synchronous: isAccountBound and isBought answer at once, while saveCalendarDay and clearAll
 * return nothing.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.base.Pagination
import com.allalix.calendar.YearMonthDay
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditRecordTotal
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FeeGoods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackageDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentBrief
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordsData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyBeanGoods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingPackageBought
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TransactionRecord
import com.allalix.hfs.fudao.datasource.tools.SimpleCache
import io.reactivex.Flowable

/**
 * 账户体系相关的领域数据类
 */
interface AccountDataSource {
    /**
     * Payment status comes back as a bare Int inside HfsResult, keyed by the same String id form
     * that cancelPayment takes.
     */
    fun getPaymentStatus(paymentId: String): Flowable<HfsResult<Int>>
    fun createLessonPeriodPagination(): Pagination<TransactionRecord>
    fun getBalanceCache(): SimpleCache<HfsResult<Int>>
    fun createDoudouHistoryPagination(): Pagination<TransactionRecord>
    fun createTuitionHistoryPagination(): Pagination<TransactionRecord>
    fun getRemainLessonPeriod(): Flowable<HfsResult<PeriodRecordsData>>
    fun getCouponCache(): SimpleCache<HfsResult<Int>>
    fun getCreditCache(): SimpleCache<HfsResult<Int>>
    fun getTicketCache(): SimpleCache<HfsResult<Int>>
    fun getDoudouPlans(): Flowable<HfsResult<List<StudyBeanGoods>>>
    /**
     * Takes a FeeGoods, the type getFee returns, plus the Int no, the device type, the paid price
     * as an Int and a bill id String.
     */
    fun createFeePayment(feeGoods: FeeGoods, no: Int, deviceType: DeviceType, payedPrice: Int, analysesBillId: String): Flowable<HfsResult<PaymentData>>
    fun getFee(): Flowable<HfsResult<FeeGoods>>
    fun isAccountBound(): Boolean
    fun getGoodsInfo(pendingOrderId: String): Flowable<HfsResult<GoodsInfo>>
    fun getDailyDoudou(uuid: String): Flowable<HfsResult<Int>>
    fun clearAll()
    fun isBought(username: String): Boolean
    fun getPaymentBrief(): Flowable<HfsResult<PaymentBrief>>
    fun createGoodsPayment(goodsInfo: GoodsInfo, totalPrice: Int, paymentType: Int, deviceType: DeviceType): Flowable<HfsResult<PaymentData>>
    /**
     * Extends createGoodsPayment's parameters with term, name, phone and two coupon ids; term and
     * both coupon ids are nullable, while name and phone are required.
     */
    fun createOrderPayment(goodsInfo: GoodsInfo, totalPrice: Int, paymentType: Int, deviceType: DeviceType, term: Int?, name: String, phone: String, couponInstanceId: String?, couponId: String?): Flowable<HfsResult<PaymentData>>
    fun cancelPayment(paymentId: String): Flowable<HfsResult<Any>>
    /**
     * Period detail is fetched one page at a time by an explicit page number rather than through a
     * Pagination object.
     */
    fun getPeriodDetail(recordId: String, page: Int): Flowable<HfsResult<PeriodRecordDetail>>
    fun getPeriodPackageList(grade: Int?): Flowable<HfsResult<PeriodPackageData>>
    fun saveCalendarDay(username: String, yearMonthDay: YearMonthDay)
    /**
     * All three filters are nullable, so a call may leave page, limit or participantId unset.
     */
    fun getCreditRecordTotal(page: Int?, limit: Int?, participantId: Int?): Flowable<HfsResult<CreditRecordTotal>>
    fun getPackageDetail(packagePlanId: String, teachingPackageId: String): Flowable<HfsResult<PackageDetail>>
    fun getPurchasedIds(): Flowable<HfsResult<List<Int>>>
    /**
     * subject is required but grade may be null, as in getPeriodPackageList where grade is also
     * nullable.
     */
    fun getTeachingPackageBought(subject: Int, grade: Int?): Flowable<HfsResult<TeachingPackageBought>>
    fun reportStudyProgress(name: String, phone: String, subject: Int, period: Int): Flowable<HfsResult<Any>>
}
