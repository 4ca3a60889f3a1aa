/*
 * Creator that takes a NoArgSimpleBindingKodein context and builds a KSCloudRepository with no
 * arguments.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.KSCloudRepository
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object KSCloudRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> KSCloudRepository {
    /**
     * p1 is not read, so every call returns a new instance.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): KSCloudRepository {
        return KSCloudRepository()
    }
}
