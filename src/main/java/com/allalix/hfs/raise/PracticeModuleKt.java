/*
 * Declares a Kodein module that makes ImprovePlanTask, PracticesTask and RaiseTask available for
 * injection. The module object is created once when the class loads, with initPracticeModule as
 * its body; Kodein runs that body when the module is imported, binding each task type to a
 * provider that calls the matching provide method. Because the bindings are providers, every
 * retrieval hands out a new task instance.
 */
package com.allalix.hfs.raise;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.TypeReference;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.hfs.raise.task.ImprovePlanTask;
import com.allalix.hfs.raise.task.PracticesTask;
import com.allalix.hfs.raise.task.RaiseTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PracticeModuleKt {
    @NotNull
    public static final Kodein.Module practiceModule = new Kodein.Module(false,
            (Function1<Kodein.Builder, Unit>) PracticeModuleKt::initPracticeModule);

    /**
     * The Kodein argument is not used; each call just constructs a task.
     */
    public static RaiseTask provideRaiseTask(NoArgBindingKodein kodein) {
        return new RaiseTask();
    }

    public static PracticesTask providePracticesTask(NoArgBindingKodein kodein) {
        return new PracticesTask();
    }

    // registers a provider binding for each practice task
    public static Unit initPracticeModule(Kodein.Builder builder) {
        // Passing null as the tag binds the plain type, so lookups by type alone resolve to this
        // binding.
        Kodein.Builder.TypeBinder improvePlanBinder = builder.Bind(new TypeReference<ImprovePlanTask>() {},
                null, null);
        Function1<NoArgBindingKodein, ImprovePlanTask> improvePlanCreator = PracticeModuleKt::provideImprovePlanTask;
        improvePlanBinder.with(new ProviderBinding<>(new TypeReference<ImprovePlanTask>() {}, improvePlanCreator));
        Kodein.Builder.TypeBinder practicesBinder = builder.Bind(new TypeReference<PracticesTask>() {},
                null, null);
        Function1<NoArgBindingKodein, PracticesTask> practicesCreator = PracticeModuleKt::providePracticesTask;
        practicesBinder.with(new ProviderBinding<>(new TypeReference<PracticesTask>() {}, practicesCreator));
        Kodein.Builder.TypeBinder raiseBinder = builder.Bind(new TypeReference<RaiseTask>() {},
                null, null);
        Function1<NoArgBindingKodein, RaiseTask> raiseCreator = PracticeModuleKt::provideRaiseTask;
        raiseBinder.with(new ProviderBinding<>(new TypeReference<RaiseTask>() {}, raiseCreator));
        // Returning Unit matches the Function1 signature that the module constructor takes as its
        // body.
        return Unit.INSTANCE;
    }

    public static ImprovePlanTask provideImprovePlanTask(NoArgBindingKodein kodein) {
        return new ImprovePlanTask();
    }

    @NotNull
    public static final Kodein.Module getPracticeModule() {
        return practiceModule;
    }
}
