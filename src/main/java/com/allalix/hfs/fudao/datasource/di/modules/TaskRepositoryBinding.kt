/*
 * Kodein creator that builds a TaskRepository without any container dependencies.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.TaskRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object TaskRepositoryBinding : (NoArgBindingKodein<*>) -> TaskRepository {
    /**
     * p1 is unused, so each call gives a new instance.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): TaskRepository {
        return TaskRepository()
    }
}
