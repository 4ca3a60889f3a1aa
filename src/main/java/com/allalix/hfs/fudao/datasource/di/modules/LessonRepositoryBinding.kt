/*
 * Kodein factory that returns a new LessonRepository on each call; it reads nothing from the
 * receiver, so it depends on no other binding.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.LessonRepository
import org.kodein.di.bindings.NoArgBindingKodein

internal object LessonRepositoryBinding : (NoArgBindingKodein<Any>) -> LessonRepository {
    override fun invoke(receiver: NoArgBindingKodein<Any>): LessonRepository =
        LessonRepository()
}
