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
        if (KodeinConfigKt.getConfigurable().A()) {
            // The API module is registered once, before the first added configuration.
            if (baseModuleLoaded) {
                KodeinConfigKt.getConfigurable().u(KodeinConfig::applyApiModule);
                baseModuleLoaded = false;
            }

            KodeinConfigKt.getConfigurable().u(block);
        }

    }

    public static Unit applyApiModule(Kodein.Builder builder) {
        Kodein.Builder.m(builder, ApiModuleKt.getApiModule(), false, 2, (Object) null);
        return Unit.INSTANCE;
    }
}
