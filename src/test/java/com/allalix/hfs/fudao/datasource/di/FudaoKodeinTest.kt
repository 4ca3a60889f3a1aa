package com.allalix.hfs.fudao.datasource.di

import android.app.Application
import android.content.Context
import com.allalix.fudao.common.check.LoginState
import com.allalix.fudao.common.check.Logged
import com.allalix.fudao.hfs4p.LoginStateImpl
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.Device
import com.allalix.hfs.fudao.datasource.DeviceType
import org.junit.Assert.assertSame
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
     * The host's start-up hands its bindings to the module as FudaoModule.init does; the module's
     * code then finds the running Application through every accessor, and a later configuration
     * does not replace the first.
     */
    @Test
    fun hostBindingsReachTheModuleThroughItsAccessors() {
        val app: Application = RuntimeEnvironment.getApplication()
        val info = AppInfo(app.packageName, "", Device.PHONE, "5.4.1.11", 1, deviceType = DeviceType.ANDROID_HFS_P_PHONE)
        KodeinConfig.addConfig {
            bind<Context>() with singleton { app }
            bind<AppInfo>() with singleton { info }
            bind<LoginState>() with singleton { LoginStateImpl }
        }
        KodeinConfig.addConfig {
            bind<Context>() with singleton { Application() }
        }

        assertSame(app, appKodein().direct.instance<Context>())
        assertSame(info, kodeinConfig.direct.instance<AppInfo>())
        assertSame(LoginStateImpl, Logged.loginState)
    }
}
