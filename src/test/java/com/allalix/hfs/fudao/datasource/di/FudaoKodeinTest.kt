package com.allalix.hfs.fudao.datasource.di

import android.app.Application
import android.content.Context
import com.allalix.fudao.common.check.Logged
import com.allalix.fudao.hfs4p.LoginStateImpl
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs4p.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FudaoKodeinTest {

    /**
     * App's start-up (FudaoModule.init) hands its bindings to the module; the module's code then
     * finds them and the module's own caches through every accessor, and a later configuration
     * does not replace the first.
     */
    @Test
    fun appStartHandsItsBindingsToTheModule() {
        KodeinConfig.addConfig {
            bind<Context>() with singleton { Application() }
        }

        assertTrue(appKodein().direct.instance<Context>() is App)
        assertEquals(RuntimeEnvironment.getApplication().packageName, kodeinConfig.direct.instance<AppInfo>().applicationId)
        assertSame(LoginStateImpl, Logged.loginState)
        assertSame(kodein().direct.instance<UserInfoCache>(), kodeinConfig().direct.instance<UserInfoCache>())
    }
}
