/*
 * Builds a Kodein module that registers untagged provider bindings for AdTask, ExamReleaseTask,
 * KnowledgeVideoTask, ConfigTask, MineTask, PaymentsTask and FeedTask. Each registration pairs a
 * bind type token with a provider type token and a static factory method from this class. Kodein
 * calls a provider binding's factory on every lookup, so each retrieval gets a freshly constructed
 * task. The module object is created once at class load, but configure runs only when a Kodein
 * container imports the module.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.hfs.ad.AdTask;
import com.allalix.hfs.ad.ExamReleaseTask;
import com.allalix.hfs.error.KnowledgeVideoTask;
import com.allalix.hfs.mine.task.ConfigTask;
import com.allalix.hfs.mine.task.MineTask;
import com.allalix.hfs.mine.task.PaymentsTask;
import com.allalix.hfs.score.FeedTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class CommonModuleKt {
    /**
     * The false flag is Kodein's allowSilentOverride, so a later binding for one of these types is
     * rejected unless it is marked as an explicit override.
     */
    @NotNull
    public static final Kodein.Module commonModule = new Kodein.Module(false, CommonModuleKt::configure);

    // Registers a provider binding for each task type.
    public static Unit configure(Kodein.Builder builder) {
        // A null tag makes the binding untagged, so lookups must request AdTask without a tag;
        // null overrides keeps the default override check. The same three steps (bind, factory
        // reference, provider binding) repeat for each type below.
        Kodein.Builder.TypeBinder<AdTask> adTaskBinder = builder.Bind(new AdTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, AdTask> adTaskProvider = CommonModuleKt::provideAdTask;
        adTaskBinder.with(new ProviderBinding<>(new AdTaskProviderTypeRef(), adTaskProvider));

        Kodein.Builder.TypeBinder<ExamReleaseTask> examReleaseTaskBinder = builder.Bind(new ExamReleaseTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, ExamReleaseTask> examReleaseTaskProvider = CommonModuleKt::provideExamReleaseTask;
        examReleaseTaskBinder.with(new ProviderBinding<>(new ExamReleaseTaskProviderTypeRef(), examReleaseTaskProvider));

        Kodein.Builder.TypeBinder<KnowledgeVideoTask> knowledgeVideoTaskBinder = builder.Bind(new KnowledgeVideoTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, KnowledgeVideoTask> knowledgeVideoTaskProvider = CommonModuleKt::provideKnowledgeVideoTask;
        knowledgeVideoTaskBinder.with(new ProviderBinding<>(new KnowledgeVideoTaskProviderTypeRef(), knowledgeVideoTaskProvider));

        Kodein.Builder.TypeBinder<ConfigTask> configTaskBinder = builder.Bind(new ConfigTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, ConfigTask> configTaskProvider = CommonModuleKt::provideConfigTask;
        configTaskBinder.with(new ProviderBinding<>(new ConfigTaskProviderTypeRef(), configTaskProvider));

        Kodein.Builder.TypeBinder<MineTask> mineTaskBinder = builder.Bind(new MineTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, MineTask> mineTaskProvider = CommonModuleKt::provideMineTask;
        mineTaskBinder.with(new ProviderBinding<>(new MineTaskProviderTypeRef(), mineTaskProvider));

        Kodein.Builder.TypeBinder<PaymentsTask> paymentsTaskBinder = builder.Bind(new PaymentsTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, PaymentsTask> paymentsTaskProvider = CommonModuleKt::providePaymentsTask;
        paymentsTaskBinder.with(new ProviderBinding<>(new PaymentsTaskProviderTypeRef(), paymentsTaskProvider));

        Kodein.Builder.TypeBinder<FeedTask> feedTaskBinder = builder.Bind(new FeedTaskBindTypeRef(), null, null);
        Function1<NoArgBindingKodein, FeedTask> feedTaskProvider = CommonModuleKt::provideFeedTask;
        feedTaskBinder.with(new ProviderBinding<>(new FeedTaskProviderTypeRef(), feedTaskProvider));
        // Unit.INSTANCE is the return value required by the Kotlin function type that
        // Kodein.Module expects for its init block.
        return Unit.INSTANCE;
    }

    /**
     * Each factory here ignores its kodein argument and resolves no dependencies; it just returns
     * a new task from the no-argument constructor.
     */
    public static AdTask provideAdTask(NoArgBindingKodein kodein) {
        return new AdTask();
    }

    public static ExamReleaseTask provideExamReleaseTask(NoArgBindingKodein kodein) {
        return new ExamReleaseTask();
    }

    public static FeedTask provideFeedTask(NoArgBindingKodein kodein) {
        return new FeedTask();
    }

    public static KnowledgeVideoTask provideKnowledgeVideoTask(NoArgBindingKodein kodein) {
        return new KnowledgeVideoTask();
    }

    public static ConfigTask provideConfigTask(NoArgBindingKodein kodein) {
        return new ConfigTask();
    }

    public static MineTask provideMineTask(NoArgBindingKodein kodein) {
        return new MineTask();
    }

    public static PaymentsTask providePaymentsTask(NoArgBindingKodein kodein) {
        return new PaymentsTask();
    }

    /**
     * Returns the same module instance on every call, and configure runs again in each container
     * that imports it.
     */
    @NotNull
    public static final Kodein.Module getCommonModule() {
        return commonModule;
    }
}
