package com.allalix.hfs.start

import android.app.Activity
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.view.PrivacyDialog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashDecisionTest {

    class Splash : HfsSplashActivity() {
        override fun getAdPlacement() = "placement"
        override fun getAdAppKey() = "app-key"
    }

    class Login : Activity()

    /** The app's route table for the two screens the splash can lead to. */
    class AppRoutes : IRouteRoot {
        override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
            routes["app"] = AppGroup::class.java
        }
    }

    class AppGroup : IRouteGroup {
        override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
            atlas["/app/loginActivity"] = RouteMeta.build(RouteType.ACTIVITY, Login::class.java, "/app/loginActivity", "app", -1, Int.MIN_VALUE)
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startRouterAndDatabase() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        listOf("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
            AppRoutes::class.java.name).forEach { register.invoke(null, it) }
        ARouter.init(app)
        // ARouter starts once per JVM and keeps the Application of the first test: give it this one.
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        context.isAccessible = true
        context.set(null, app)
        // The preference store is a static opened with the first test's context, so it outlives a test.
        HfsCommonPref.savePrivacyAgreed(false)
    }

    @Test
    fun firstStartAsksForPrivacyConsent() {
        Robolectric.buildActivity(Splash::class.java).setup()

        assertTrue(ShadowDialog.getLatestDialog() is PrivacyDialog)
    }
}
