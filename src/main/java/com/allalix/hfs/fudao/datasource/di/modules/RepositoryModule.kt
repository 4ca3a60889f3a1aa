/*
 * Declares a Kodein module that binds data-source interfaces to repository implementations.
 * Singleton bindings build their object on first retrieval and hand the same one to every later
 * caller. The five provider bindings instead call their binding object on each retrieval.
 * Parameters filled by instance() are resolved by type from the container that imports this
 * module, so that container must bind those types too.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import com.allalix.hfs.fudao.datasource.repositories.impl.StudentRepository
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.datasource.repositories.AskDataSource
import com.allalix.hfs.fudao.datasource.repositories.CapsuleEvaluationDataSource
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.KeFuDataSource
import com.allalix.hfs.fudao.datasource.repositories.PackagePlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.PriceConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.datasource.repositories.ConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoClassSource
import com.allalix.hfs.fudao.datasource.repositories.FudaoDataSource
import com.allalix.hfs.fudao.datasource.repositories.KbpDataSource
import com.allalix.hfs.fudao.datasource.repositories.LessonDataSource
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import com.allalix.hfs.fudao.datasource.repositories.api_v2.CapsuleEvaluationV2DataSource
import com.allalix.hfs.fudao.datasource.repositories.api_v2.SmartPlansV2DataSource
import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.CapsuleEvaluationV2Repository
import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.SmartPlansV2Repository
import com.allalix.hfs.fudao.datasource.repositories.impl.AccountRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.AfdRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.ConfigRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.FudaoClassRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.FudaoRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.KSCloudRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.LessonRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.PriceConfigRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.UserRepository
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.impl.SoftwareCheckRepository
import com.allalix.hfs.fudao.datasource.repositories.toolre.impl.SuperviseClassroomRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The data sources that dsModule does not bind, each one repository for the whole module. The
 * repositories find their services and caches in the same container.
 */
val repositoryModule = Kodein.Module("repository") {
    // instance() takes its type from the constructor parameter; if the container binds no such
    // type, retrieval throws.
    bind<CapsuleEvaluationV2DataSource>() with singleton { CapsuleEvaluationV2Repository(instance()) }
    bind<SmartPlansV2DataSource>() with singleton { SmartPlansV2Repository(instance()) }
    bind<UserDataSource>() with singleton { UserRepository() }
    bind<AccountDataSource>() with singleton { AccountRepository() }
    bind<ConfigDataSource>() with singleton { ConfigRepository() }
    bind<LessonDataSource>() with singleton { LessonRepository() }
    // Provider binding: PlaybackRepositoryBinding is invoked on every retrieval rather than once.
    bind<PlaybackDataSource>() with provider(PlaybackRepositoryBinding)
    bind<AskDataSource>() with provider(AskRepositoryBinding)
    bind<KbpDataSource>() with provider(KbpRepositoryBinding)
    // one for the module: its navigation and plan caches are read by the growth tab's pages that its container loaded
    bind<SmartPlansDataSource>() with singleton { SmartPlansRepositoryBinding(this) }
    bind<CapsuleEvaluationDataSource>() with provider(CapsuleEvaluationRepositoryBinding)
    bind<ResourceDataSource>() with provider(ResourceRepositoryBinding)
    bind<SuperviseClassroomDataSource>() with singleton { SuperviseClassroomRepository() }
    // the tool app's sign-in check, which the supervise and software-check launchers' re-login asks
    bind<com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource>() with singleton {
        com.allalix.hfs.fudao.datasource.repositories.toolre.impl.UserRepository()
    }
    bind<AfdDataSource>() with singleton { AfdRepository() }
    // KSCloudRepository is created right here rather than looked up in the container.
    bind<FudaoDataSource>() with singleton { FudaoRepository(instance(), KSCloudRepository()) }
    // Both arguments are resolved separately by their parameter types.
    bind<FudaoClassSource>() with singleton { FudaoClassRepository(instance(), instance()) }
    bind<StudentDataSource>() with singleton { StudentRepository(instance()) }
}
