package com.allalix.fudao.hfs4p

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.awaitStartOf
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.hfs4p.bind.BindActivity
import com.allalix.fudao.startTutoringSignedOut
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs4p.homepage.MainActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import okhttp3.HttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A /fd_* route taken from the host passes LoginInterceptor, which signs in to the tutoring
 * service with the parent's account (the host's tutoring token) before the screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class FudaoSignInTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val app get() = RuntimeEnvironment.getApplication()
    private val userInfoCache get() = kodeinConfig.direct.instance<UserInfoCache>()

    @Before
    fun setUp() {
        // The module's caches outlive a test (its container keeps the first Application).
        userInfoCache.clearLoginState()
        NetConfig.clearCookies()
    }

    @After
    fun tearDown() {
        endTutoringLogin()
    }

    /** The route as the host takes it: ARouter hands it to LoginInterceptor on its interceptor thread. */
    private fun openBindFrom(main: MainActivity) {
        ARouter.getInstance().build("/fd_hfs4p/bindActivity").navigation(main)
    }

    /** Whether the bind screen was started since the last look (the host's own screens are passed over). */
    private fun bindStarted(main: MainActivity): Boolean {
        while (true) {
            val intent = shadowOf(main).nextStartedActivity ?: return false
            if (intent.component?.className == BindActivity::class.java.name) return true
        }
    }

    @Test
    fun aTutoringRouteSignsInWithTheParentsTokenAndOpensTheScreen() {
        startTutoringSignedOut(backend)
        val main = logInAndOpenMain(app).get()

        bindStarted(main)
        openBindFrom(main)
        // Waits in real time: the sign-in goes through three requests and ARouter's interceptor thread.
        awaitStartOf(main, BindActivity::class.java)

        val login = stub.bodiesSentTo("/v1/users/sessions").single()
        assertTrue(login, login.contains("\"hfsToken\":\"fd-token-1\"") && login.contains("\"userType\":3"))
        assertTrue(userInfoCache.isRoleValid())
        // The session cookie goes with every later call to the tutoring backend.
        assertEquals("sid=sid-9", NetConfig.getCookieHeader(HttpUrl.parse("http://www.service-b.example/v1/lessons")!!))

        // Signed in, the next route opens at once, without a second sign-in.
        openBindFrom(main)
        awaitStartOf(main, BindActivity::class.java)
        assertEquals(1, stub.bodiesSentTo("/v1/users/sessions").size)
    }

    @Test
    fun aSignInTheBackendRefusesStopsTheRouteWithAMessage() {
        startTutoringSignedOut(backend)
        backend.answer("v1/users/sessions.post.json", """{"code":1001,"msg":"登录失败"}""")
        val main = logInAndOpenMain(app).get()

        bindStarted(main)
        openBindFrom(main)
        var opened = false
        idleUntil("the sign-in ends") {
            opened = opened || bindStarted(main)
            opened || ShadowToast.showedToast("发生错误，请尝试重新登录")
        }

        assertFalse("the screen opened without a tutoring sign-in", opened)
        assertEquals(1, stub.bodiesSentTo("/v1/users/sessions").size)
        assertFalse(userInfoCache.isRoleValid())
    }

    @Test
    fun withoutTheParentsTokenTheRouteStopsWithAMessage() {
        val main = logInAndOpenMain(app).get()

        bindStarted(main)
        openBindFrom(main)
        idleUntil("the sign-in fails") { ShadowToast.showedToast("发生错误，请尝试重新登录") }

        assertTrue(stub.bodiesSentTo("/v1/users/sessions").isEmpty())
        assertFalse(userInfoCache.isRoleValid())
        assertFalse(bindStarted(main))
    }
}
