/*
 * Opens the device-check intro fragment through its ARouter path inside an activity and taps the
 * entry that leads to the free teachers page. The intro is given pageContainerId, the id of the
 * view it sits in, and is added with commitNow so that its views can be found at once. Both tests
 * answer the filtered teacher list with one online teacher. The second test builds a bare
 * FragmentActivity, recreates it after the tap, and counts the teacherRv views to check that
 * restored fragments do not stack a second list.
 */
package com.allalix.fudao.bussiness.checkdevice

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.bussiness.teachers.FreeTeachersFragment
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.tapOnScreen
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The device-check intro (/fd_fudao/checkDeviceFragment, nothing in the tree opens it: the test puts it into
 * the main screen as a page host would) leads to the manual check, which lists the free teachers that the backend
 * gives.
 */
@RunWith(RobolectricTestRunner::class)
class CheckDeviceIntroTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns the main activity with the intro attached; callers search its views directly.
     */
    private fun openIntro(): androidx.fragment.app.FragmentActivity {
        val main = logInAndOpenMain(app).get()
        // A generated id lets both the fragment transaction and the intro's pageContainerId name
        // this container.
        val page = FrameLayout(main).apply { id = View.generateViewId() }
        main.setContentView(page)
        val intro = ARouter.getInstance().build("/fd_fudao/checkDeviceFragment").withInt("pageContainerId", page.id)
            .navigation() as Fragment
        // commitNow runs the add synchronously, so the intro's views are in the hierarchy when the
        // function returns.
        main.supportFragmentManager.beginTransaction().add(page.id, intro).commitNow()
        return main
    }

    @Test
    fun theManualCheckListsTheFreeTeachers() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[
            {"id":"t1","username":"teacher-1","displayName":"王老师","onlineStatus":2}]}""")
        val main = openIntro()

        // Clicking this view is what moves the intro on to the free teachers page awaited next.
        main.findViewById<View>(R.id.customerServiceLl).performClick()
        idleUntil("the free teachers page shows") { main.supportFragmentManager.fragments.any { it is FreeTeachersFragment && it.isAdded } }
        // This is a lambda, not a value, because the RecyclerView only exists once the free
        // teachers page has inflated. It is looked up again on every poll.
        val rows = { main.findViewById<RecyclerView>(R.id.teacherRv) }
        // Each poll lays out the window so the RecyclerView binds its rows. One child matches the
        // one teacher in the answer.
        idleUntil("the teachers are listed") { lay(main.window.decorView); rows()?.childCount == 1 }
        // The shown name is the answered displayName with 顾问 put in front of it.
        assertEquals("顾问王老师", rows().getChildAt(0).findViewById<TextView>(R.id.teacherNameTv).text.toString())
    }

    /** Turned (the screen recreated), the free teachers page still holds one list, not a second one over it. */
    @Test
    fun theFreeTeachersPageKeepsOnlyOneListOfTeachersWhenTheScreenTurns() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[
            {"id":"t1","username":"teacher-1","displayName":"王老师","onlineStatus":2}]}""")
        // Only the sign-in matters here; the activity it opens is not used.
        logInAndOpenMain(app)
        val screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        // android.R.id.content is the bare activity's own content frame, so the fragment can be
        // restored into the same container after recreate.
        val intro = ARouter.getInstance().build("/fd_fudao/checkDeviceFragment").withInt("pageContainerId", android.R.id.content)
            .navigation() as Fragment
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, intro).commitNow()
        lay(screen.get().window.decorView)
        // tapOnScreen touches the view where it is drawn, which needs the layout done on the line
        // above.
        screen.get().findViewById<View>(R.id.customerServiceLl).tapOnScreen()
        idleUntil("the free teachers page shows") { screen.get().supportFragmentManager.fragments.any { it is FreeTeachersFragment && it.isAdded } }

        // recreate destroys and rebuilds the activity. Its fragment manager then restores the
        // intro and the free teachers page from saved state.
        screen.recreate()
        // Counts the views with id teacherRv anywhere under a view, recursing into every child. A
        // result of 1 means one list; 2 would mean a restored page sitting over a new one.
        fun lists(view: View): Int = (if (view.id == R.id.teacherRv) 1 else 0) +
                ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).sumOf { lists(group.getChildAt(it)) } } ?: 0)
        idleUntil("the teachers are listed") { lay(screen.get().window.decorView); lists(screen.get().window.decorView) > 0 }
        // Once the list is back, the whole window must hold exactly one teacherRv.
        assertEquals(1, lists(screen.get().window.decorView))
    }
}
