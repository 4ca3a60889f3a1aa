/*
 * Turns remote order data into paged lists, display-item lists and label/value detail rows, backed
 * by the v1 `OrderService` and the v2 `OrderV2Service`. Each paged method returns an anonymous
 * `Pagination` whose `fetchPage` calls the service, runs the result through `filterLoadMore` and
 * unwraps the data into a list that is never null. Detail methods pass service results through
 * `filterMap` or `filterMapWithDefault`, swapping null data for default objects.
 * `getRecordDetails` routes a record type code to one private builder, and each builder adds rows
 * in a fixed order. The two Response-based calls copy the server's `timestamp` header into
 * `serviceMills` on the returned entities.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AfterSaleEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BossCardId
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LevelInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Order
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderConsume
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PayThroughDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Payment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Period
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodBack
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodChange
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordDetailData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeachingGradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TextEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ApplyRefund
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CardData
import com.allalix.hfs.fudao.datasource.channel.api_v2.OrderV2Service
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.OrderDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.OrderBasicInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.OrderChangeAfterSaleInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.OrderDetailInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.OrderMultipleEntity

import io.reactivex.Flowable

import java.util.Date

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Both services default to instances resolved from `kodeinConfig()` when the repository is built,
 * so callers such as tests can pass their own implementations instead.
 */
