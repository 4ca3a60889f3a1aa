/*
 * Walks the wrong-question book against a backend that serves canned JSON for each path, with
 * activities opened through Screens. setUp signs in, clears the stored wrong subjects, turns on
 * the daily reminder, and serves two subjects: maths unlocked and Chinese locked. The first test
 * follows the path from the reminder alarm to the reminder screen, then to the book, then to the
 * consume screen for the locked subject and to the question list for the unlocked one. The other
 * two tests check that a subject missing from the unlock map counts as locked, and that recreating
 * the book leaves a single subject-list fragment.
 */
package com.allalix.exam.error

import android.app.AlarmManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.ExamPref
import com.allalix.exam.R
import com.allalix.exam.error.activity.ErrorItemListActivity
import com.allalix.exam.error.activity.ErrorRemindActivity
import com.allalix.exam.error.activity.ErrorSettingActivity
import com.allalix.exam.error.activity.ErrorSubjectListActivity
import com.allalix.exam.error.fragment.ErrorSubjectListFragment
import com.allalix.exam.recycler
import com.allalix.hfs.room.student.impl.WrongSubjectImpl
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logOut
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.saveLogin
import com.allalix.user.exchange.activity.CreditConsumeActivity
import com.allalix.yxrequest.enums.VirtualGoodCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The review reminder's alarm opens the reminder screen, whose button opens the wrong-question book;
 * the book shows the subjects the backend serves, an unlocked subject opens its wrong questions, a locked one
 * opens the consume screen to unlock it, and the parent's unlock button shows while subjects stay locked.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorSubjectListTest {
    /**
     * With order 0 the backend rule is the outer one: it is ready before Screens opens anything
     * and is torn down after.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        saveLogin()
        // Removes stored wrong subjects, so only the two that the backend serves can fill the list
        // the tests count.
        WrongSubjectImpl.deleteAll()
        // Daily makes ErrorUtils.updateRemind schedule the alarm the first test reads back.
        ExamPref.setRemindType(ErrorSettingActivity.REMIND_EVERYDAY)
        ExamPref.setShakeEnabled(false)
        // Maths is true and Chinese false in the unlock map, so position 1 must show its lock and
        // position 0 must not.
        backend.answer("v2/wrong-items/unlock-status.json", """{"code":0,"msg":"",
            "data":{"memberOnly":"1","unlockedSubjectNumber":1,"subject":{"数学":true,"语文":false}}}""")
        // The order of the overview array fixes the adapter positions: maths at 0 and Chinese at
        // 1.
        backend.answer("v2/wrong-items/overview.json", """{"code":0,"msg":"","data":[
            {"subject":"数学","noReview":2,"rank":"1","semesterList":[{"name":"高一上","wrongNum":2,"reviewNum":0}]},
            {"subject":"语文","noReview":3,"rank":"2","semesterList":[{"name":"高一上","wrongNum":3,"reviewNum":0}]}]}""")
        backend.answer("v2/practices/weak-knowledges.json", """{"code":0,"msg":"","data":[]}""")
    }

    @After
    fun tearDown() {
        // Undoes saveLogin from setUp, so the next test starts signed out.
        logOut()
    }

    @Test
    fun theRemindersButtonOpensTheBookAndAnUnlockedSubjectOpensItsQuestions() {
        // Schedules the alarm from the stored daily kind; its saved intent is then opened the way
        // the alarm would open it.
        ErrorUtils.updateRemind(app)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val remindIntent = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
        val remind = screens.open(ErrorRemindActivity::class.java, remindIntent)
        // The reminder shows its time as two two-digit fields, such as 08:05.
        assertTrue(remind.findViewById<TextView>(R.id.tv_time).text.matches(Regex("\\d\\d:\\d\\d")))

        shadowOf(app).clearNextStartedActivities()
        remind.findViewById<View>(R.id.btn_review).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ErrorSubjectListActivity::class.java.name, opened.component!!.className)
        // The reminder screen closes itself once it has opened the book.
        assertTrue(remind.isFinishing)

        val book = screens.open(ErrorSubjectListActivity::class.java, opened)
        val pager = book.findViewById<ViewPager>(R.id.view_pager)
        // The recycler sits inside the pager's page, so the wait lasts until the page exists and
        // its adapter holds both subjects.
        idleUntil("the subjects are shown") { pager.recycler()?.adapter?.itemCount == 2 }
        val subjects = pager.recycler()!!
        // Lays the list out, so findViewHolderForAdapterPosition has holders to return.
        lay(subjects)
        // The parent's unlock button appears only after the unlock status arrives, while a subject
        // is still locked.
        idleUntil("the unlock button is shown") {
            book.findViewById<View>(R.id.tv_parent_unlock).visibility == View.VISIBLE
        }

        val chinese = subjects.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("语文", chinese.findViewById<TextView>(R.id.tv_subject_name).text.toString())
        assertEquals(View.VISIBLE, chinese.findViewById<View>(R.id.lock_status_ll).visibility)
        // The locked subject is started for a result from the book itself, so it is read from the
        // book's shadow and not the application's.
        chinese.findViewById<View>(R.id.ll_error_subject).performClick()
        val unlock = shadowOf(book).nextStartedActivityForResult.intent
        assertEquals(CreditConsumeActivity::class.java.name, unlock.component!!.className)
        // The consume screen gets told which goods to unlock through the "goodCode" extra.
        assertEquals(VirtualGoodCode.FUNCTION_CUOTIBEN_UNLOCK, unlock.getSerializableExtra("goodCode"))

        val maths = subjects.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2道错题", maths.findViewById<TextView>(R.id.tv_error_count).text.toString())
        assertEquals(View.GONE, maths.findViewById<View>(R.id.lock_status_ll).visibility)
        // Cleared again, because the unlocked subject starts its list through the application.
        shadowOf(app).clearNextStartedActivities()
        maths.findViewById<View>(R.id.ll_error_subject).performClick()
        val list = shadowOf(app).nextStartedActivity
        assertEquals(ErrorItemListActivity::class.java.name, list.component!!.className)
        // The question list learns its subject only from this extra.
        assertEquals("数学", list.getStringExtra(ErrorItemListActivity.EXTRA_SUBJECT_NAME))
    }

    @Test
    fun aSubjectTheUnlockStatusLeavesOutShowsLocked() {
        // Replaces the answer from setUp: Chinese is absent from the map rather than false, and it
        // still has to show as locked.
        backend.answer("v2/wrong-items/unlock-status.json", """{"code":0,"msg":"",
            "data":{"memberOnly":"1","unlockedSubjectNumber":1,"subject":{"数学":true}}}""")
        val book = screens.openStarted(ErrorSubjectListActivity::class.java) {
            ARouter.getInstance().build("/error/ErrorSubjectListActivity").navigation(app)
        }
        val pager = book.findViewById<ViewPager>(R.id.view_pager)
        idleUntil("the subjects are shown") { pager.recycler()?.adapter?.itemCount == 2 }
        val subjects = pager.recycler()!!
        idleUntil("the unlock button is shown") {
            book.findViewById<View>(R.id.tv_parent_unlock).visibility == View.VISIBLE
        }
        // Layout follows the button wait here; the view holders are only read after it.
        lay(subjects)
        val chinese = subjects.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("语文", chinese.findViewById<TextView>(R.id.tv_subject_name).text.toString())
        assertEquals(View.VISIBLE, chinese.findViewById<View>(R.id.lock_status_ll).visibility)
        val maths = subjects.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, maths.findViewById<View>(R.id.lock_status_ll).visibility)
    }

    @Test
    fun theBookRecreatedShowsOneSubjectList() {
        shadowOf(app).clearNextStartedActivities()
        ARouter.getInstance().build("/error/ErrorSubjectListActivity").navigation(app)
        val opened = awaitStart { shadowOf(app).nextStartedActivity }
        // Built by hand rather than through screens.open, so the controller can be recreated.
        val controller = Robolectric.buildActivity(ErrorSubjectListActivity::class.java, opened).setup()
        // Added to the controllers Screens holds, alongside the ones it opened itself.
        screens.opened += controller
        // Recreation destroys the activity and builds it again; the fragment manager restores its
        // fragments, so the activity must not add another list on top.
        controller.recreate()
        val book = controller.get()
        val pager = book.findViewById<ViewPager>(R.id.view_pager)
        idleUntil("the subjects are shown") { pager.recycler()?.adapter?.itemCount == 2 }
        // Exactly one list fragment must survive the recreation.
        assertEquals(1, book.supportFragmentManager.fragments.count { it is ErrorSubjectListFragment })
    }
}
