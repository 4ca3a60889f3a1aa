/*
 * Kodein creator that constructs a HomeworkRepository with no dependencies from the container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.HomeworkRepository
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * 作业数据
 */
internal object HomeworkRepositoryBinding : (NoArgBindingKodein<*>) -> HomeworkRepository {
    /**
     * p1 is unused, so each call gives a new instance.
     */
    override fun invoke(p1: NoArgBindingKodein<*>): HomeworkRepository {
        return HomeworkRepository()
    }
}
