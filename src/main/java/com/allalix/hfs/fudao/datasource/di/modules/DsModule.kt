/*
 * Registers, in a Kodein module named "dataSource", one binding from each data-source interface to
 * the repository class that implements it, so callers retrieve the interface from the container
 * instead of constructing repositories. Each binding is either a singleton, created on first
 * retrieval and then shared, or a provider, which builds a fresh object on every retrieval. Two
 * repositories receive a constructor argument resolved from the same container, so that type must
 * be bound in whatever container imports this module. The module does nothing until it is imported
 * into a Kodein container.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.AdDataSource
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.ClassroomTempDataSource
import com.allalix.hfs.fudao.datasource.repositories.DoPractiseDataSource
import com.allalix.hfs.fudao.datasource.repositories.ErrorQuestionAnalaySisDataSource
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.hfs.fudao.datasource.repositories.KeFuDataSource
import com.allalix.hfs.fudao.datasource.repositories.OrderDataSource
import com.allalix.hfs.fudao.datasource.repositories.OrderRefundDataSource
import com.allalix.hfs.fudao.datasource.repositories.PackagePlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.PracticeDataSource
import com.allalix.hfs.fudao.datasource.repositories.PracticeShowQuestionDataSource
import com.allalix.hfs.fudao.datasource.repositories.PractiseRecordDataSource
import com.allalix.hfs.fudao.datasource.repositories.PriceConfigDataSource
import com.allalix.hfs.fudao.datasource.repositories.SelfEvaluationDataSource
import com.allalix.hfs.fudao.datasource.repositories.SessionResourceDataSource
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.TaskDataSource
import com.allalix.hfs.fudao.datasource.repositories.impl.AdRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.ClassroomRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.ClassroomTempRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.DoPractiseRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.ErrorQuestionAnalaySisRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.KSCloudRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.KeFuRespository
import com.allalix.hfs.fudao.datasource.repositories.impl.OrderRefundRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.OrderRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.PackagePlanRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.PracticeQuestionShowRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.PracticeRepositiory
import com.allalix.hfs.fudao.datasource.repositories.impl.PractiseRecordRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.PriceConfigRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.SelfEvaluationRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.SessionResourceRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.StudyPlanRepository
import com.allalix.hfs.fudao.datasource.repositories.impl.TaskRepository
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.impl.SoftwareCheckRepository

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * 数据源的依赖注入模块
 */
val dsModule: Kodein.Module = Kodein.Module("dataSource") {
    // Singleton: nothing is built until the first retrieval, after which every caller gets that
    // same object, so any state the repository holds is shared app-wide.
    bind<PractiseRecordDataSource>() with singleton { PractiseRecordRepository() }
    bind<KSCloudDataSource>() with singleton { KSCloudRepository() }
    // Provider: each retrieval constructs a new DoPractiseRepository, so state never carries over
    // between callers.
    bind<DoPractiseDataSource>() with provider { DoPractiseRepository() }
    bind<SelfEvaluationDataSource>() with provider { SelfEvaluationRepository() }
    bind<PracticeShowQuestionDataSource>() with provider { PracticeQuestionShowRepository() }
    bind<ErrorQuestionAnalaySisDataSource>() with provider { ErrorQuestionAnalaySisRepository() }
    // instance() looks up the constructor's parameter type in the container; because this is a
    // provider, that lookup runs again on every retrieval.
    bind<SessionResourceDataSource>() with provider { SessionResourceRepository(instance()) }
    bind<TaskDataSource>() with provider { TaskRepository() }
    // ClassroomRepository and ClassroomTempRepository are distinct singletons bound to different
    // interfaces, so they never share an instance.
    bind<ClassroomDataSource>() with singleton { ClassroomRepository() }
    bind<ClassroomTempDataSource>() with singleton { ClassroomTempRepository() }
    bind<KeFuDataSource>() with provider { KeFuRespository() }
    // As a singleton, its instance() dependency is resolved only once, at first retrieval, and
    // stays held by this repository for as long as the container keeps the singleton.
    bind<StudyPlanDataSource>() with singleton { StudyPlanRepository(instance()) }
    bind<PackagePlanDataSource>() with singleton { PackagePlanRepository() }
    bind<PriceConfigDataSource>() with singleton { PriceConfigRepository() }
    bind<OrderDataSource>() with singleton { OrderRepository() }
    bind<OrderRefundDataSource>() with singleton { OrderRefundRepository() }
    bind<AdDataSource>() with singleton { AdRepository() }
    bind<SoftwareCheckDataSource>() with singleton { SoftwareCheckRepository() }
    // Every interface is bound once here; Kodein by default rejects a second binding for the same
    // type unless overriding is explicitly allowed.
    bind<PracticeDataSource>() with provider { PracticeRepositiory() }
}
