/*
 * Builds a Kodein module with provider bindings for KbCommonTask and RaiseBookTask, so each
 * retrieval from a container using the module creates a fresh task through the matching factory
 * method. The module is built once in the static field, and getModule returns that same instance.
 */
package com.allalix.hfs;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.TypeReference;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.hfs.knowledge.task.KbCommonTask;
import com.allalix.hfs.knowledge.task.RaiseBookTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class KnowledgeModuleKt {
    @NotNull
    public static final Kodein.Module module = new Kodein.Module(false, (Function1<Kodein.Builder, Unit>) KnowledgeModuleKt::registerBindings);

    /**
     * Runs when the module is applied to a builder. Each type is bound with no tag, and the
     * anonymous TypeReference subclasses keep the generic type available for Kodein's lookup.
     */
    public static Unit registerBindings(@NotNull Kodein.Builder builder) {
        Kodein.Builder.TypeBinder binder = builder.Bind((TypeReference) (new TypeReference<KbCommonTask>() {
        }), (Object) null, (Boolean) null);
        Function1 creator = (Function1<NoArgBindingKodein, KbCommonTask>) KnowledgeModuleKt::createKbCommonTask;
        binder.with((new ProviderBinding<>(new TypeReference<KbCommonTask>() {
        }, (Function1) creator)));

        binder = builder.Bind((TypeReference) (new TypeReference<RaiseBookTask>() {
        }), (Object) null, (Boolean) null);
        creator = (Function1<NoArgBindingKodein, RaiseBookTask>) KnowledgeModuleKt::createRaiseBookTask;
        binder.with((new ProviderBinding<>(new TypeReference<RaiseBookTask>() {
        }, (Function1) creator)));

        return Unit.INSTANCE;
    }

    /**
     * The injector argument is unused; each call returns a new task.
     */
    public static KbCommonTask createKbCommonTask(NoArgBindingKodein kodein) {
        return new KbCommonTask();
    }

    public static RaiseBookTask createRaiseBookTask(NoArgBindingKodein kodein) {
        return new RaiseBookTask();
    }
    @NotNull
    public static final Kodein.Module getModule() {
        return module;
    }

}
