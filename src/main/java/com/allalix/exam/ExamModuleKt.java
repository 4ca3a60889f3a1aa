/*
 * Builds the Kodein module that makes the exam feature's eleven task classes injectable.
 * examModule wraps bindExamTasks as the module's init function. When a container imports the
 * module, bindExamTasks runs against the container's builder. For each task type it opens a binder
 * keyed by a bind$default type token, then attaches a ProviderBinding built from a matching
 * provider$ token and a provide* method. Every binding is a provider, so each retrieval calls the
 * provide* method again and gets a new, unshared task.
 */
package com.allalix.exam;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.exam.classCross.ClassCrossTask;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.exam.gossip.task.GossipTask;
import com.allalix.exam.history.task.HistoryExamTask;
import com.allalix.exam.paperAnalysis.task.PaperAnalysisTask;
import com.allalix.exam.report.ScoreReportTask;
import com.allalix.exam.schoolNotice.DownloadTask;
import com.allalix.exam.schoolNotice.view.SchoolNoticeCenterTask;
import com.allalix.exam.scoreSimulation.SimulationTask;
import com.allalix.exam.subjectAnalysis.ExamSubjectAnalysisTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 测验模块
 */

public final class ExamModuleKt {
    /**
     * The false first argument is Kodein's allowSilentOverride flag, so bindings declared here may
     * not silently replace existing bindings for the same type. getExamModule returns this same
     * instance, so every importer shares one Module object. Its bindings still create fresh tasks
     * on each retrieval.
     */
    @NotNull
    public static final Kodein.Module examModule = new Kodein.Module(false,
            (Function1<Kodein.Builder, Unit>) ExamModuleKt::bindExamTasks);

    /**
     * Like every provide* method here, this ignores the kodein argument and builds the task with
     * its no-arg constructor, so these tasks receive nothing from the container.
     */
    public static GossipTask provideGossipTask(NoArgBindingKodein kodein) {
        return new GossipTask();
    }

    public static ExamSubjectAnalysisTask provideExamSubjectAnalysisTask(NoArgBindingKodein kodein) {
        return new ExamSubjectAnalysisTask();
    }

    public static DownloadTask provideDownloadTask(NoArgBindingKodein kodein) {
        return new DownloadTask();
    }

    public static SchoolNoticeCenterTask provideSchoolNoticeCenterTask(NoArgBindingKodein kodein) {
        return new SchoolNoticeCenterTask();
    }

    public static SimulationTask provideSimulationTask(NoArgBindingKodein kodein) {
        return new SimulationTask();
    }

    /**
     * Each call runs ExamTask's constructor, which calls ServiceCreator.create again for both
     * services, so every ExamTask retrieved from the container holds its own service references.
     */
    public static ExamTask provideExamTask(NoArgBindingKodein kodein) {
        return new ExamTask();
    }

    public static ErrorTask provideErrorTask(NoArgBindingKodein kodein) {
        return new ErrorTask();
    }

