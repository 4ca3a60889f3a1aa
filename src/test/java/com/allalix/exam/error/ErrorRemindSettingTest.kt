/*
 * Drives the review reminder settings screen under Robolectric and checks three results of each
 * tap: the widgets, the values stored in ExamPref, and the next alarm held by the AlarmManager
 * shadow. setUp stores a known starting state (weekly, 20:00, ring off, shake on), so the screen
 * opens with those values. openSettings reaches the screen through its ARouter path, builds it
 * from the intent that navigation started, and keeps the controller so tearDown can destroy it.
 * nextRemind reads the pending alarm back as an hour and minute in GMT+8, plus its repeat
 * interval.
 */
package com.allalix.exam.error

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.ExamPref
import com.allalix.exam.R
import com.allalix.exam.error.activity.ErrorSettingActivity
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.ui.dialog.YxAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.TimeZone

/**
 * The wrong-question review reminder settings (/error/activity/ErrorSettingActivity, no caller in the first
 * commit) store the reminder kind, time, ring and shake, and set or cancel the alarm that opens the reminder screen.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorRemindSettingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the shadow again and sees every alarm set or cancelled since
     * the last read.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * Stays null if a test never opens the screen; the safe calls in tearDown then do nothing.
     */
    private var screen: ActivityController<ErrorSettingActivity>? = null

    @Before
    fun setUp() {
        routeFrom(app)
        // These seeds are what the first test expects to see on open: the weekly radio, "20:00",
        // shake checked and ring unchecked.
        ExamPref.setRemindType(ErrorSettingActivity.REMIND_EVERYWEEK)
        ExamPref.setRemindHour(20)
        ExamPref.setRemindMinute(0)
        ExamPref.setRingEnabled(false)
        ExamPref.setShakeEnabled(true)
    }

    @After
    fun tearDown() {
        // Runs pause, stop, destroy in lifecycle order on the controller that openSettings kept.
        screen?.pause()?.stop()?.destroy()
    }

    private fun openSettings(): ErrorSettingActivity {
        // Clearing first makes the next started activity the one this navigation starts, not one
        // left by earlier work.
        shadowOf(app).clearNextStartedActivities()
        ARouter.getInstance().build("/error/activity/ErrorSettingActivity").navigation(app)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(ErrorSettingActivity::class.java.name, opened.component!!.className)
        // setup() takes the screen through create, start and resume with the routed intent, so it
        // sees any extras the router put in.
        return Robolectric.buildActivity(ErrorSettingActivity::class.java, opened).setup().also { screen = it }.get()
    }

    /** The hour and minute (Beijing time) of the next scheduled reminder and its repeat interval. */
    private fun nextRemind(): Triple<Int, Int, Long> {
        // The !! fails the test when no alarm is pending, for example after the silent choice.
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm's PendingIntent has to open the reminder screen, not just any screen.
        assertEquals("com.allalix.exam.error.activity.ErrorRemindActivity",
                shadowOf(alarm.operation).savedIntent.component!!.className)
        // The zone is fixed at GMT+8 so the hours read back match the stored 20 on any test
        // machine; a trigger at 12:00 UTC reads as 20:00.
        val at = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply { timeInMillis = alarm.triggerAtTime }
        // A reminder time that has already passed today must be moved forward, never scheduled in
        // the past.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())
        return Triple(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), alarm.interval)
    }

    @Test
    fun choosingDailyRemindsEveryDayAndSilentCancelsTheReminder() {
        val settings = openSettings()
        val group = settings.findViewById<RadioGroup>(R.id.rg_remind)
        assertEquals(R.id.rb_everyweek, group.checkedRadioButtonId)
        assertEquals("20:00", settings.findViewById<TextView>(R.id.tv_remind_time).text.toString())
        assertTrue(settings.findViewById<CheckBox>(R.id.cb_shake).isChecked)
        assertFalse(settings.findViewById<CheckBox>(R.id.cb_ring).isChecked)

        // Tapping the row, not the radio button, must check the radio, store the kind and
        // reschedule.
        settings.findViewById<View>(R.id.rl_remind_everyday).performClick()
        assertEquals(R.id.rb_everyday, group.checkedRadioButtonId)
        assertEquals(ErrorSettingActivity.REMIND_EVERYDAY, ExamPref.getRemindType())
        // Daily keeps the stored 20:00 and repeats every INTERVAL_DAY.
        assertEquals(Triple(20, 0, AlarmManager.INTERVAL_DAY), nextRemind())

        // Silent hides the reminder-kind block and cancels the alarm, so nextScheduledAlarm
        // becomes null.
        settings.findViewById<View>(R.id.rl_remind_silent).performClick()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ll_remind_type).visibility)
        assertEquals(ErrorSettingActivity.REMIND_SILENT, ExamPref.getRemindType())
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun aPickedTimeMovesTheWeeklyReminderAndRingAndShakeAreKept() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.rl_remind_time).performClick()
        val dialog = ShadowDialog.getLatestDialog() as YxAlertDialog
        dialog.findViewById<TimePicker>(R.id.timePicker).apply { hour = 7; minute = 5 }
        dialog.getButton(YxAlertDialog.BUTTON_POSITIVE).performClick()

        // Single-digit values are zero-padded: 7 and 5 show as "07:05".
        assertEquals("07:05", settings.findViewById<TextView>(R.id.tv_remind_time).text.toString())
        assertEquals(7, ExamPref.getRemindHour())
        assertEquals(5, ExamPref.getRemindMinute())
        // The weekly kind from setUp stays: the alarm moves to 07:05 and repeats every 7 ×
        // INTERVAL_DAY, which is 604,800,000 ms.
        assertEquals(Triple(7, 5, AlarmManager.INTERVAL_DAY * 7), nextRemind())

        // Each row flips its stored flag: ring goes from false to true, and shake from true to
        // false.
        settings.findViewById<View>(R.id.rl_ring).performClick()
        settings.findViewById<View>(R.id.rl_shake).performClick()
        assertTrue(ExamPref.isRingEnabled())
        assertFalse(ExamPref.isShakeEnabled())
    }
}
