/*
 * Creator that takes a NoArgSimpleBindingKodein context and builds a PractiseRecordRepository that
 * needs no dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.PractiseRecordRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PractiseRecordRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> PractiseRecordRepository {
    /**
     * p1 is ignored, so every call constructs a new repository.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): PractiseRecordRepository {
        return PractiseRecordRepository()
    }
}
