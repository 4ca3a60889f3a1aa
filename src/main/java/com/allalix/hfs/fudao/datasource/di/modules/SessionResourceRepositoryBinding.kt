/*
 * Builds a SessionResourceRepository around a SessionResourceService that is resolved from the
 * container on each call.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.SessionResourceService
import com.allalix.hfs.fudao.datasource.repositories.impl.SessionResourceRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object SessionResourceRepositoryBinding : (NoArgBindingKodein<*>) -> SessionResourceRepository {
    override fun invoke(p1: NoArgBindingKodein<*>): SessionResourceRepository {
        // The null tag looks up the untagged SessionResourceService binding. If none exists, the
        // lookup fails and no repository is built.
        val service: SessionResourceService =
            p1.dkodein.Instance(TT(object : TypeReference<SessionResourceService>() {}), null)
        return SessionResourceRepository(service)
    }
}
