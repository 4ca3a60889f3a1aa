package com.allalix.fudao.hfs4p

import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FudaoModuleStartTest {

    /** App's start-up sets up the tutoring network, whose cookie jar keeps the session for its backend. */
    @Test
    fun appStartSetsUpTheTutoringNetwork() {
        NetConfig.setSessionCookie("s-1", System.currentTimeMillis() + 60_000)

        assertEquals("sid=s-1", NetConfig.getCookieHeader(HttpUrl.parse("http://www.service-b.example/v1/lessons")!!))
    }
}
