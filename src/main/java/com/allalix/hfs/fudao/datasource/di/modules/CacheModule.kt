/*
 * Registers the app's cache services in a Kodein dependency module by binding each cache interface
 * to a concrete implementation. A shared YxSP preference store is bound first, and several caches
 * take their constructor arguments through instance(), which looks them up by type in the
 * container this module is imported into. Most bindings are singletons, so each is built once on
 * first request; the two answer caches are multitons keyed by a database name.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.AppointmentClassCache
import com.allalix.hfs.fudao.datasource.channel.cache.ContractConfirmCache
import com.allalix.hfs.fudao.datasource.channel.cache.DoPractiseAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.HomeworkAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.cache.WebViewUrlCache
import com.allalix.hfs.fudao.datasource.channel.cache.impl.AdConfigCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.AppointmentClassCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.ContractConfirmCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.DoPractiseAnswerCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.GlobleConfigCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.HomeworkAnswerCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.TestConfigCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.UserCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.UserInfoCacheImpl
import com.allalix.hfs.fudao.datasource.channel.cache.impl.WebViewUrlCacheImpl
import com.allalix.yxsp.YxSP
import com.allalix.yxsp.YxSPManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.multiton
import org.kodein.di.generic.singleton

/**
 * Passing false as the second argument means an import that re-binds one of these types without
 * declaring an override is rejected.
 */
val cacheModule: Kodein.Module = Kodein.Module("cache", false) {
    // The singleton block runs once, on first request, so the fallback decision is made once and
    // kept for the process lifetime.
    bind<YxSP>() with singleton {
        // Multi-process preferences first; fall back to private mode if that fails
        try {
            YxSPManager.getSP(instance(), "defaultsharepreference", Context.MODE_MULTI_PROCESS)
        } catch (e: Exception) {
            // Reports the caught exception to Bugly without rethrowing; if the private-mode retry
            // also throws, that exception propagates to the caller.
            CrashReport.postCatchedException(e)
            YxSPManager.getSP(instance(), "defaultsharepreference", Context.MODE_PRIVATE)
        }

    }

    bind<UserInfoCache>() with singleton {
        UserInfoCacheImpl(instance())
    }

    bind<GlobleConfigCache>() with singleton {
        GlobleConfigCacheImpl(instance())
    }

    bind<UserCache>() with singleton {
        UserCacheImpl(instance(), instance())
    }
    // A multiton keeps one instance per distinct dbName: two requests for "a" share an object,
    // while "b" gets its own.
    bind<HomeworkAnswerCache>() with multiton { dbName: String ->
        HomeworkAnswerCacheImpl(dbName, instance(), instance())
    }
    bind<DoPractiseAnswerCache>() with multiton { dbName: String ->
        DoPractiseAnswerCacheImpl(dbName, instance(), instance())
    }

    bind<AppointmentClassCache>() with singleton {
        // Takes no injected dependencies.
        AppointmentClassCacheImpl()
    }

    bind<AdConfigCache>() with singleton {
        AdConfigCacheImpl(instance(), instance())
    }

    bind<ContractConfirmCache>() with singleton {
        ContractConfirmCacheImpl(instance())
    }

    bind<WebViewUrlCache>() with singleton {
        WebViewUrlCacheImpl(instance())
    }

    bind<TestConfigCache>() with singleton {
        TestConfigCacheImpl(instance())
    }
}
