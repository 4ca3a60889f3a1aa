/*
 * Queries a payment's status once through the injected payments service and reports the status
 * with the order id to the callback. The subscription is added to the caller's
 * CompositeDisposable, so disposing that container cancels a pending query.
 */
package com.allalix.fudao.web

import com.allalix.base.subscribeWithCallbacks
import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.di.di
import com.allalix.hfs.fudao.datasource.filterLoadMore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

object OrderStatQueryer {

    fun jumpAction(
        orderId: String,
        compositeDisposable: CompositeDisposable,
        resBack: (status: Int, orderId: String) -> Unit = { _, _ -> Unit }
    ) {
        val service = di().direct.instance<PaymentsService>()
        filterLoadMore(service.getPaymentStatus(orderId))
            .subscribeWithCallbacks({
                // Any error reports -1.
                resBack(-1, orderId)
            }, onComplete = {}) {
                // Only statuses 1, 2 and 3 are passed on, and any other status calls nothing. A
                // response without data reports -1.
                it.data?.let { psd ->
                    when (psd.status) {
                        2 -> resBack(2, orderId)
                        1 -> resBack(1, orderId)
                        3 -> resBack(3, orderId)
                    }
                } ?: resBack(-1, orderId)
            }
            .addTo(compositeDisposable)
    }
}
