/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * OrderRefundRepository on every invoke call.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.OrderRefundRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object OrderRefundRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> OrderRefundRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): OrderRefundRepository {
        return OrderRefundRepository()
    }
}
