package com.allalix.live

import android.app.Activity
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.hfs4p.homepage.withText
import com.allalix.live.gensee.activity.CourseHomePageActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun today(): Calendar = Calendar.getInstance()

fun dayKey(c: Calendar) = String.format("%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE))

/** Serves two sessions today in the month and, for the day, session 3 of 8 of course c1, which starts in an hour. */
fun BackendRule.answerAComingSession() {
    val start = System.currentTimeMillis() + 3_600_000
    answer("v2/lives/sessions/everyday.json", """{"code":0,"msg":"","data":[{"date":"${dayKey(today())}","count":2}]}""")
    answer("v2/lives/sessions/period.json", """{"code":0,"msg":"","data":[{"sessions":[{"courseId":"c1",
        "courseName":"高一数学寒假班","subject":"数学","isSignedUp":1,"currentSessionNo":3,"totalSessionCount":8,
        "currentSessionStartTime":$start,"currentSessionEndTime":${start + 3_600_000}}]}]}""")
}

/** Taps the session [row] of a session still to come: the dialog says so and its course home button opens c1's home. */
fun tapTheComingSession(page: Activity, row: View) {
    row.performClick()
    val dialog = ShadowDialog.getLatestDialog().window!!.decorView
    assertTrue(dialog.withText("课程尚未开始，请注意上课时间") != null)
    shadowOf(page).clearNextStartedActivities()
    dialog.withText("课程主页")!!.performClick()
    val home = shadowOf(page).nextStartedActivity
    assertEquals(CourseHomePageActivity::class.java.name, home.component!!.className)
    assertEquals("c1", home.getStringExtra(CourseHomePageActivity.EXTRA_COURSE_ID))
}
