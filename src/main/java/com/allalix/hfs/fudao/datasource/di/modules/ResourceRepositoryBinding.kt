/*
 * Builds a ResourceRepository from a ResourcesService and a CoursewaresService, resolved in that
 * order from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.CoursewaresService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ResourcesService
import com.allalix.hfs.fudao.datasource.repositories.impl.ResourceRepository
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ResourceRepositoryBinding : (NoArgSimpleBindingKodein<*>) -> ResourceRepository {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): ResourceRepository {
        // A null tag selects the untagged ResourcesService. If that lookup fails,
        // CoursewaresService is never resolved.
        val resourcesService: ResourcesService =
            p1.dkodein.Instance(TT(object : TypeReference<ResourcesService>() {}), null)
        // Resolved the same way, with its own anonymous TypeReference so the generic type survives
        // erasure.
        val coursewaresService: CoursewaresService =
            p1.dkodein.Instance(TT(object : TypeReference<CoursewaresService>() {}), null)
        return ResourceRepository(resourcesService, coursewaresService)
    }
}
