package com.allalix.yxrequest

import com.allalix.backendstub.BackendRule
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import com.allalix.network.BaseUrl
import com.allalix.yxrequest.users.UsersService
import com.allalix.yxrequest.users.request.LoginReq
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A yxrequest service made the way the app makes it (YxServerAPI.init, then ServiceCreator)
 * reaches the backend stand-in that BaseUrl's setting points every host at.
 */
@RunWith(RobolectricTestRunner::class)
class YxRequestBackendTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private val dataDir get() = backend.dataDir

    @Before
    fun setUp() {
        YxServerAPI.getInstance().init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun loginReachesTheStandInAndParsesTheResult() {
        File(dataDir, "v2/users/sessions.post.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"code":0,"msg":"","data":{"userId":"u-1","loginName":"parent01","roleType":2}}""")

        val result = ServiceCreator.create(UsersService::class.java)
                .login(LoginReq("parent01", "secret", 2)).blockingFirst()

        assertTrue(result.isSuccess)
        assertEquals("u-1", result.data!!.userId)
        val sent = stub.received.single()
        assertEquals("backend.example", sent.host)
        assertTrue(sent.body.contains("\"loginName\":\"parent01\""))
        assertTrue(sent.headers.getValue("user-agent").single().startsWith("YX Android"))
    }

    @Test
    fun aFailedCallBecomesAnErrorResult() {
        val result = ServiceCreator.create(UsersService::class.java)
                .login(LoginReq("parent01", "secret", 2)).blockingFirst()

        assertFalse(result.isSuccess)
        assertEquals(-1, result.code)
        assertEquals("数据或网络异常,请稍后再试!", result.msg)
    }
}
