/*
 * Builds a FudaoClassRepository from a Context and a FudaoDao, both pulled from the container on
 * every call.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import android.content.Context
import com.allalix.hfs.fudao.datasource.channel.db.dao.FudaoDao
import com.allalix.hfs.fudao.datasource.repositories.impl.FudaoClassRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object FudaoClassRepositoryBinding : (NoArgBindingKodein<*>) -> FudaoClassRepository {
    override fun invoke(p1: NoArgBindingKodein<*>): FudaoClassRepository {
        // A null tag selects the untagged binding. If Context is missing, the lookup fails here,
        // before FudaoDao is resolved.
        val context: Context = p1.dkodein.Instance(TT(object : TypeReference<Context>() {}), null)
        val dao: FudaoDao = p1.dkodein.Instance(TT(object : TypeReference<FudaoDao>() {}), null)
        return FudaoClassRepository(context, dao)
    }
}
