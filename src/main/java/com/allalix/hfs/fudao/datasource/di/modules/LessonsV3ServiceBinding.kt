/*
 * A function object that a no-argument Kodein binding can call to obtain a LessonsV3Service.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v3.LessonsV3Service
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object LessonsV3ServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> LessonsV3Service {
    /**
     * The Kodein context is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): LessonsV3Service = createService(LessonsV3Service::class.java)
}
