/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * OrderRepository on every invoke call.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.OrderRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object OrderRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> OrderRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): OrderRepository {
        return OrderRepository()
    }
}
