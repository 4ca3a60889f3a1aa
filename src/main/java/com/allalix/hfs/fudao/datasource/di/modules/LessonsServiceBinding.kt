/*
 * A function object that a no-argument Kodein binding can call to obtain a LessonsService.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.LessonsService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LessonsServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> LessonsService {
    /**
     * The Kodein context is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): LessonsService = createService(LessonsService::class.java)
}
