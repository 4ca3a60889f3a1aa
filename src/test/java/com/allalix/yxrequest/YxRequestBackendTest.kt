/*
 * Drives the request layer through BackendRule. A UsersService made by ServiceCreator posts a
 * login that the rule's stub records and answers with canned JSON. The same login with no answer
 * set comes back as an error result, not an exception. A hand-built Retrofit with
 * RxJavaErrorHandleCallAdapterFactory shows that a transport failure in a Flowable of Response
 * also becomes a response whose body carries the error code.
 */
package com.allalix.yxrequest

import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.Screens
import org.junit.Rule
import com.allalix.network.BaseUrl
import com.allalix.network.RxJavaErrorHandleCallAdapterFactory
import com.allalix.network.YxHttpResult
import com.allalix.yxrequest.users.UsersService
import com.allalix.yxrequest.users.request.LoginReq
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.reactivex.Flowable
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * A yxrequest service made the way the app makes it (YxServerAPI.init, then ServiceCreator)
 * reaches the backend stand-in that BaseUrl's setting points every host at.
 */
@RunWith(RobolectricTestRunner::class)
class YxRequestBackendTest {
    /**
     * Order 0 is the outer rule, so the backend is ready before Screens starts and is torn down
     * after it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun loginReachesTheStandInAndParsesTheResult() {
        backend.answer("v2/users/sessions.post.json", """{"code":0,"msg":"","data":{"userId":"u-1","loginName":"parent01","roleType":2}}""")

        // blockingFirst waits for the first emission, which is the parsed result.
        val result = ServiceCreator.create(UsersService::class.java)
                .login(LoginReq("parent01", "secret", 2)).blockingFirst()

        assertTrue(result.isSuccess)
        assertEquals("u-1", result.data!!.userId)
        // single() proves the login sent exactly one request.
        val sent = stub.received.single()
        // The host the stub saw shows that the service's base URL was pointed at it.
        assertEquals("backend.example", sent.host)
        assertTrue(sent.body.contains("\"loginName\":\"parent01\""))
        assertTrue(sent.headers.getValue("user-agent").single().startsWith("YX Android"))
    }

    @Test
    fun aFailedCallBecomesAnErrorResult() {
        // No answer is set for the sessions path in this test, so the call fails, and the result
        // below is what that failure maps to.
        val result = ServiceCreator.create(UsersService::class.java)
                .login(LoginReq("parent01", "secret", 2)).blockingFirst()

        assertFalse(result.isSuccess)
        // Code -1 and the fixed message are what the failed call yields instead of an error
        // signal.
        assertEquals(-1, result.code)
        assertEquals("数据或网络异常,请稍后再试!", result.msg)
    }

    interface ResponseService {
        @GET("v2/users/sessions")
        fun session(): Flowable<Response<YxHttpResult<Any>>>
    }

    @Test
    fun aFailedFlowableOfResponseBecomesAResponseWithTheErrorResult() {
        // The interceptor throws before any network work, so every call fails with this
        // IOException.
        val offline = OkHttpClient.Builder().addInterceptor { throw IOException("offline") }.build()
        val service = Retrofit.Builder().baseUrl("http://backend.example/").client(offline)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaErrorHandleCallAdapterFactory.createDefault())
                .build().create(ResponseService::class.java)

        // The adapter turns the failure into a Response emitted normally, so blockingFirst returns
        // instead of throwing.
        val response: Response<YxHttpResult<Any>> = service.session().blockingFirst()

        assertEquals(YxHttpResult.ERROR_CODE, response.body()!!.code)
    }
}
