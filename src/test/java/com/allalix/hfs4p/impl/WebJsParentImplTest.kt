package com.allalix.hfs4p.impl

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendStub
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.h5.CommonJsInterface
import com.allalix.hfs.room.common.entities.AccountDb
import com.allalix.hfs.room.common.impl.AccountDaoImpl
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.psychology.PsychologyTestActivity
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.enums.LoginType
import com.allalix.yxrequest.users.entity.LoginInfo
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * H-031: the Mine tab's H5 page asks for the psychology assessment; the bridge reaches it through the
 * WebJsApi provider (WebJsParentImpl), which opens the assessment screen, and that screen shows the
 * start page for the status the backend reports.
 */
@RunWith(RobolectricTestRunner::class)
class WebJsParentImplTest {
    private val stub = BackendStub()
    private val dataDir: File = Files.createTempDirectory("backend").toFile()
    private val app = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        AccountDaoImpl.instance.clearAccount()
        HfsCommonPref.setCommonFlag(false)
        System.clearProperty(BaseUrl.BACKEND_PROPERTY)
        stub.stop()
        dataDir.deleteRecursively()
    }

    @Test
    fun psychoAssessmentFromTheMinePageOpensTheAssessmentStartPage() {
        File(dataDir, "v2/psycho-scales/my-scales/latest-status.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"code":0,"msg":"","data":{"no":"p1","status":0,"attendNum":3}}""")
        System.setProperty(BaseUrl.BACKEND_PROPERTY, stub.start(dataDir))
        YxServerAPI.getInstance().init(app)
        // ARouter starts once per JVM and keeps the Application of the first test: give it this one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, app)
        HfsCommonPref.saveLoginInfo(LoginInfo().apply { userId = "u1"; studentId = "s1" })
        AccountDaoImpl.instance.saveAccount(AccountDb("13800000000", "secret", System.currentTimeMillis(), false,
                LoginType.HFS.value, null, "u1"))
        HfsApp.setIsLogin(true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        ARouter.getInstance().build("/app/mainActivity").navigation(app)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        main.findViewById<View>(R.id.id_tab_bottom_my)!!.performClick()
        idleUntil("the mine tab shown") { main.mineFragment?.isVisible == true }

        val bridge = shadowOf(main.mineFragment.webView).getJavascriptInterface("HFS") as CommonJsInterface
        shadowOf(app).clearNextStartedActivities()
        bridge.psychoAssessment()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PsychologyTestActivity::class.java.name, opened.component!!.className)
        val test = Robolectric.buildActivity(PsychologyTestActivity::class.java, opened).setup().also { screens += it }.get()
        idleUntil("the start page for the backend's status") {
            test.startFragment?.view?.findViewById<TextView>(R.id.test_number)?.text?.toString() == "3人测过"
        }
    }
}
