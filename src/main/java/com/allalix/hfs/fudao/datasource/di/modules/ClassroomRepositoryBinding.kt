/*
 * Kodein creator that builds a ClassroomRepository and needs nothing from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.ClassroomRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ClassroomRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ClassroomRepository {

    /**
     * p1 goes unused, so every call returns a fresh instance.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): ClassroomRepository {
        return ClassroomRepository()
    }

}
