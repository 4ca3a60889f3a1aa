/*
 * Builds an AskRepository for Kodein by fetching a TeacherService and a ConfigService from the
 * container, passing them in the order the AskRepository constructor takes them.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.AskRepository
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TeacherService
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object AskRepositoryBinding : (NoArgBindingKodein<*>) -> AskRepository {
    override fun invoke(receiver: NoArgBindingKodein<*>): AskRepository =
        AskRepository(
            receiver.dkodein.Instance(TT(object : TypeReference<TeacherService>() {}), null),
            receiver.dkodein.Instance(TT(object : TypeReference<ConfigService>() {}), null)
        )
}