    // Registers a provider binding for every task of the exam module
    public static Unit bindExamTasks(Kodein.Builder builder) {
        // Bind receives a token, a null tag and a null override flag, so the binding is untagged
        // and follows the module's override setting. Callers must therefore ask for ClassCrossTask
        // without a tag.
        Kodein.Builder.TypeBinder binder = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$1(),
                null, null);
        // Keep the three types in each group identical: the bind token, the provider token and
        // this function's return type. The raw Function1 type switches off generic checking, so a
        // mismatch would not be flagged at build time.
        Function1 function = (Function1<NoArgBindingKodein, ClassCrossTask>) ExamModuleKt::provideClassCrossTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$1 token = new ExamModuleKt$examModule$lambda$11$$inlined$provider$1();
        // with() attaches the binding to the type that Bind opened. ProviderBinding invokes the
        // function on every retrieval instead of caching one instance.
        binder.with(new ProviderBinding<>(token, function));
        Kodein.Builder.TypeBinder binder1 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$2(),
                null, null);
        Function1 function1 = (Function1<NoArgBindingKodein, ErrorTask>) ExamModuleKt::provideErrorTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$2 token1 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$2();
        binder1.with(new ProviderBinding<>(token1, function1));
        Kodein.Builder.TypeBinder binder2 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$3(),
                null, null);
        Function1 function2 = (Function1<NoArgBindingKodein, GossipTask>) ExamModuleKt::provideGossipTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$3 token2 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$3();
        binder2.with(new ProviderBinding<>(token2, function2));
        Kodein.Builder.TypeBinder binder3 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$4(),
                null, null);
        Function1 function3 = (Function1<NoArgBindingKodein, HistoryExamTask>) ExamModuleKt::provideHistoryExamTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$4 token3 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$4();
        binder3.with(new ProviderBinding<>(token3, function3));
        Kodein.Builder.TypeBinder binder4 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$5(),
                null, null);
        Function1 function4 = (Function1<NoArgBindingKodein, PaperAnalysisTask>) ExamModuleKt::providePaperAnalysisTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$5 token4 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$5();
        binder4.with(new ProviderBinding<>(token4, function4));
        Kodein.Builder.TypeBinder binder5 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$6(),
                null, null);
        Function1 function5 = (Function1<NoArgBindingKodein, ScoreReportTask>) ExamModuleKt::provideScoreReportTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$6 token5 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$6();
        binder5.with(new ProviderBinding<>(token5, function5));
        Kodein.Builder.TypeBinder binder6 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$7(),
                null, null);
        Function1 function6 = (Function1<NoArgBindingKodein, SchoolNoticeCenterTask>) ExamModuleKt::provideSchoolNoticeCenterTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$7 token6 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$7();
        binder6.with(new ProviderBinding<>(token6, function6));
        Kodein.Builder.TypeBinder binder7 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$8(),
                null, null);
        Function1 function7 = (Function1<NoArgBindingKodein, DownloadTask>) ExamModuleKt::provideDownloadTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$8 token7 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$8();
        binder7.with(new ProviderBinding<>(token7, function7));
        Kodein.Builder.TypeBinder binder8 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$9(),
                null, null);
        Function1 function8 = (Function1<NoArgBindingKodein, SimulationTask>) ExamModuleKt::provideSimulationTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$9 token8 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$9();
        binder8.with(new ProviderBinding<>(token8, function8));
        Kodein.Builder.TypeBinder binder9 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$10(),
                null, null);
        Function1 function9 = (Function1<NoArgBindingKodein, ExamSubjectAnalysisTask>) ExamModuleKt::provideExamSubjectAnalysisTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$10 token9 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$10();
        binder9.with(new ProviderBinding<>(token9, function9));
        // ExamTask is bound last. All eleven groups follow the same four-step pattern, so adding a
        // task means adding a provide* method, both token classes and one more group like these.
        Kodein.Builder.TypeBinder binder10 = builder.Bind(new ExamModuleKt$examModule$lambda$11$$inlined$bind$default$11(),
                null, null);
        Function1 function10 = (Function1<NoArgBindingKodein, ExamTask>) ExamModuleKt::provideExamTask;
        ExamModuleKt$examModule$lambda$11$$inlined$provider$11 token10 = new ExamModuleKt$examModule$lambda$11$$inlined$provider$11();
        binder10.with(new ProviderBinding<>(token10, function10));
        // Unit.INSTANCE is returned because this method stands in for the Kotlin
        // Function1<Kodein.Builder, Unit> that Kodein.Module expects as its init.
        return Unit.INSTANCE;
    }

    /**
     * Used by the first binding group. Where the provide* methods are declared has no effect on
     * binding; only the group order in bindExamTasks matters.
     */
    public static ClassCrossTask provideClassCrossTask(NoArgBindingKodein kodein) {
        return new ClassCrossTask();
    }

    public static PaperAnalysisTask providePaperAnalysisTask(NoArgBindingKodein kodein) {
        return new PaperAnalysisTask();
    }

    public static HistoryExamTask provideHistoryExamTask(NoArgBindingKodein kodein) {
        return new HistoryExamTask();
    }

    public static ScoreReportTask provideScoreReportTask(NoArgBindingKodein kodein) {
        return new ScoreReportTask();
    }

    /**
     * Static accessor that returns the examModule field, for callers that read the module as a
     * property.
     */
    @NotNull
    public static final Kodein.Module getExamModule() {
        return examModule;
    }
}
