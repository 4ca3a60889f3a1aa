/*
 * Populates a Kodein container builder with the rules for producing each data-layer type. Data
 * sources and local stores become lazy, no-argument singletons, and the logger interface resolves
 * to the shared print logger. Each provider binding builds its service through the one shared
 * RetrofitClient. Nested lookups run only when a type is first retrieved, so the order of
 * declarations does not matter. Binding the same type twice in one container makes Kodein reject
 * it unless overrides are allowed.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import java.io.InputStream

/** Registers the data source, local storage and API service bindings, all untagged. */
internal object DsModuleBindings : (Kodein.Builder) -> Unit {

    /**
     * Meant to be passed where Kodein accepts a builder block, so that all of these bindings land
     * in one container.
     */
    override fun invoke(builder: Kodein.Builder) = with(builder) {
        // Kodein creates this instance on the first retrieval, not when the container is built.
        bind<PrintLogger>() with singleton { PrintLogger() }
        // Resolving through the PrintLogger binding makes Logger and PrintLogger yield the same
        // object, so state kept by the logger is shared by both lookups.
        bind<Logger>() with singleton { instance<PrintLogger>() }
        // Every provider below looks this singleton up, so all API services come from one client
        // object.
        bind<RetrofitClient>() with singleton { RetrofitClient() }
        // A provider runs its block on every retrieval, so each lookup calls createService again.
        // createService gets no explicit type argument, so its result type is inferred from the
        // bound type, here CommonApiService.
        bind<CommonApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<ApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        // The implementation classes are built with no arguments, so anything they need must come
        // from elsewhere, not from constructor injection here.
        bind<StudentLocalDataSource>() with singleton { StudentLocalDataSourceImpl() }
        bind<ArrangeLocalDataSource>() with singleton { ArrangeLocalDataSourceImpl() }
        bind<TrainLocalDataSource>() with singleton { TrainLocalDataSourceImpl() }
        // A factory binding takes an argument, so callers fetch it with factory<InputStream,
        // ChangeZipStream>() and supply the stream. Each call wraps that stream in a new
        // ChangeZipStream, and the caller still owns the stream.
        bind<ChangeZipStream>() with factory { inputStream: InputStream -> ChangeZipStream(inputStream) }
        bind<AuthApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<CommonDataSource>() with singleton { CommonDataSourceImpl() }
        bind<CommonLocalDataSource>() with singleton { CommonLocalDataSourceImpl() }
        bind<ExamDataSource>() with singleton { ExamDataSourceImpl() }
        bind<ExamLocalDataSource>() with singleton { ExamLocalDataSourceImpl() }
        bind<HistogramDataSource>() with singleton { HistogramDataSourceImpl() }
        bind<HistogramApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<WeeklyStudyTrainApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<MailApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<MallApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<MallLocalApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<AchievementApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<BaseInfoApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<BasePermissionApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<ResourceApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<StudyFSApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<AchievementDataSource>() with singleton { AchievementDataSourceImpl() }
        bind<AchievementLocalDataSource>() with singleton { AchievementLocalDataSourceImpl() }
        bind<StudyFSPermissionApiService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        bind<StudyFSPermissionDataSource>() with singleton { StudyFSPermissionDataSourceImpl() }
        bind<StudyTrainLocalDataSource>() with singleton { StudyTrainLocalDataSourceImpl() }
        bind<StudyTrainDataSource>() with singleton { StudyTrainDataSourceImpl() }
        bind<TrainDataSource>() with singleton { TrainDataSourceImpl() }
        bind<MailDataSource>() with singleton { MailDataSourceImpl() }
        bind<MallDataSource>() with singleton { MallDataSourceImpl() }
        bind<MallLocalDataSource>() with singleton { MallLocalDataSourceImpl() }
        bind<DebugAreaLocalDataSource>() with singleton { DebugAreaLocalDataSourceImpl() }
        bind<StudyFSLocalDataSource>() with singleton { StudyFSLocalDataSourceImpl() }
        bind<LogDataSource>() with singleton { LogDataSourceImpl() }
        bind<ArrangeExampleService>() with provider {
            val client = instance<RetrofitClient>()
            client.getInstance().createService()
        }
        // The remote, combined and local ArrangeExample sources are three separate singletons, so
        // each keeps its own state.
        bind<ArrangeExampleRemoteDataSource>() with singleton { ArrangeExampleRemoteDataSourceImpl() }
        bind<ArrangeExampleDataSource>() with singleton { ArrangeExampleDataSourceImpl() }
        bind<ArrangeExampleLocalDataSource>() with singleton { ArrangeExampleLocalDataSourceImpl() }
        bind<PermissionLocalDataSource>() with singleton { PermissionLocalDataSourceImpl() }
        // The block's last expression is this bind call, which yields Unit, matching the required
        // return type.
        bind<PermissionDataSource>() with singleton { PermissionDataSourceImpl() }
    }
}
