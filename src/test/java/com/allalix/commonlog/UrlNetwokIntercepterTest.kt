/*
 * Checks that UrlNetwokIntercepter sends a request carrying a LogTag header to the release URL
 * registered for that tag in YxLogger's helper, not the debug one, and strips the header before it
 * leaves the client.
 */
package com.allalix.commonlog

import com.allalix.commonlog.upload.UrlConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UrlNetwokIntercepterTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theLogTagPicksTheReleaseHostAndTheTagHeaderIsDropped() {
        server.enqueue(MockResponse().setBody("ok"))
        server.start()
        YxLogger.getInstance().helper.addUrlConfig("url-test", object : UrlConfig {
            override fun getDebugUrl() = "https://debug.example"
            // The release URL has only a scheme and a host, so the request reaches MockWebServer
            // only if the original port, path and query are kept.
            override fun getReleaseUrl() = "http://" + server.hostName
        })
        val client = OkHttpClient.Builder().addInterceptor(UrlNetwokIntercepter()).build()

        client.newCall(Request.Builder()
                .url("https://logs.example:" + server.port + "/upload?x=1")
                .header("LogTag", "url-test")
                .build()).execute().close()

        val recorded = server.takeRequest()
        assertEquals("/upload?x=1", recorded.path)
        assertNull(recorded.getHeader("LogTag"))
    }
}
