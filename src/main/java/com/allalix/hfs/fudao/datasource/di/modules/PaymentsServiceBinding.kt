/*
 * A function object that a no-argument Kodein binding can call to obtain a PaymentsService.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PaymentsServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> PaymentsService{

    /**
     * The Kodein context parameter is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): PaymentsService {
        return createService(PaymentsService::class.java)
    }
}
