/*
 * Makes the first addConfig builder the base Kodein of kodeinConfig() as a lazily built container,
 * so the block itself runs only when the container is first resolved.
 */
package com.allalix.hfs.fudao.datasource.di

import org.kodein.di.Kodein

object KodeinConfig {
    // Only the first configuration is applied.
    @Volatile
    private var _pendingConfig: Boolean = true

    fun addConfig(config: Kodein.Builder.() -> Unit) {
        if (_pendingConfig) {
            kodeinConfig().setBaseKodein(Kodein.lazy { config() })
            _pendingConfig = false
        }
    }
}
