/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * DMPRepository on each invoke.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.DMPRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DMPRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> DMPRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): DMPRepository {
        return DMPRepository()
    }
}
