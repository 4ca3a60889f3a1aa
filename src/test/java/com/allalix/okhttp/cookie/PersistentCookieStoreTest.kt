/*
 * Checks that cookies survive across PersistentCookieStore instances. Each test saves through one
 * store or manager and reads through a fresh one built on the same Robolectric application
 * context, so only what was persisted can come back. All cookies are parsed against the single
 * sessions URL, which makes them host-only cookies for api.example.
 */
package com.allalix.okhttp.cookie

import org.robolectric.RuntimeEnvironment
import okhttp3.Cookie
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersistentCookieStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val url = HttpUrl.get("https://api.example/v2/users/sessions")

    /**
     * Parses the header as if the server at url had sent it; the !! fails the test at once if the
     * header doesn't parse.
     */
    private fun cookie(header: String) = Cookie.parse(url, header)!!

    @Test
    fun cookiesOutliveTheStoreAndGoOnlyToMatchingHosts() {
        // This manager and its store are dropped right after saving, so the manager built next can
        // only answer from what this one persisted.
        OkHttpCookieManager(PersistentCookieStore(context))
                .saveFromResponse(url, listOf(cookie("hfs-session-id=abc; Path=/"), cookie("theme=dark; Max-Age=3600")))

        val manager = OkHttpCookieManager(PersistentCookieStore(context))
        assertEquals(listOf("hfs-session-id=abc", "theme=dark"),
                manager.loadForRequest(url).map { "${it.name()}=${it.value()}" })
        // Neither cookie sets a Domain, so both are bound to api.example and a request to another
        // host gets none.
        assertTrue(manager.loadForRequest(HttpUrl.get("https://other.example/")).isEmpty())
    }

    @Test
    fun anExpiredCookieFromTheServerDeletesTheStoredOne() {
        val store = PersistentCookieStore(context)
        store.add(url, listOf(cookie("hfs-session-id=abc; Path=/")))
        // Max-Age=0 makes the new cookie already expired; it has the same name and path as the
        // stored one.
        store.add(url, listOf(cookie("hfs-session-id=gone; Path=/; Max-Age=0")))

        // A fresh store is read so the deletion must have reached storage, not just memory.
        assertTrue(PersistentCookieStore(context).getCookies().isEmpty())
    }
}
