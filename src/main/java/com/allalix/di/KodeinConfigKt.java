/*
 * Holds the one ConfigurableKodein container for the di package, created when the class loads and
 * returned by a static getter.
 */
package com.allalix.di;

import com.github.salomonbrys.kodein.conf.ConfigurableKodein;

import org.jetbrains.annotations.NotNull;

public final class KodeinConfigKt {
    @NotNull
    public static final ConfigurableKodein configurable = new ConfigurableKodein();

    @NotNull
    public static final ConfigurableKodein getConfigurable() {
        return configurable;
    }
}
