/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * CouponsRepository on each invoke.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.CouponsRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CouponsRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> CouponsRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): CouponsRepository {
        return CouponsRepository()
    }
}
