/*
 * Kodein module that binds LiveTask to a provider. Each lookup of LiveTask runs provideLiveTask
 * and returns a new instance. The module is built from bindLiveTask when Kodein runs the module's
 * init function.
 */
package com.allalix.live.gensee;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.live.gensee.task.LiveTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class CourseModuleKt {

    @NotNull
    public static final Kodein.Module courseModule = new Kodein.Module(false,
            (Function1<Kodein.Builder, Unit>) CourseModuleKt::bindLiveTask);

    public static Unit bindLiveTask(@NotNull Kodein.Builder builder) {
        // Binds under the LiveTask type token with no tag and no override setting.
        Kodein.Builder.TypeBinder binder = builder.Bind(new CourseModuleLiveTaskType(), null, null);
        Function1 provider = (Function1<NoArgBindingKodein, LiveTask>) CourseModuleKt::provideLiveTask;
        CourseModuleLiveTaskProvider providerType = new CourseModuleLiveTaskProvider();
        binder.with(new ProviderBinding<>(providerType, provider));
        return Unit.INSTANCE;
    }

    /**
     * The kodein argument is not used; each call creates a new LiveTask.
     */
    public static LiveTask provideLiveTask(NoArgBindingKodein kodein) {
        return new LiveTask();
    }

    @NotNull
    public static final Kodein.Module getCourseModule() {
        return courseModule;
    }
}
