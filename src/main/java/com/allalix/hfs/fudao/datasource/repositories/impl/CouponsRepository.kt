/*
 * Passes coupon requests to the coupons service and runs each response through filterMap before
 * returning it. The useful flag chooses which coupon count is requested, and the payment coupon
 * list is fetched one page at a time.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.CouponsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CouponsCount
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PaymentCouponsList
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.CouponsDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class CouponsRepository(private val couponsService: CouponsService = dataSourceKodein().direct.instance()) : CouponsDataSource {
    override fun getUsefulCoupons(useful: Boolean): Flowable<HfsResult<CouponsCount>> {
        return couponsService.getCouponsCount(useful).filterMap()
    }

    /**
     * page, pageSize and type go to getPaymentCoupons unchanged and in the same order.
     */
    override fun getPaymentCouponsList(page: Int, pageSize: Int, type: Int): Flowable<HfsResult<PaymentCouponsList>> {
        return couponsService.getPaymentCoupons(page, pageSize, type).filterMap()
    }
}
