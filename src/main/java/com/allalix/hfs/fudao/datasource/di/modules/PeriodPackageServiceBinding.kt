/*
 * A function object that a no-argument Kodein binding can call to obtain a PeriodPackageService
 * instance.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PeriodPackageService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PeriodPackageServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> PeriodPackageService {

    /**
     * The Kodein context parameter is unused here; createService receives only the interface
     * class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): PeriodPackageService {
        return createService(PeriodPackageService::class.java)
    }
}
