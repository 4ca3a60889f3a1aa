package com.allalix.hfs.fudao.datasource.di

import com.allalix.hfs.fudao.datasource.di.modules.apiModule
import com.allalix.hfs.fudao.datasource.di.modules.cacheModule
import com.allalix.hfs.fudao.datasource.di.modules.dsModule
import com.allalix.hfs.fudao.datasource.di.modules.getDbModule
import com.allalix.hfs.fudao.datasource.di.modules.repositoryModule
import com.allalix.hfs.fudao.datasource.di.modules.serviceModule
import org.kodein.di.Kodein
import org.kodein.di.KodeinContainer

/**
 * The tutoring module's one Kodein container. The host's start-up hands in its bindings (the
 * running Application as Context, AppInfo, LoginState) through [KodeinConfig.addConfig]; the
 * container extends them with the module's own bindings (its caches, the backend's services, the
 * data sources (dsModule and repositoryModule) and the Room database's DAOs; apiModule, the coupon, smart-plan and capsule services). Resolving anything before
 * that fails.
 */
class FudaoKodein internal constructor() : Kodein {
    @Volatile
    private var current: Kodein? = null

    fun setBaseKodein(base: Kodein) {
        current = Kodein.lazy {
            extend(base)
            import(cacheModule)
            import(serviceModule)
            import(apiModule)
            import(dsModule)
            import(repositoryModule)
            import(getDbModule())
        }
    }

    override val container: KodeinContainer
        get() = (current ?: throw IllegalStateException("fudao Kodein used before KodeinConfig.addConfig")).container
}

private val fudaoContainer = FudaoKodein()

// The module's code reaches the container under several names, as a property and as a function;
// all of them are the same container.
val kodeinConfig: FudaoKodein
    get() = fudaoContainer

fun kodeinConfig(): FudaoKodein = fudaoContainer

val appKodein: Kodein
    get() = fudaoContainer

fun appKodein(): Kodein = fudaoContainer

val kodein: Kodein
    get() = fudaoContainer

fun kodein(): Kodein = fudaoContainer

val fudaoKodein: Kodein
    get() = fudaoContainer

fun fudaoKodein(): Kodein = fudaoContainer

fun globalKodein(): Kodein = fudaoContainer

fun dataSourceKodein(): Kodein = fudaoContainer

fun kodeinAware(): Kodein = fudaoContainer

fun di(): Kodein = fudaoContainer
