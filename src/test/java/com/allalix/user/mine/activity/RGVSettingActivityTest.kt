/*
 * Opens RGVSettingActivity against stubbed answers for the book tree, the profile read and write,
 * and the growth task. The tree holds one period, one subject, one press version and one book,
 * plus two grades, so the screen's defaults are predictable: 七年级 is preselected and there is only
 * one book path to send. The profile read is answered again before saving, so the refresh that
 * follows the save stores a profile with grade 七年级 in the SP cache.
 */
package com.allalix.user.mine.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The grade and textbook screen offers the book tree with the first grade preselected;
 * saving sends the chosen grade and books, keeps the refreshed profile, reports the growth task and
 * closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class RGVSettingActivityTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val stub get() = backend.stub

    @Test
    fun savingTheGradeAndBooksStoresTheProfileAndReportsTheTask() {
        // Nested as period 初中, subject 数学, press version 人教版, then book 七年级上 with id 11; the
        // grades list names the same period.
        backend.answer("kb_api/v2/books.get.json", """{"code":0,"msg":"","data":{
                "book":{"children":[{"name":"初中","children":[{"name":"数学","children":[
                    {"name":"人教版","children":[{"name":"七年级上","id":11}]}]}]}]},
                "grades":[{"name":"初中","grades":["七年级","八年级"]}]}}""")
        // With an empty profile the screen falls back to the first grade listed, 七年级 out of 七年级
        // and 八年级, as the assertion below expects.
        backend.answer("tiku_api_proxy/v1/books/profile.get.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("tiku_api_proxy/v1/books/profile.post.json", """{"code":0,"msg":"","data":{}}""")
        backend.answer("v3/grow/task.post.json", """{"code":0,"msg":""}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), RGVSettingActivity::class.java)
        val activity = screens.open(RGVSettingActivity::class.java, intent)
        idleUntil("the grades") { activity.gradeAdapter.data.isNotEmpty() }
        assertEquals("七年级", activity.gradeAdapter.selectedGrade)

        // The profile read after the save now returns the grade, and that is what reaches
        // StudentInfoSPCache.
        backend.answer("tiku_api_proxy/v1/books/profile.get.json",
                """{"code":0,"msg":"","data":{"book_profile":{"grade":"七年级","period":"初中"}}}""")
        activity.findViewById<View>(R.id.btnSave).performClick()
        // Waits through the whole save chain, which ends with the screen finishing.
        idleUntil("the screen closes") { activity.isFinishing }

        // single() also fails if the profile was posted twice or not at all.
        val sent = stub.bodiesSentTo("/tiku_api_proxy/v1/books/profile").single()
        // Each level of the one book path must be in the body: grade, subject, press version and
        // book id 11; the body is the failure message.
        assertTrue(sent, listOf("\"grade\":\"七年级\"", "\"subject\":\"数学\"", "\"press_version\":\"人教版\"", "\"id\":11")
                .all { sent.contains(it) })
        assertEquals("七年级", StudentInfoSPCache.getBookProfileReq().bookProfile.grade)
        // Exactly one growth-task report goes out per save.
        assertEquals(1, stub.bodiesSentTo("/v3/grow/task").size)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
