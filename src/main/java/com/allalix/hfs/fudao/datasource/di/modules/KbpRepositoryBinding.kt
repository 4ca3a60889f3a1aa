/*
 * Kodein provider function that ignores its binding context and returns a newly constructed
 * KbpRepository on each invoke.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.KbpRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object KbpRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> KbpRepository {
    override fun invoke(arg: NoArgSimpleBindingKodein<*>): KbpRepository {
        return KbpRepository()
    }
}
