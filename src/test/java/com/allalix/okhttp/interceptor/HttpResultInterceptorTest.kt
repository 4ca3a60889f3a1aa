/*
 * Drives a real login call through ServiceCreator against a stubbed backend that answers from a
 * file under the rule's data directory. The re-login listener rewrites that file before returning,
 * so the resent request reads the success answer. The interceptor goes onto the shared YxServerAPI
 * instance before init and comes off again after each test.
 */
package com.allalix.okhttp.interceptor

import com.allalix.backendstub.BackendRule
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.YxServerAPI
import com.allalix.yxrequest.users.UsersService
import com.allalix.yxrequest.users.request.LoginReq
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An expired session (code 3001) makes the interceptor that HfsApp installs log in again and
 * send the request once more; the caller gets the second answer.
 */
@RunWith(RobolectricTestRunner::class)
class HttpResultInterceptorTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val dataDir get() = backend.dataDir
    /**
     * Kept in a field so tearDown can remove this exact instance from the shared interceptor list.
     */
    private var interceptor: HttpResultInterceptor? = null

    @After
    fun tearDown() {
        // YxServerAPI is a process-wide instance; without this, the interceptor would stay
        // installed for later tests in the same run.
        YxServerAPI.getInstance().applicationInterceptors.remove(interceptor)
    }

    @Test
    fun anExpiredSessionIsRenewedAndTheRequestSentAgain() {
        // The file name pairs the login path with POST, matching the requests counted at the end.
        val answer = File(dataDir, "v2/users/sessions.post.json").apply { parentFile!!.mkdirs() }
        answer.writeText("""{"code":3001,"msg":"session expired"}""")
        var reLogins = 0
        // The counter proves the listener ran exactly once, and the rewrite gives the resend code
        // 0 with a user id.
        val reLogin = HttpResultInterceptor.ReLoginListener {
            reLogins++
            answer.writeText("""{"code":0,"msg":"","data":{"userId":"u-1"}}""")
            true
        }
        interceptor = HttpResultInterceptor(reLogin, null, null)
        YxServerAPI.getInstance().addApplicationInterceptor(interceptor).init(RuntimeEnvironment.getApplication())

        val result = ServiceCreator.create(UsersService::class.java)
                .login(LoginReq("parent01", "secret", 2)).blockingFirst()

        assertEquals(1, reLogins)
        assertTrue(result.isSuccess)
        assertEquals("u-1", result.data!!.userId)
        // Two bodies reach the backend: the first login and its resend. The re-login itself
        // happens inside the listener and sends nothing.
        assertEquals(2, stub.bodiesSentTo("/v2/users/sessions").size)
    }
}
