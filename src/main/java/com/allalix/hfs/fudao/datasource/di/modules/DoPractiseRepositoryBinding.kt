/*
 * Function object that builds a DoPractiseRepository with no injected dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.DoPractiseRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object DoPractiseRepositoryBinding : (NoArgBindingKodein<*>) -> DoPractiseRepository {
    /**
     * p1 is never read, so each call yields a new repository.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): DoPractiseRepository {
        return DoPractiseRepository()
    }
}