class OrderRepository(
        private val orderService: OrderService = kodeinConfig().direct.instance(),
        private val orderV2Service: OrderV2Service = kodeinConfig().direct.instance()
) : OrderDataSource {

    override fun getOrderConsumes(orderId: String): Pagination<OrderConsume> {
        // The page size of 10 goes to the `Pagination` constructor; `fetchPage` uses whatever page
        // and pageSize it is called with.
        return object : Pagination<OrderConsume>(10) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<OrderConsume>> {
                return orderService.listOrderConsumes(orderId, page, pageSize)
                        .filterLoadMore()
                        .map {
                            // Null or empty data becomes an empty list, so the mapped stream never
                            // emits null. Otherwise each consume item is stamped with the
                            // requested `orderId`, and `apply` returns the same list with those
                            // changes.
                            if (it.data.isNullOrEmpty()) {
                                emptyList()
                            } else {
                                it.data?.apply {
                                    forEach { orderConsume ->
                                        orderConsume.orderId = orderId
                                    }
                                }
                            }
                        }
            }
        }
    }

    /**
     * Passes the service stream straight through, with no filtering or default filling, unlike the
     * other detail methods.
     */
    override fun getOrderDetail(paymentId: String): Flowable<HfsResult<OrderDetail>> {
        return orderService.getOrderByPaymentId(paymentId)
    }

    /**
     * The v2 call yields a response object exposing `isSuccessful`, `headers()` and `body()`. It
     * is rewrapped into an `HfsResult` and then turned into the order paired with an ordered list
     * of typed display items. Each item's int is its item type.
     */
    override fun getOrderDetailWithItems(id: String): Flowable<HfsResult<Pair<OrderDetail, List<OrderMultipleEntity>>>> {
        return orderV2Service.getOrderDetail(id).map {
            if (it.isSuccessful) {
                it.body()?.data?.apply {
                    // The server time comes from the `timestamp` header and falls back to 0 when
                    // the header is absent. A header that is not numeric makes `toLong` throw
                    // inside `map`, and the stream then ends with an error.
                    this.serviceMills = it.headers()["timestamp"]?.toLong() ?: 0
                }
            }
            // A missing body gives code -1 and an empty message. Data is carried over even when
            // the response was not successful, but then without `serviceMills` set.
            HfsResult(it.body()?.code ?: -1, it.body()?.msg ?: "", it.body()?.data)
        }.filterMapWithDefault(Pair(OrderDetail(), emptyList())) {

            // When data is present, the basic-info item (type 0) is always the first entry. After
            // it come the goods items, then one summary item for the source, then the after-sale
            // item if there is one.
            val list = ArrayList<OrderMultipleEntity>()
            it.data?.apply {
                list.add(OrderMultipleEntity(0,
                        OrderBasicInfo(name, periods, status, expireTime, serviceMills))
                )
                // Every goods entry is tagged with the order's `source` before any of them is
                // added, so goods items in both branches carry it.
                goodsInfos.forEach {
                    it.sourceType = source
                }
                // For a "change" order only the first goods entry is shown, as type 1 and marked
                // as the replacement. A type 5 detail follows, with a discount of 0 and the
                // original order's name and number.
                if (source == "change") {
                    if (goodsInfos.isNotEmpty()) {
                        list.add(OrderMultipleEntity(1,
                                goodsInfos[0].apply { isReplacement = true })
                        )
                    }
                    val orderDetailInfo = OrderDetailInfo(true,
                            no, name, createTime, originAmount, 0, null,
                            payments, originalName, originalNo)
                    orderDetailInfo.records = expireRecords
                    list.add(OrderMultipleEntity(5,
                            orderDetailInfo))
                } else {

                    // first, middle and last goods get their own item types
                    if (goodsInfos.size >= 3) {
                        // `last` is fixed before the loop and index 0 is matched first. With 4
                        // goods, indices 0,1,2,3 therefore become types 2,3,3,4.
                        val last = goodsInfos.size - 1
                        goodsInfos.forEachIndexed { index, orderDetailGoodsInfo ->
                            when (index) {
                                0 -> list.add(OrderMultipleEntity(2, orderDetailGoodsInfo))
                                last -> list.add(OrderMultipleEntity(4, orderDetailGoodsInfo))
                                else -> list.add(OrderMultipleEntity(3, orderDetailGoodsInfo))
                            }
                        }
                    } else if (goodsInfos.size == 2) {
                        // Two goods have no middle, so they become types 2 and 4. A single goods
                        // entry becomes type 1, and no goods adds nothing.
                        list.add(OrderMultipleEntity(2, goodsInfos[0]))
                        list.add(OrderMultipleEntity(4, goodsInfos[1]))
                    } else if (goodsInfos.size == 1) {
                        list.add(OrderMultipleEntity(1, goodsInfos[0]))
                    }

                    // Exactly one summary item follows the goods: type 9 for "transform", type 10
                    // for "boss-card" and type 6 for any other source.
                    when (source) {
                        "transform" -> {
                            // Adds up every discount's amount whatever its type. For example,
                            // discounts of 300 and 200 give 500.
                            val amount = discounts.sumBy { item -> item.amount }
                            list.add(
                                    OrderMultipleEntity(9,
                                            OrderDetailInfo(false, no, name, createTime, originAmount,
                                                    amount, null, payments, null, null)
                                                    .apply {
                                                        records = expireRecords
                                                    }))
                        }
                        "boss-card" -> {
                            list.add(
                                    OrderMultipleEntity(10,
                                            OrderDetailInfo(false, no, "", createTime, 0,
                                                    0, "", payments, null, null).apply {
                                        records = expireRecords
                                        orderSerialNo = serialNo
                                    }))
                        }
                        else -> {
                            // Only "total_discount" and "rate_discount" add to the money discount,
                            // so 500 plus 200 gives 700. "reward_for_gift" entries add period and
                            // level text instead, and other types are ignored.
                            var discountAmount = 0
                            val discountPeriodSp = StringBuilder()
                            discounts.forEach { discount ->
                                when (discount.type) {
                                    "total_discount",
                                    "rate_discount" -> {
                                        discountAmount += discount.amount
                                    }
                                    "reward_for_gift" -> {
                                        // The guard keeps the first append from happening before
                                        // the first gift entry, so it only runs between entries.
                                        if (discountPeriodSp.isNotEmpty()) discountPeriodSp.append("")
                                        discountPeriodSp.append("")
                                        discountPeriodSp.append(discount.period)
                                        // The level code is turned into its text by
                                        // `ClassPackageLevelDef.levelText` and placed right after
                                        // the period count.
                                        discountPeriodSp.append(ClassPackageLevelDef.levelText(discount.level))
                                        discountPeriodSp.append("")
                                    }
                                    else -> {

                                    }
                                }
                            }
                            list.add(OrderMultipleEntity(6,
                                    OrderDetailInfo(false,
                                            no, name, createTime, originAmount, discountAmount,
                                            discountPeriodSp.toString(), payments, null, null)
                                            .apply {
                                                records = expireRecords
                                            }))
                        }
                    }

                }
                // Status 3 appends the after-sale change item (type 8) last, for every source,
                // including "change".
                if (status == 3) {
                    list.add(
                            OrderMultipleEntity(8,
                                    OrderChangeAfterSaleInfo(no, applyTime,
                                            applier, periods, type, fromLevel, toLevel,
                                            fromCount, toCount, amount)))
                }
            }
            // With null data the list stays empty and a new blank `OrderDetail` is paired with it.
            Pair(it.data ?: OrderDetail(), list)
        }
    }

    /**
     * An `upgradedType` of "upgrade6040" wins over `type`. Otherwise the code picks a builder, and
     * an unknown code emits a success result (code 0) with no rows and makes no request. `consume`
     * is only read for codes 204 and 205.
     */
    override fun getRecordDetails(type: Int, id: String, orderSource: String?, isUnderway: Boolean, upgradedType: String,
                                  consume: OrderConsume?): Flowable<HfsResult<List<RecordDetailData>>> {
        return if (upgradedType == "upgrade6040") {
            upgrade6040Detail()
        } else
            when (type) {
                300 -> backDetail(id)
                301 -> arrangeExceptionDetail(id, orderSource)
                // The consume detail is built from the passed object alone, with no network call.
                204, 205 -> consumeDetail(consume)
                206, 207 -> {
                    // `isUnderway` is only forwarded for transfer records.
                    transferDetail(id, orderSource, isUnderway)
                }
                // Codes 301 and 400 both call `getPeriodArrange`, but they build different rows
                // from it.
                400 -> arrangeDetail(id, orderSource)
                401 -> refundDetail(id)
                402, 403,
                404, 405,
                406, 407 -> changeDetail(id)
                else -> Flowable.just(HfsResult(0, "", emptyList()))
            }
    }

    override fun applyRefund(id: String, applyRefund: ApplyRefund): Flowable<HfsResult<Any>>
            = orderService.applyBack(id, applyRefund).filterMap(false) {
        it.apply { data = data ?: Any() }
    }


    override fun getAfterSaleDetail(id: String): Flowable<HfsResult<AfterSaleDetail>>
            = orderService.getAfterSaleDetail(id).filterMap {
        it.apply { data = data ?: AfterSaleDetail() }
    }

    override fun getAfterSaleEntities(): Pagination<AfterSaleEntity> {
        // After-sale pages use a page size of 20; null page data becomes an empty list.
        return object : Pagination<AfterSaleEntity>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<AfterSaleEntity>> {
                return orderService.listAfterSales(page, pageSize)
                        .filterLoadMore()
                        .map {
                            it.data ?: emptyList()
                        }
            }
        }
    }

    override fun getBossCardId(cardData: CardData): Flowable<HfsResult<BossCardId>> {
        // A null card id in the response is replaced with a blank `BossCardId()` before it reaches
        // subscribers.
        return orderService.getCardIdByPackage(cardData)
                .filterMap(false) {
                    it.apply { data = data ?: BossCardId() }
                }
    }

    override fun getOrders(): Pagination<Order> {
        return object : Pagination<Order>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<Order>> {
                // Unlike `getOrderConsumes`, this service returns a raw response. It must be
                // rewrapped into `HfsResult` before `filterLoadMore`, which is why the extra `map`
                // comes first.
                return orderService.listOrders(page, pageSize)
                        .map {
                            if (it.isSuccessful) {
                                // Every order on the page gets the same header timestamp, and only
                                // for successful responses.
                                it.body()?.data?.forEach { order ->
                                    order.serviceMills = it.headers()["timestamp"]?.toLong() ?: 0
                                }
                            }
                            HfsResult(it.body()?.code ?: -1, it.body()?.msg ?: "", it.body()?.data)
                        }
                        .filterLoadMore()
                        .map { it.data ?: emptyList() }
            }
        }
    }

    /**
     * Builds seven rows from a period-back record. Zero create and back times show "-"; the class
     * time range appears both inside the first row and as its own row.
     */
    private fun backDetail(id: String): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodBack(id).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.backPeriodText())))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.createTime == 0L) "-" else Date(data.createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))//创建时间
            // The start time carries a minute-precision date pattern; the end time uses the
            // pattern passed here.
            list.add(RecordDetailData(TextEntity(""), TextEntity("${Date(data.startTime).formatDate("yyyy-MM-dd HH:mm")}~${Date(data.endTime).formatDate("")}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.periodInfo)))
            // The subject string is parsed into a `SubjectTypeDef` and then into its message,
            // which is appended after the teacher name.
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.teacher + "${SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(data.subject))})")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.backPeriodInfo)))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.backTime != 0L) Date(data.backTime).formatDate("yyyy-MM-dd HH:mm:ss")
            else "-")))

        }
        list
    }

    /**
     * Concatenates each level's absolute amount followed by its level text, in list order. For
     * example, amounts -3 and 2 give "3" plus a level, then "2" plus a level. An empty list gives
     * "".
     */
    private fun levelInfosText(levels: List<LevelInfo>): String {
        var s: String = ""
        for (i in 0 until levels.size) {
            s += if (i < levels.size - 1) "${Math.abs(levels[i].amount)}${ClassPackageLevelDef.levelText(levels[i].level)}" + "" else "${Math.abs(levels[i].amount)}${ClassPackageLevelDef.levelText(levels[i].level)}" + ""
        }
        return s
    }

    /**
     * Joins the order numbers in list order with the literal separator; an empty list gives "" and
     * a single number is returned as is.
     */
    private fun joinOrderNos(orderNos: List<String>): String {
        var s: String = ""
        for (i in 0 until orderNos.size) {
            s += if (i < orderNos.size - 1) orderNos[i] + "" else orderNos[i]
        }
        return s
    }

    /**
     * Gives two rows from a refund record, the level info and the creation time, with "-" when the
     * time is 0.
     */
    private fun refundDetail(id: String): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodRefund(id).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.refundLevelInfo)))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.createTime == 0L) "-" else Date(data.createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))//创建时间
        }
        list
    }

    /**
     * Takes no id, because the upgrade record is fetched without one. Rows pair the before and
     * after counts for the total, basic, senior, VIP and other periods, then add a fixed notice
     * row and the change time.
     */
    private fun upgrade6040Detail(): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getUpgradedDetail().filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity("原剩余总课时"), TextEntity("${data.total_from}")))
            list.add(RecordDetailData(TextEntity("变更后剩余课时"), TextEntity("${data.total_to}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.basic_from}")))
            list.add(RecordDetailData(TextEntity("变更后基础课时"), TextEntity("${data.basic_to}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.senior_from}")))
            list.add(RecordDetailData(TextEntity("变更后高级课时"), TextEntity("${data.senior_to}")))
            list.add(RecordDetailData(TextEntity("原ＶＩＰ课时"), TextEntity("${data.vip_from}")))
            list.add(RecordDetailData(TextEntity("变更后ＶＩＰ课时"), TextEntity("${data.vip_to}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.other_from}")))
            list.add(RecordDetailData(TextEntity("变更后其他课时"), TextEntity("${data.other_to}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity("单节课课时由45分钟调整为40分钟")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.time == 0L) "-" else Date(data.time).formatDate("yyyy-MM-dd HH:mm:ss"))))
        }
        list
    }

    /**
     * Shares the endpoint with `arrangeDetail` but shows only the period amount, the teacher and
     * the creation time.
     */
    private fun arrangeExceptionDetail(id: String, orderSource: String?): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodArrange(id, orderSource).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.periodAmount}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.teacher}")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.createTime == 0L) "-" else Date(data.createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))
        }
        list
    }

    /**
     * Shows teacher and subject, the real start and end times ("-" when 0), the duration in words,
     * and the level info.
     */
    private fun arrangeDetail(id: String, orderSource: String?): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodArrange(id, orderSource).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()

        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity(""), TextEntity("${data.teacher}${SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(data.subject))})")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.realStartTime == 0L) "-" else Date(data.realStartTime).formatDate("yyyy-MM-dd HH:mm:ss"))))
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.realEndTime != 0L) Date(data.realEndTime).formatDate("yyyy-MM-dd HH:mm:ss") else "-")))
            list.add(RecordDetailData(TextEntity(""), TextEntity(formatDuration(data.duration))))
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.levelInfo)))

        }
        list
    }

    /**
     * Wraps the rows in a ready-made success result (code 0). A null consume gives an empty row
     * list, still reported as a success.
     */
    private fun consumeDetail(consume: OrderConsume?): Flowable<HfsResult<List<RecordDetailData>>> = Flowable.just(HfsResult(0, "", mutableListOf<RecordDetailData>().apply {
        consume?.apply {
            // The total here is the signed sum of the level amounts, so -2 and -1 show as -3.
            // `levelInfosText` would show absolute values instead.
            add(RecordDetailData(TextEntity(""), TextEntity("${totalAmount(levelInfos)}")))
            add(RecordDetailData(TextEntity(""), TextEntity(if (createTime == 0L) "-" else Date(createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))//创建时间
        }
    }))

    /**
     * Plain Int sum of the amounts: an empty list gives 0, and a very large total wraps around as
     * Int arithmetic does.
     */
    private fun totalAmount(amounts: List<LevelInfo>): Int {
        var amount = 0
        amounts.forEach {
            amount += it.amount
        }
        return amount
    }

    /**
     * Routes on the type inside the fetched record, not on the code given to `getRecordDetails`.
     * Types 402–405 get the basic rows, 406–407 the detailed rows, and anything else gets no rows.
     */
    private fun changeDetail(id: String): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodChange(id).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            when (data.type) {
                402, 403, 404,
                405 -> list.addAll(changeRecordsBasic(data))
                406, 407 -> list.addAll(changeRecordsDetailed(data))
                else -> Unit
            }
        }
        list
    }

    /**
     * For types 402–405 a from→to count summary row comes first. Then come the previous and
     * current order numbers with their counts, the grade and the teaching stage. The rows after
     * that depend on the sign of the amount.
     */
    private fun changeRecordsBasic(change: PeriodChange): ArrayList<RecordDetailData> {
        val list = arrayListOf<RecordDetailData>()
        when (change.type) {
            402, 403 -> {
                list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.fromCount)}${ClassPackageLevelDef.levelText(change.fromLevel)}" +
                        "${Math.abs(change.toCount)}${ClassPackageLevelDef.levelText(change.toLevel)}")))
            }
            404, 405 -> {
                list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.fromCount)}${ClassPackageLevelDef.levelText(change.fromLevel)}" +
                        "${Math.abs(change.toCount)}${ClassPackageLevelDef.levelText(change.toLevel)}")))
            }
        }
        list.add(RecordDetailData(TextEntity(""), TextEntity("${change.preOrderNo}")))//前序订单编号
        list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.fromCount)}${ClassPackageLevelDef.levelText(change.fromLevel)}")))
        list.add(RecordDetailData(TextEntity(""), TextEntity("${change.orderNo}")))
        list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.toCount)}${ClassPackageLevelDef.levelText(change.toLevel)}")))
        list.add(RecordDetailData(TextEntity(""), TextEntity(GradeDef.parseMsg(change.grade))))//年级
        list.add(RecordDetailData(TextEntity(""), TextEntity(TeachingGradeDef.text(change.fdStage))))// 教学学段
        // A positive amount counts as a payment and lists the payment channels. Zero or a negative
        // amount counts as a refund, so -1500 cents is shown as the yuan text of 1500, with the
        // refund channel named by `asReturnWay`.
        if (change.amount > 0) {
            list.add(RecordDetailData(TextEntity(""), TextEntity("${change.amount.centsToYuanString()}", 1)))
            // Mode 0 of `paymentsText` labels each channel with `toPayString`.
            list.add(RecordDetailData(TextEntity(""), TextEntity("${paymentsText(0, change.payment)}")))//支付通道
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (change.updateTime != 0L) Date(change.updateTime).formatDate("yyyy-MM-dd HH:mm:ss")
            else "-")))
        } else {
            list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.amount).centsToYuanString()}", 1)))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${PayThroughDef.asReturnWay(PayThroughDef.parse2PayThroughDef(change.refundChannel))}")))//退款通道
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (change.updateTime != 0L) Date(change.updateTime).formatDate("yyyy-MM-dd HH:mm:ss")
            else "-")))
        }
        return list
    }

    /**
     * Unlike the basic rows, the creation time and creator appear right after the summary, and
     * only when the amount is zero or negative.
     */
    private fun changeRecordsDetailed(change: PeriodChange): ArrayList<RecordDetailData> {

        val list = arrayListOf<RecordDetailData>()
        list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.fromCount)}${ClassPackageLevelDef.levelText(change.fromLevel)}" +
                "${Math.abs(change.toCount)}${ClassPackageLevelDef.levelText(change.toLevel)}")))
        if (change.amount <= 0) {
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (change.createTime == 0L) "-" else
                Date(change.createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))//创建时间
            list.add(RecordDetailData(TextEntity(""), TextEntity(change.creator)))
        }
        list.add(RecordDetailData(TextEntity(""), TextEntity("${change.preOrderNo}")))//前序订单编号
        list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.fromCount)}${ClassPackageLevelDef.levelText(change.fromLevel)}")))
        list.add(RecordDetailData(TextEntity(""), TextEntity("${change.orderNo}")))
        list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.toCount)}${ClassPackageLevelDef.levelText(change.toLevel)}")))
        // Paid changes show `paymentTime` rather than `updateTime`. Refunds here name the channel
        // with `toPayString`, not `asReturnWay`, and a zero time falls back to the literal in the
        // else branch, not "-".
        if (change.amount > 0) {
            list.add(RecordDetailData(TextEntity(""), TextEntity("${change.amount.centsToYuanString()}", 1)))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${paymentsText(0, change.payment)}")))//支付通道
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (change.paymentTime != 0L) Date(change.paymentTime).formatDate("yyyy-MM-dd HH:mm:ss")
            else "")))// 支付时间
        } else {
            list.add(RecordDetailData(TextEntity(""), TextEntity("${Math.abs(change.amount).centsToYuanString()}", 1)))
            list.add(RecordDetailData(TextEntity(""), TextEntity("${PayThroughDef.toPayString(PayThroughDef.parse2PayThroughDef(change.refundChannel))}")))//退款通道
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (change.updateTime != 0L) Date(change.updateTime).formatDate("yyyy-MM-dd HH:mm:ss")
            else "")))
        }
        return list
    }

    /**
     * Mode 0 labels channels with `toPayString` and mode 1 with `asReturnWay`; any other mode
     * returns "". Each payment gives its channel text followed by its absolute amount in yuan, in
     * list order.
     */
    private fun paymentsText(invoke: Int, payment: List<Payment>): String {
        var payChannel: String = ""
        if (invoke == 0) {
            for (i in 0 until payment.size) {

                payChannel += if (i < payment.size - 1) "${PayThroughDef.toPayString(PayThroughDef.parse2PayThroughDef(payment[i].through))}" +
                        "${Math.abs(payment[i].amount).centsToYuanString()}" + "" else "${PayThroughDef.toPayString(PayThroughDef.parse2PayThroughDef(payment[i].through))}" +
                        "${Math.abs(payment[i].amount).centsToYuanString()}"
            }
        } else if (invoke == 1) {
            for (i in 0 until payment.size) {

                payChannel += if (i < payment.size - 1) "${PayThroughDef.asReturnWay(PayThroughDef.parse2PayThroughDef(payment[i].through))}" +
                        "${Math.abs(payment[i].amount).centsToYuanString()}" + "" else "${PayThroughDef.asReturnWay(PayThroughDef.parse2PayThroughDef(payment[i].through))}" +
                        "${Math.abs(payment[i].amount).centsToYuanString()}"
            }
        }

        return payChannel
    }

    /**
     * True when any period has a nonzero `freeze`, negative values included. The loop scans the
     * whole list, and an empty list gives false.
     */
    private fun hasFrozen(periods: List<Period>): Boolean {
        var frozen = false
        for (period in periods) {
            if (period.freeze != 0) {
                frozen = true
            }
        }
        return frozen
    }

    // 1: remaining, 2: frozen, 3: after-sale periods
    private fun periodsText(mode: Int, periods: List<Period>): String {
        // Each selected count is shown as an absolute value followed by its level text, in list
        // order. For example, remains of 5 and -2 in mode 1 give "5" and "2" each with their
        // level. An unknown mode or an empty list gives "".
        var s: String = ""
        if (mode == 1) {
            for (i in 0 until periods.size) {
                s += if (i < periods.size - 1) "${Math.abs(periods[i].remain)}${ClassPackageLevelDef.levelText(periods[i].level)}" + "" else "${Math.abs(periods[i].remain)}${ClassPackageLevelDef.levelText(periods[i].level)}" + ""
            }
        } else if (mode == 2) {
            for (i in 0 until periods.size) {
                s += if (i < periods.size - 1) "${Math.abs(periods[i].freeze)}${ClassPackageLevelDef.levelText(periods[i].level)}" + "" else "${Math.abs(periods[i].freeze)}${ClassPackageLevelDef.levelText(periods[i].level)}" + ""
            }
        } else if (mode == 3) {
            for (i in 0 until periods.size) {
                s += if (i < periods.size - 1) "${Math.abs(periods[i].afterSale)}${ClassPackageLevelDef.levelText(periods[i].level)}" + "" else "${Math.abs(periods[i].afterSale)}${ClassPackageLevelDef.levelText(periods[i].level)}" + ""
            }
        }
        return s
    }

    /**
     * Every transfer starts with the moved levels, the creation time and the creator's name. Types
     * 207 and 206 add source order numbers, levels, and the from and to users, and 206 repeats the
     * level text once more at the end.
     */
    private fun transferDetail(id: String, orderSource: String?, isunderway: Boolean): Flowable<HfsResult<List<RecordDetailData>>> = orderService.getPeriodTransfer(id, orderSource, isunderway).filterMapWithDefault(mutableListOf()) {
        val list = mutableListOf<RecordDetailData>()
        it.data?.let { data ->
            list.add(RecordDetailData(TextEntity("账号课时转移"), TextEntity(levelInfosText(data.fromLevelInfo))))//账号课时转移
            list.add(RecordDetailData(TextEntity(""), TextEntity(if (data.createTime == 0L) "-" else Date(data.createTime).formatDate("yyyy-MM-dd HH:mm:ss"))))
            list.add(RecordDetailData(TextEntity(""), TextEntity(data.creatorName)))
            // Any other record type keeps only the three common rows.
            if (data.type == 207) {
                list.add(RecordDetailData(TextEntity(""), TextEntity("${joinOrderNos(data.fromOrderNos)}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${levelInfosText(data.fromLevelInfo)}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${data.fromUser}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${data.toUser}")))
            } else if (data.type == 206) {
                list.add(RecordDetailData(TextEntity(""), TextEntity("${joinOrderNos(data.fromOrderNos)}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${levelInfosText(data.fromLevelInfo)}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${data.fromUser}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${data.toUser}")))
                list.add(RecordDetailData(TextEntity(""), TextEntity("${levelInfosText(data.fromLevelInfo)}")))
            }
        }
        list
    }

    /**
     * One string made of the class time range, the back-period info and the teacher, used as the
     * first row of `backDetail`.
     */
    private fun PeriodBack.backPeriodText(): String {
        return "${Date(startTime).formatDate("yyyy-MM-dd HH:mm")}~${Date(endTime).formatDate("")}" + "" + backPeriodInfo + "" + teacher + ""
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds by integer division. For example,
     * 3,725,000 ms gives 1 h, 2 min and 5 s, while 125,000 ms gives 0 h, 2 min and 5 s.
     */
    private fun formatDuration(ms: Long): String {
        val hh = 1000 * 60 * 60
        val mm = 1000 * 60
        val ss = 1000
        val hour = ms / hh
        val minute = (ms - hour * hh) / mm
        val second = (ms - hour * hh - minute * mm) / ss
        var strHour: String
        var strMinute: String
        var strSecond: String
        // Negative input returns before the computed parts are used.
        if (ms < 0) {
            return ""
        } else {
            // Only leading zero units are dropped. 3,605,000 ms still shows a minute value of 0
            // because the hour is at least 1, and 45,000 ms shows seconds only.
            if (hour >= 1) {
                strHour = "$hour"
                strMinute = "$minute"
                strSecond = "$second"
                return strHour + "" + strMinute + "" + strSecond + ""
            } else {
                if (minute >= 1) {
                    strMinute = "$minute"
                    strSecond = "$second"
                    return strMinute + "" + strSecond + ""
                } else {
                    strSecond = "$second"
                    return strSecond + ""
                }
            }
        }
    }

}
