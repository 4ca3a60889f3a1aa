/*
 * Stubs every backend answer the loading screen needs, opens it through Screens and pumps the main
 * looper until it finishes. It then checks the order, query and body of each request that reached
 * the stub. BackendRule has order 0, so it wraps Screens: the stub exists before any screen opens
 * and outlives it.
 */
package com.allalix.user.bind

import android.os.Looper
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.user.R
import com.allalix.user.bind.activity.BindLoadingActivity
import com.allalix.yxrequest.task.TASK_IDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After a bind the loading screen polls the user snapshot; once a real (not virtual) child is linked
 * it checks the invitation code the parent registered with, reports the bind task and leaves.
 */
@RunWith(RobolectricTestRunner::class)
class BindLoadingTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun aLinkedChildEndsTheWaitWithTheInviteCheckAndTheBindTask() {
        backend.answer("v2/user-center/user-snapshot.get.json",
                """{"code":0,"msg":"","data":{"linkedStudent":{"studentId":"2024001","isVirtual":0}}}""")
        backend.answer("v3/invitation/invitee-status.get.json", """{"code":0,"msg":"","data":{"type":1}}""")
        backend.answer("v3/grow/task.post.json", """{"code":0,"msg":""}""")
        // The saved code must come back as the invitee-status query, and afterwards it must be
        // gone from the preference.
        CommonSPCache.saveInvitationCode("INV42")

        val activity = screens.open(BindLoadingActivity::class.java)
        // Real sleeps between idles let work that doesn't run on the main looper make progress.
        // The 10-second deadline ends the loop, so a screen that never finishes fails the
        // assertion below instead of hanging the run.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(activity.isFinishing)
        assertEquals(listOf("/v2/user-center/user-snapshot", "/v3/invitation/invitee-status", "/v3/grow/task"),
                stub.received.map { it.path })
        // Index 1 is the invitee-status call, following the order asserted just above.
        assertEquals("invitationCode=INV42", stub.received[1].query)
        // The body holds only the task id, which is the first code of BIND_STU.
        assertEquals("{\"taskId\":${TASK_IDS.BIND_STU.codes[0]}}", stub.bodiesSentTo("/v3/grow/task", "POST").single())
        // After the check the saved code reads back as an empty string.
        assertEquals("", CommonSPCache.getInvitationCode())
    }

    @Test
    fun theLoadingLayoutFitsBesideTheTransparentStatusBar() {
        val activity = screens.open(BindLoadingActivity::class.java)
        assertTrue(activity.findViewById<View>(R.id.rlRoot).fitsSystemWindows)
    }
}
