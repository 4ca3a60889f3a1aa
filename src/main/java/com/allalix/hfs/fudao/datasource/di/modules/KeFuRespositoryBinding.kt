/*
 * Kodein provider for KeFuRespository that takes a NoArgBindingKodein context rather than the
 * simple variant the other providers use.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.KeFuRespository
import org.kodein.di.bindings.NoArgBindingKodein

internal object KeFuRespositoryBinding : (NoArgBindingKodein<*>) -> KeFuRespository {
    override fun invoke(arg: NoArgBindingKodein<*>): KeFuRespository {
        return KeFuRespository()
    }
}
