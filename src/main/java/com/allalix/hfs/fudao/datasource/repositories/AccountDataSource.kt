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

    // 账户账号 服务器 余额缓存
    fun getBalanceCache(): SimpleCache<HfsResult<Int>>

    // 账户学习豆 物品缓存
    fun getTicketCache(): SimpleCache<HfsResult<Int>>

    // 账户 优惠券 缓存
    fun getCouponCache(): SimpleCache<HfsResult<Int>>

    // 账户学分缓存
    fun getCreditCache(): SimpleCache<HfsResult<Int>>

    /**
     * 获取所有学习豆物品
     */
    fun getStudyBeanGoods() : Flowable<HfsResult<List<StudyBeanGoods>>>

    /**
     * 领取账户相关奖励活动
     */
    fun fetchAccountState(id: String): Flowable<HfsResult<Any>>

    /**
     * 账户是否绑定手机号
     */
    fun isAccountBound(): Boolean

    /**
     * 用户是否购买了
     */
    fun isBought(id: String): Boolean

    /**
     * 删除缓存
     * */
    fun clearAll()

    /**
     * 获取收费point
     */
    fun getFeeGoods(): Flowable<HfsResult<FeeGoods>>

    /**
     * 收费支付
     * @param extra -- 额外传递数据
     * @param paySource -- 支付类型
     * @param couponId -- 优惠卷id
     */
    fun createFeePayment(feeGoods:FeeGoods,paySource:Int,deviceType:DeviceType,couponId:Int,extra: String):Flowable<HfsResult<PaymentData>>

    /**
     * 支付记录
     */
    fun getPaymentRecords() : Pagination<TransactionRecord>

    //退款记录
    fun getRefundRecords() : Pagination<TransactionRecord>

    //交易记录
    fun getTransactionRecords() : Pagination<TransactionRecord>

    // 欠费支付接口
    fun createGoodsPayment(goodsInfo: GoodsInfo, payType: Int, payChannel: Int, deviceType: DeviceType): Flowable<HfsResult<PaymentData>>

    // 欠费支付接口
    fun createOrderPayment(goodsInfo: GoodsInfo, payType: Int, payChannel: Int, deviceType: DeviceType, couponId: Int?, orderNo: String, remark: String, invoiceTitle: String?, invoiceNo: String?): Flowable<HfsResult<PaymentData>>


    /**
     * Returns a single count for the id, wrapped in HfsResult like the other remote calls here.
     */
    fun getRecordCount(id: String) : Flowable<HfsResult<Int>>

    /**
     * periodId defaults to null, so callers may omit it. Overriding implementations cannot declare
     * their own default and inherit this one.
     */
    fun getPeriodPackageList(periodId : Int? = null) : Flowable<HfsResult<PeriodPackageData>>

    /**
     * versionCode is required but excludeLesson may be null. Note that getPackageDetail takes
     * versionCode as a String, so a caller holding an Int such as 3 must pass "3" there.
     */
    fun getTeachingPackageBought(versionCode : Int, excludeLesson: Int?) : Flowable<HfsResult<TeachingPackageBought>>

    /**
     * Takes no arguments, so the brief always describes the current account.
     */
    fun getPaymentBrief() : Flowable<HfsResult<PaymentBrief>>

    /**
     * Takes no arguments. Use getPeriodRecordDetail with an id from this result to load a single
     * record.
     */
    fun getPeriodRecords() : Flowable<HfsResult<PeriodRecordsData>>

    /**
     * Both id and type are passed together, so an id alone is not enough to load a record.
     */
    fun getPeriodRecordDetail(id: String, type: Int) : Flowable<HfsResult<PeriodRecordDetail>>

    // 获取课程价格
    fun getGoodsInfo(goodsId: String) : Flowable<HfsResult<GoodsInfo>>

    // 获取有效课程数量
    fun getLessonCount(id: String) : Flowable<HfsResult<Int>>

    /**
     * Both arguments are Strings here, unlike getTeachingPackageBought, where versionCode is an
     * Int.
     */
    fun getPackageDetail(versionCode : String, packageId : String) : Flowable<HfsResult<PackageDetail>>

    // 获取已购买课程
    fun getPurchasedIds() : Flowable<HfsResult<List<Int>>>

    // 获取用户学分
    fun getCreditRecordTotal(pageIndex : Int?,pageSize : Int?,userId : Int?) : Flowable<HfsResult<CreditRecordTotal>>

    /**
     * 同步学习记录。
     */
    fun reportStudyProgress(schoolId: String, lessonId: String, lessonType: Int, partition: Int): Flowable<HfsResult<Any>>

    // 记录学习的日期
    fun saveCalendarDay(timestamp: String, date: YearMonthDay): Unit
}
