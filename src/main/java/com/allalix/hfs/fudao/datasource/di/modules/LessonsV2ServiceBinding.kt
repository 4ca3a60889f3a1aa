/*
 * A function object that a no-argument Kodein binding can call to obtain a LessonsV2Service.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LessonsV2ServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> LessonsV2Service {
    /**
     * The Kodein context is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): LessonsV2Service = createService(LessonsV2Service::class.java)
}
