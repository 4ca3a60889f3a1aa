/*
 * A function object that a no-argument Kodein binding can call to obtain a StudentService.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object StudentServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> StudentService {
    /**
     * The Kodein context parameter is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): StudentService {
        return createService(StudentService::class.java)
    }
}
