/*
 * Kodein provider function for ClassroomTempRepository, which needs no injected dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.ClassroomTempRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ClassroomTempRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ClassroomTempRepository {
    /**
     * The binding context is unused, and every call constructs a separate instance.
     */
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): ClassroomTempRepository {
        return ClassroomTempRepository()
    }
}
