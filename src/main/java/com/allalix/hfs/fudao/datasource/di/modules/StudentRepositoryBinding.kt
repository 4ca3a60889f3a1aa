/*
 * Kodein factory for StudentRepository: each call looks up the untagged dependency whose type
 * StudentServiceTypeRef names and passes it to a new repository.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.StudentRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object StudentRepositoryBinding : (NoArgBindingKodein<Any>) -> StudentRepository {
    override fun invoke(receiver: NoArgBindingKodein<Any>): StudentRepository =
        StudentRepository(
            receiver.dkodein.Instance(
                TT(StudentServiceTypeRef()),
                null
            )
        )
}
