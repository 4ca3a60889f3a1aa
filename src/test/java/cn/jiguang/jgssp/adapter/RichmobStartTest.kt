/*
 * Tests that starting the JG host starts the richmob plug-in and, through it, the WJ SDK, which
 * posts one start point to the stubbed track endpoint. It also tests that a second WJ start posts
 * nothing more. setUp clears the process-wide started flags of the host, the WJ SDK and the
 * plug-in so each test starts from scratch. tearDown puts back the default uncaught-exception
 * handler saved before the test.
 */
package cn.jiguang.jgssp.adapter

import cn.jiguang.jgssp.ADJgSdk
import com.allalix.ad.jg.JgAdHelper
import com.allalix.backendstub.BackendRule
import com.wj.mobads.AdInitConfig
import com.wj.mobads.AdSdk
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The JG host starts the richmob plug-in, which starts the WJ mediation SDK and reports that to the WJ server. */
@RunWith(RobolectricTestRunner::class)
class RichmobStartTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun setUp() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        JgAdHelper.INSTANCE.setSdkInitialized(false)
        // Both SDKs start once per process.
        AdSdk.initialized = false
        // The flag is a static field, set here with a null receiver, and it is reached by
        // reflection because the test cannot see it directly.
        val inited = cn.jiguang.jgssp.adapter.richmob.ADSuyiIniter::class.java.getDeclaredField("inited")
        inited.isAccessible = true
        inited.set(null, false)
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun startPoints(): List<JSONObject> {
        // Polls every 20 ms for up to 5 s, because the posts may arrive after the call returns. It
        // gives back the first non-empty batch parsed as JSON, or an empty list once time runs
        // out.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            val bodies = stub.bodiesSentTo("/sylas/sdk/track")
            if (bodies.isNotEmpty()) return bodies.map { JSONObject(it) }
            Thread.sleep(20)
        }
        return emptyList()
    }

    @Test
    fun appStartStartsTheWjSdkThroughTheRichmobPlugin() {
        JgAdHelper.INSTANCE.initSdk(RuntimeEnvironment.getApplication(), "app-key", {}, {})

        // initers is keyed by platform name, and !! fails the test if richmob was never
        // registered.
        assertTrue(ADJgSdk.getInstance().initers["richmob"]!!.isInitSuccess)
        assertTrue(AdSdk.hasInit())
        assertEquals("app-key", AdInitConfig.getAppId())
        val points = startPoints()
        assertEquals(1, points.size)
        assertEquals(1, points[0].getInt("type"))
        assertEquals("app-key", points[0].getString("appId"))
    }

    /** The WJ SDK reports its start once: a second start sends nothing more. */
    @Test
    fun secondStartIsNotReported() {
        val app = RuntimeEnvironment.getApplication()
        AdSdk.init(app, AdInitConfig.Builder().appId("app-key").build())
        AdSdk.init(app, AdInitConfig.Builder().appId("app-key").build())

        assertEquals(1, startPoints().size)
        // startPoints returns as soon as one body is there, so this pause gives a late second post
        // time to land before the count is checked again.
        Thread.sleep(300)
        assertEquals(1, stub.bodiesSentTo("/sylas/sdk/track").size)
    }
}
