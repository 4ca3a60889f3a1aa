/*
 * Checks that GlideApp.with gives the GlideRequests type, and that load followed by placeholder
 * stays a GlideRequest, so chained options keep that type.
 */
package com.allalix.utils

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlideAppTest {

    @Test
    fun glideAppGivesTheGeneratedRequestTypes() {
        val requests = GlideApp.with(RuntimeEnvironment.getApplication())
        assertTrue(requests is GlideRequests)
        assertTrue(requests.load("file:///x.png").placeholder(0) is GlideRequest<*>)
    }
}
