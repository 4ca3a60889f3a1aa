package com.allalix.fudao.version

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.setting.VersionCheckApi
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.routeFrom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The version check that picks a lesson's classroom (FdClassApiImpl.xiaoliuliangCheck: the live-control backend's
 * version -1 is the v4 classroom, any other the v3 one), taken as FdClassApiImpl takes it (ARouter's VersionCheckApi),
 * with the v3 SDK started with the corev3 client log as ClassInit starts it: what the callback gets for a plain
 * answer, for an upgrade with no download address, and for a refused check.
 */
@RunWith(RobolectricTestRunner::class)
class ClassVersionCheckTest {
    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        routeFrom(app)
        initStudentSdk(app)
        YxFudao.config.saveLesson("L1")
    }

    @After
    fun tearDown() {
        YxFudao.release()
    }

    /** What checkUpdateWithCallback hands on for the backend's answer [json] (code, version). */
    private fun check(json: String): Pair<Int, Int> {
        backend.answer("v1/client/version.json", json)
        val activity = Robolectric.buildActivity(YxBaseActivity::class.java).setup().get()
        var result: Pair<Int, Int>? = null
        ARouter.getInstance().navigation(VersionCheckApi::class.java).checkUpdateWithCallback(activity) { code, version ->
            result = code to version
        }
        idleUntil("the version check answers") { result != null }
        return result!!
    }

    @Test
    fun theBackendsVersionReachesTheCallbackAndErrorsCarryTheirCode() {
        // version -1: the v4 classroom; the lesson goes along in the RT-ClientInfo header
        assertEquals(0 to -1, check("""{"code":0,"data":{"version":-1,"upgrade":0}}"""))
        val header = backend.stub.received.last { it.path == "/v1/client/version" }.headers["rt-clientinfo"]!!.single()
        assertTrue(header, header.contains("\"L1\""))
        assertEquals(0 to 3, check("""{"code":0,"data":{"version":3,"upgrade":0}}"""))
        // an upgrade that is due but has nowhere to be downloaded from
        assertEquals(-2 to 3, check("""{"code":0,"data":{"version":3,"upgrade":1,"downloadUrl":""}}"""))
        // a refused check hands on the server's code and no version
        assertEquals(5001 to -9999, check("""{"code":5001,"msg":"课程不存在"}"""))
    }
}
