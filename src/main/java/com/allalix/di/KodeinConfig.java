package com.allalix.di;

import com.github.salomonbrys.kodein.Kodein;
import com.allalix.di.modules.ApiModuleKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the one-time registration flag and adds caller configuration to the shared container.
 */
public final class KodeinConfig {
    @NotNull
    public static final KodeinConfig instance = new KodeinConfig();
    /**
     * Starts true. The first configure call that passes the check queues the API module and clears
     * this flag, so the module is queued only once.
     */
    public static volatile boolean baseModuleLoaded = true;

    /**
     * Does nothing when A() returns false. Otherwise block is queued after the API module.
     */
    public final void configure(@NotNull Function1<? super Kodein.Builder, Unit> block) {
        if (KodeinConfigKt.getConfigurable().getCanConfigure()) {
            // The API module is registered once, before the first added configuration.
            if (baseModuleLoaded) {
                KodeinConfigKt.getConfigurable().addConfig(KodeinConfig::applyApiModule);
                baseModuleLoaded = false;
            }

            KodeinConfigKt.getConfigurable().addConfig(block);
        }

    }

    public static Unit applyApiModule(Kodein.Builder builder) {
        // Builder.import(module) is not callable from Java (a keyword); running the module's
        // bindings on the builder does the same.
        ApiModuleKt.getApiModule().getInit().invoke(builder);
        return Unit.INSTANCE;
    }
}
