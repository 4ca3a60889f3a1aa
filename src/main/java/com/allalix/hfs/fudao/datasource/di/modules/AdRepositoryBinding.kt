/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * AdRepository on every invoke call.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.AdRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AdRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> AdRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): AdRepository {
        return AdRepository()
    }
}
