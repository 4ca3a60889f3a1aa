package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.AskRepository
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AskRepositoryBinding : (NoArgSimpleBindingKodein<Any>) -> AskRepository {
    /**
     * Constructor order matters: the teacher service comes first, then the config service, both
     * untagged.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<Any>): AskRepository =
        AskRepository(
            receiver.dkodein.Instance(TT(TeacherServiceTypeRef()), null),
            receiver.dkodein.Instance(TT(ConfigServiceTypeRef()), null)
        )
}
