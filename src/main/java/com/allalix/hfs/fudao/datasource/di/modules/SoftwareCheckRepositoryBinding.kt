/*
 * Kodein provider function for SoftwareCheckRepository from the toolre package, which needs no
 * dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.toolre.impl.SoftwareCheckRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SoftwareCheckRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> SoftwareCheckRepository {
    /**
     * The binding context is unused, and every call constructs a separate repository.
     */
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): SoftwareCheckRepository {
        return SoftwareCheckRepository()
    }
}
