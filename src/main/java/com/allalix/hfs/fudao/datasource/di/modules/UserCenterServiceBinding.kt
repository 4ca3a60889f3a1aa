/*
 * A function object that a no-argument Kodein binding can call to obtain a UserCenterService.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object UserCenterServiceBinding : (NoArgSimpleBindingKodein<Any?>) -> UserCenterService {
    /**
     * The Kodein context is unused; createService receives only the interface class.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<Any?>): UserCenterService = createService(UserCenterService::class.java)
}
