/*
 * Exposes account balances, payment creation and period-package data as Rx Flowables of HfsResult,
 * drawing on payment, period-package, user-center and appointment services. Four SimpleCache
 * instances each reduce one zero-offset, zero-limit listing request to a single Int. History
 * listings go through Pagination objects with a page size of 20. Every period-record call takes a
 * raw response, stamps each record with the "timestamp" response header and rebuilds an HfsResult
 * from the body. A mutable ready flag and the birthday held in UserInfoCache back the two
 * synchronous Boolean queries.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.calendar.YearMonthDay
import com.allalix.calendar.fromDate
import com.allalix.utils.NetworkUtils
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.channel.api_v1.AppointmentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PeriodPackageService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditRecordTotal
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FeeGoods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackageDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentBrief
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodRecordsData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyBeanGoods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingPackageBought
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TransactionRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExchangeGoodsRelInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ExchangePayParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HomeAppointment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PeriodPackagePayParams
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Upgraded6040PayParams
import com.allalix.hfs.fudao.datasource.channel.api_v2.PaymentsV2Service
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.tools.SimpleCache
import io.reactivex.Flowable
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Each dependency defaults to an instance resolved directly from kodeinConfig when the repository
 * is built, so a caller can pass its own instances instead.
 */
class AccountRepository(
        private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance(),
        private val paymentsService: PaymentsService = kodeinConfig.direct.instance(),
        private val paymentsV2Service: PaymentsV2Service = kodeinConfig.direct.instance(),
        private val periodService: PeriodPackageService = kodeinConfig.direct.instance(),
        private val userCenterService: UserCenterService = kodeinConfig.direct.instance(),
        private val appointmentService: AppointmentService = kodeinConfig.direct.instance()
) : AccountDataSource {

    /**
     * Requests study bean records with offset 0 and limit 0 and keeps only data.remainValue, with
     * 0 as the default passed to filterMapWithDefault; getCreditCache hands out this cache.
     */
    private val doudouNumberCache: SimpleCache<HfsResult<Int>> = object : SimpleCache<HfsResult<Int>>() {
        override fun updateData(): Flowable<HfsResult<Int>> = paymentsService.listStudyBeanRecords(0, 0).filterMapWithDefault(0) {
            it.data?.remainValue!!
        }

    }


    /**
     * Same reduction as the study bean cache but over tuition transactions; getBalanceCache hands
     * out this cache.
     */
    private val tuitionBalanceCache = object : SimpleCache<HfsResult<Int>>() {
        override fun updateData(): Flowable<HfsResult<Int>> = paymentsService.listTransactions(0, 0).filterMapWithDefault(0) {
            it.data?.remainValue!!
        }
    }

    private val periodBalanceCache = object : SimpleCache<HfsResult<Int>>() {

        // The source is chosen once, when this cache object is created during repository
        // construction, so later changes to isFirstLaunch do not switch between the v1 and v2
        // endpoints.
        val source = if (userInfoCache.isFirstLaunch()) paymentsService.listPeriodRecords(0, 0) else paymentsV2Service.getPeriodRecords(0, 0)


        // Each refresh maps the same source Flowable chosen above, then reduces the rebuilt result
        // to remainValue.
        override fun updateData(): Flowable<HfsResult<Int>> = source.map { result ->
            if (result.isSuccessful) {
                // The header is read only on a successful response; each record gets the
                // "timestamp" header parsed as a Long, or 0 when the header is absent.
                result.body()?.let {
                    it.data?.records?.forEach { item ->
                        item.serviceMills = result.headers().get("timestamp")?.toLong() ?: 0
                    }
                }
            }
            // The result is rebuilt even for an unsuccessful response, so a missing body still
            // yields code -1, an empty message and null data, not a null result.
            val body = result.body()
            HfsResult<PeriodRecordsData>(body?.code ?: -1, body?.msg ?: "", body?.data)
        }.filterMapWithDefault(0) {
            it.data!!.remainValue
        }
    }

    /**
     * Always uses the v2 period-record endpoint and reduces to totalPeriod instead of remainValue;
     * getTicketCache hands out this cache.
     */
    private val totalPeriodCache = object : SimpleCache<HfsResult<Int>>() {

        override fun updateData(): Flowable<HfsResult<Int>> = paymentsV2Service.getPeriodRecords(0, 0).map { result ->
            if (result.isSuccessful) {
                result.body()?.let {
                    it.data?.records?.forEach { item ->
                        item.serviceMills = result.headers().get("timestamp")?.toLong() ?: 0
                    }
                }
            }
            val body = result.body()
            HfsResult<PeriodRecordsData>(body?.code ?: -1, body?.msg ?: "", body?.data)
        }.filterMapWithDefault(0) {
            it.data!!.totalPeriod
        }
    }

    /**
     * Only the status is kept from the payment data; when data is missing the status defaults to 1
     * while the code and message pass through.
     */
    override fun getPaymentStatus(paymentId: String): Flowable<HfsResult<Int>> = paymentsService.getPaymentStatus(paymentId).map {
        HfsResult(it.code, it.msg, it.data?.status ?: 1)
    }

    /**
     * Each page is fetched from the v2 endpoint at the given offset and limit, with the same
     * timestamp stamping as the caches. filterLoadMore then runs before the records are taken, and
     * null records become an empty list.
     */
    override fun createLessonPeriodPagination(): Pagination<TransactionRecord> = object : Pagination<TransactionRecord>(20) {
        override fun fetchPage(offset: Int, limit: Int): Flowable<List<TransactionRecord>> {
            return paymentsV2Service.getPeriodRecords(offset, limit).map { result ->
                if (result.isSuccessful) {
                    result.body()?.let {
                        it.data?.records?.forEach { item ->
                            item.serviceMills = result.headers().get("timestamp")?.toLong() ?: 0
                        }
                    }
                }
                val body = result.body()
                HfsResult<PeriodRecordsData>(body?.code ?: -1, body?.msg ?: "", body?.data)
            }.filterLoadMore().map {
                it.data?.records ?: emptyList()
            }
        }
    }

    /**
     * The cache getters map onto fields under other names: balance is the tuition cache, coupon is
     * the period remainValue cache, credit is the study bean cache and ticket is the totalPeriod
     * cache.
     */
    override fun getBalanceCache(): SimpleCache<HfsResult<Int>> = tuitionBalanceCache

    override fun createDoudouHistoryPagination(): Pagination<TransactionRecord> = object : Pagination<TransactionRecord>(20) {
        override fun fetchPage(offset: Int, limit: Int): Flowable<List<TransactionRecord>> = paymentsService.listStudyBeanRecords(offset, limit).filterLoadMore().map { it.data?.records ?: emptyList() }
    }

    override fun createTuitionHistoryPagination(): Pagination<TransactionRecord> = object : Pagination<TransactionRecord>(20) {
        override fun fetchPage(offset: Int, limit: Int): Flowable<List<TransactionRecord>> = paymentsService.listTransactions(offset, limit).filterLoadMore().map { it.data?.records ?: emptyList() }
    }

    /**
     * Returns the whole PeriodRecordsData instead of one number, with records stamped from the
     * "timestamp" header and code -1 when there is no body.
     */
    override fun getRemainLessonPeriod(): Flowable<HfsResult<PeriodRecordsData>> {
        return paymentsV2Service.getPeriodRecords(0, 0).map { result ->
            if (result.isSuccessful) {
                result.body()?.let {
                    it.data?.records?.forEach { item ->
                        item.serviceMills = result.headers().get("timestamp")?.toLong() ?: 0
                    }
                }
            }
            val body = result.body()
            HfsResult<PeriodRecordsData>(body?.code ?: -1, body?.msg ?: "", body?.data)
        }
    }

    override fun getCouponCache(): SimpleCache<HfsResult<Int>> = periodBalanceCache

    override fun getCreditCache(): SimpleCache<HfsResult<Int>> {
        return doudouNumberCache
    }

    override fun getTicketCache(): SimpleCache<HfsResult<Int>> {
        return totalPeriodCache
    }

    /**
     * The goods number of the first fee entry is copied onto every study bean plan before the
     * plans are returned, so each plan carries the fee goods number.
     */
    override fun getDoudouPlans(): Flowable<HfsResult<List<StudyBeanGoods>>> = paymentsService.getGoodsList().filterMapWithDefault(emptyList()) {
        val no = it.data?.fee?.get(0)?.no!!
        it.data?.studyBean?.forEach { it.goodsNo = no }
        it.data?.studyBean ?: emptyList()
    }

    /**
     * The quantity sent is payedPrice divided by feeGoods.price in integer division; for example,
     * a payedPrice of 2500 with a price of 1000 sends 2.
     */
    override fun createFeePayment(feeGoods: FeeGoods, no: Int, deviceType: DeviceType, payedPrice: Int, analysesBillId: String): Flowable<HfsResult<PaymentData>> = paymentsService.createPayment(PaymentParams(1, feeGoods.no, payedPrice / feeGoods.price,
            no, deviceType, analysesBillId = analysesBillId, ip = NetworkUtils.getIPAddress(true))).filterMap()

    /**
     * Takes the first fee entry of the goods list, with an empty FeeGoods as the default.
     */
    override fun getFee(): Flowable<HfsResult<FeeGoods>> = paymentsService.getGoodsList().filterMapWithDefault(FeeGoods()) { it.data!!.fee[0] }

    /**
     * Reports the ready flag, which starts as true and changes only through setReady.
     */
    override fun isAccountBound(): Boolean = ready

    private var ready = true

    override fun getGoodsInfo(pendingOrderId: String): Flowable<HfsResult<GoodsInfo>> {
        // Builds a GoodsInfo with a fixed title, the pending order's count shown as a period label
        // and its amount as the price. The default carries "0课时" and amount 0, and both keep
        // pendingOrderId as the last argument.
        return periodService.getPendingOrder(pendingOrderId).filterMapWithDefault(GoodsInfo("星河学堂课时升级", "0课时", 1001, null, null, 0, null, null, 1, null, pendingOrderId)) {
            GoodsInfo("星河学堂课时升级", "${it.data!!.count}课时", 1001, null, null, it.data!!.amount, null, null, 1, null, pendingOrderId)
        }
    }

    /**
     * Claims the day's study beans and reduces the response to the claimed count, using 0 when
     * data or count is null.
     */
    override fun getDailyDoudou(uuid: String): Flowable<HfsResult<Int>> = userCenterService.claimStudyBeans().filterMapWithDefault(0) { it.data?.count ?: 0 }


    /**
     * Only the study bean and tuition caches are cleared; the two period caches keep their data.
     */
    override fun clearAll() {
        getCreditCache().clear()
        getBalanceCache().clear()
    }

    /**
     * True only when the birthday stored in UserInfoCache equals today's date converted with
     * fromDate; the username is not read.
     */
    override fun isBought(username: String): Boolean = userInfoCache.getBirthday() == Date().fromDate()

    override fun getPaymentBrief(): Flowable<HfsResult<PaymentBrief>> = paymentsV2Service.getAssetsBrief().filterMap()

    /**
     * Dispatches on goodsInfo.from. Period-record goods become an exchange payment keyed by
     * packagePlanId, and upgrade goods send priceFinal and upgraded6040Amount. Any other source
     * returns a code 0 result with an empty PaymentData without a request.
     */
    override fun createGoodsPayment(goodsInfo: GoodsInfo, totalPrice: Int, paymentType: Int, deviceType: DeviceType): Flowable<HfsResult<PaymentData>> {
        return when (goodsInfo.from) {
            GoodsInfo.GoodsFrom.FROM_PEROD_RECORD -> {
                paymentsService.createExchangePayment(ExchangePayParams(payThrough = paymentType, deviceType = deviceType, ip = NetworkUtils.getIPAddress(true), exchangeOrderId = goodsInfo.packagePlanId!!)).filterMap()
            }
            GoodsInfo.GoodsFrom.FROM_UPGRADED_6040 -> {
                paymentsService.createUpgrade6040Payment(Upgraded6040PayParams(
                        paymentType,
                        deviceType,
                        NetworkUtils.getIPAddress(true),
                        goodsInfo.priceFinal,
                        goodsInfo.upgraded6040Amount
                )).filterMap()
            }
            else -> {
                Flowable.just(HfsResult(0, "", PaymentData()))
            }
        }
    }

    override fun createOrderPayment(goodsInfo: GoodsInfo, totalPrice: Int, paymentType: Int, deviceType: DeviceType, term: Int?, name: String, phone: String, couponInstanceId: String?, couponId: String?): Flowable<HfsResult<PaymentData>> {
        // Without a package plan id no request is made, and the caller gets a code 0 result with
        // an empty PaymentData.
        if (goodsInfo.packagePlanId == null) {
            return Flowable.just(HfsResult(0, "", PaymentData()))
        }
        // name and phone are only sent for payment type 71
        return paymentsService.createPeriodPackagePayment(PeriodPackagePayParams(
                paymentType,
                deviceType,
                NetworkUtils.getIPAddress(true),
                ExchangeGoodsRelInfo(goodsInfo.packagePlanId!!, goodsInfo.packageIds, totalPrice, goodsInfo.payApiGift).apply {
                    // term is set only when it is non-null and non-zero, and the coupon ids only
                    // when they are non-empty; otherwise ExchangeGoodsRelInfo keeps its own
                    // values.
                    if (term != null && term != 0) this.term = term
                    if (!couponInstanceId.isNullOrEmpty()) this.couponInstanceId = couponInstanceId
                    if (!couponId.isNullOrEmpty()) this.couponId = couponId
                },
                "need_sign",
                if (paymentType == 71) phone else "",
                if (paymentType == 71) name else ""
        )).filterMap()
    }

    /**
     * The empty mapping block discards whatever data the delete call returns.
     */
    override fun cancelPayment(paymentId: String): Flowable<HfsResult<Any>> = paymentsService.deletePayment(paymentId).filterMap(false) { }

    override fun getPeriodDetail(recordId: String, page: Int): Flowable<HfsResult<PeriodRecordDetail>> {
        return paymentsService.getPeriodRecordDetail(recordId, page).filterMap(false) { }
    }

    /**
     * Reads the goods list first, then loads the available package plans only when the goods list
     * succeeds and all three goods sections yield a first-entry number.
     */
    override fun getPeriodPackageList(grade: Int?): Flowable<HfsResult<PeriodPackageData>> {
        return paymentsService.getGoodsList().flatMap { result ->
            if (result.success) {
                // Shared failure result with code -2; each branch below sets its message to name
                // the section whose first number was missing.
                val errorResult = HfsResult(-2, "", PeriodPackageData())
                val no = result.data?.fee?.get(0)?.no
                if (no == null) {
                    errorResult.msg = "Illegal API data: fee is null!"
                    Flowable.just(errorResult)
                } else {
                    val standardNo = result.data?.standardClassPackage?.get(0)?.no
                    if (standardNo == null) {
                        errorResult.msg = "Illegal API data: standardClassPackage is null!"
                        Flowable.just(errorResult)
                    } else {
                        val teachingNo = result.data?.teachingClassPackage?.get(0)?.no
                        if (teachingNo == null) {
                            errorResult.msg = "Illegal API data: teachingClassPackage is null!"
                            Flowable.just(errorResult)
                        } else {
                            // These bind the three goods numbers as non-null values for use inside
                            // the plan-mapping lambda.
                            val feeNo = result.data?.fee?.get(0)?.no
                                    ?: throw NullPointerException("Illegal API data: fee is null!")
                            val standardPkgNo = result.data?.standardClassPackage?.get(0)?.no
                                    ?: throw NullPointerException("Illegal API data: standardClassPackage is null!")
                            val teachingPkgNo = result.data?.teachingClassPackage?.get(0)?.no
                                    ?: throw NullPointerException("Illegal API data: teachingClassPackage is null!")
                            // Every class package in the returned plan data gets the plan's id and
                            // the fee goods number. The exchange goods number comes from the
                            // standard or teaching package, chosen by the plan type.
                            periodService.getAvailPackagePlans(grade).filterMap { hfsResult ->
                                hfsResult.data?.classPackages?.forEach { pp ->
                                    // type 2 plans exchange into the standard package, others into the teaching package
                                    if (hfsResult.data?.type == 2) {
                                        pp.planId = hfsResult.data!!.id
                                        pp.goodsNo = feeNo
                                        pp.exchangeGoodsNo = standardPkgNo
                                    } else {
                                        pp.planId = hfsResult.data!!.id
                                        pp.goodsNo = feeNo
                                        pp.exchangeGoodsNo = teachingPkgNo
                                    }
                                }
                                hfsResult.data ?: PeriodPackageData()
                            }
                        }
                    }
                }

            } else {
                // A failed goods list passes its own code and message on with an empty
                // PeriodPackageData, and no plan request is made.
                Flowable.just(HfsResult<PeriodPackageData>(result.code, result.msg, PeriodPackageData()))
            }
        }
    }

    /**
     * Sets the flag returned by isAccountBound.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * Stores the day as the birthday in UserInfoCache, which isBought later compares with today's
     * date; the username is not used.
     */
    override fun saveCalendarDay(username: String, yearMonthDay: YearMonthDay) {
        userInfoCache.setBirthday(yearMonthDay)
    }

    override fun getCreditRecordTotal(page: Int?, limit: Int?, participantId: Int?): Flowable<HfsResult<CreditRecordTotal>> {
        return paymentsService.listCreditRecords(page, limit, participantId).filterMap()
    }

    /**
     * This and the next two methods return the period service Flowables directly, without the
     * filterMap step that most other calls apply.
     */
    override fun getPackageDetail(packagePlanId: String, teachingPackageId: String): Flowable<HfsResult<PackageDetail>> {
        return periodService.getTeachingPackageInfo(packagePlanId, teachingPackageId)
    }

    override fun getPurchasedIds(): Flowable<HfsResult<List<Int>>> {
        return periodService.listTeachingPackageSubjects()
    }

    override fun getTeachingPackageBought(subject: Int, grade: Int?): Flowable<HfsResult<TeachingPackageBought>> {
        return periodService.listTeachingPackages(subject, grade)
    }

    /**
     * Sends the name, phone, subject and period as one HomeAppointment to the appointment service
     * and returns its response unchanged.
     */
    override fun reportStudyProgress(name: String, phone: String, subject: Int, period: Int): Flowable<HfsResult<Any>> {
        return appointmentService.createHomeAppointment(HomeAppointment(name, phone, subject, period))
    }

}
