/*
 * Builds a FudaoRepository by resolving a PlaybacksService and then a KSCloudDataSource from the
 * container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.hfs.fudao.datasource.repositories.impl.FudaoRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object FudaoRepositoryBinding : (NoArgBindingKodein<*>) -> FudaoRepository {
    override fun invoke(p1: NoArgBindingKodein<*>): FudaoRepository {
        // An anonymous TypeReference keeps the type at runtime, and TT wraps it as the lookup
        // token. The null tag picks the untagged binding.
        val playbacksService: PlaybacksService =
            p1.dkodein.Instance(TT(object : TypeReference<PlaybacksService>() {}), null)
        val ksCloudDataSource: KSCloudDataSource =
            p1.dkodein.Instance(TT(object : TypeReference<KSCloudDataSource>() {}), null)
        return FudaoRepository(playbacksService, ksCloudDataSource)
    }
}
