/*
 * Drives the teacher's today-lessons fragment under Robolectric against a stubbed backend. Each
 * test stubs the timetable answer, builds the fragment through the router, attaches it to a bare
 * FragmentActivity host and polls until the expected text appears. setUp registers the router on
 * this run's Application and turns the teacher's client on, and tearDown turns it off again. Every
 * timestamp comes from at(), so the stubbed lessons and the expected query range fall on the
 * device's local today or tomorrow.
 */
package com.allalix.fudao.lesson

import android.Manifest
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.teachersClient
import com.allalix.fudao.lesson.fudaoTab.teacher.TeacherLessonsFragment
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.texts
import com.allalix.hfs4p.homepage.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * The timetable, the teacher's side (the teacher's client): today's lessons (/fd_lesson/lessonsFragment) ask the timetable for the whole of today
 * and list the day's lessons under a header, with the contacts' numbers to call.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherLessonsTest {
    /**
     * Order 0 makes this the outer rule, applied before the order-1 rule that is built from it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    /**
     * A getter rather than a stored value, so each read returns the Application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Must run before open(), which builds the fragment through ARouter.
        routeFrom(app)
        // The flag stays set for the whole test; tearDown passes false so it does not carry into
        // later tests.
        teachersClient(true)
    }

    @After
    fun tearDown() = teachersClient(false)

    /**
     * Moves dayOffset days from now and then fixes every clock field down to the millisecond. For
     * example, at(0, 19) is today at 19:00:00.000 and at(1, 19) is tomorrow at the same time, so
     * repeated calls give equal values.
     */
    private fun at(dayOffset: Int, hour: Int, minute: Int = 0, second: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, dayOffset)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Ends exactly one hour (3600_000 ms) after the start, so a 19:00 start is expected to render
     * as 19:00~20:00; the one follower supplies the name and number that the tests look for.
     */
    private fun lesson(start: Long) = """{"id":"t1","key":"k1","lessonType":2,"startTime":$start,"endTime":${start + 3600_000},
        "studentName":"小红","followers":[{"type":4,"name":"李","phone":"13900001111"}]}"""

    /**
     * commitNow attaches the fragment synchronously, so its views exist when the host is returned.
     */
    private fun open(): FragmentActivity {
        val fragment = ARouter.getInstance().build("/fd_lesson/lessonsFragment").navigation() as TeacherLessonsFragment
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host
    }

    /**
     * Runs a layout pass before collecting the texts, so each call reads the views as they are
     * currently bound.
     */
    private fun shown(host: FragmentActivity): List<String> {
        lay(host.window.decorView)
        return host.window.decorView.texts()
    }

    @Test
    fun theRouteListsTodaysLessonsUnderTheirHeader() {
        backend.answer("v2/lessons/timetable.json", """{"code":0,"data":[${lesson(at(0, 19))}]}""")

        val host = open()
        idleUntil("today's lesson is listed") { shown(host).contains("小红") }
        val texts = shown(host)
        // indexOf gives -1 for a missing text, so this passes only if the header is present and
        // comes before the student's name.
        assertTrue(texts.toString(), texts.indexOf("今日课程") in 0 until texts.indexOf("小红"))
        assertTrue(texts.toString(), texts.containsAll(listOf("正式", "19:00~20:00", "规划:李")))

        // Splits the timetable request's query into a name-to-value map.
        val asked = backend.stub.received.first { it.path == "/v2/lessons/timetable" }.query ?: ""
        val range = asked.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        // The expected range runs from today 00:00:00 to 23:59:59. Integer division by 1000 on
        // both sides compares whole seconds, so any milliseconds in the sent values are ignored.
        assertEquals(listOf(at(0, 0) / 1000, at(0, 23, 59, 59) / 1000),
                listOf(range["startTime"]!!.toLong() / 1000, range["endTime"]!!.toLong() / 1000))
    }

    @Test
    fun onlyTodaysLessonsCountAndAFailedAnswerShowsTheServersMessage() {
        // The only lesson starts tomorrow at 19:00, which is outside today's range, so the empty
        // page is expected instead of the header and row.
        backend.answer("v2/lessons/timetable.json", """{"code":0,"data":[${lesson(at(1, 19))}]}""")
        val host = open()
        idleUntil("the empty page shows") { shown(host).contains("今日没有课~") }
        assertFalse(shown(host).contains("小红") || shown(host).contains("今日课程"))

        // This answer replaces the earlier one, and a fresh fragment is opened so it asks again;
        // the non-zero code leads to the message appearing as a toast.
        backend.answer("v2/lessons/timetable.json", """{"code":5,"msg":"课表暂不可用"}""")
        open()
        idleUntil("the server's message is shown") { ShadowToast.getTextOfLatestToast() == "课表暂不可用" }
    }

    @Test
    fun aContactsNumberIsCalledOnlyAfterTheTeacherConfirms() {
        // Grants CALL_PHONE beforehand, so the only thing the call waits on is the teacher's
        // answer in the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        backend.answer("v2/lessons/timetable.json", """{"code":0,"data":[${lesson(at(0, 19))}]}""")
        val host = open()
        idleUntil("the contact is listed") { shown(host).contains("13900001111") }
        // Both helpers look the view up again on every call, because each click brings up a new
        // dialog.
        fun number() = host.window.decorView.withText("13900001111")!!
        fun answer(button: String) = ShadowDialog.getLatestDialog().window!!.decorView.withText(button)!!.performClick()

        number().performClick()
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains("是否拨打13900001111"))
        // After a cancel and an idle main looper, no activity may have been started.
        answer("取消")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(host).nextStartedActivity)

        number().performClick()
        answer("拨打")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A confirmed call must start ACTION_CALL with the number as a tel: URI.
        val call = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13900001111", call.dataString)
    }
}
