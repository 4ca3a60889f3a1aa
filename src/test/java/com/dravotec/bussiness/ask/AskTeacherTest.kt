package com.dravotec.bussiness.ask

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.routeFrom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * F-008: the tutoring service's device check (FudaoApi.openFudao) offers the manual check, which opens the free
 * teachers' list (AfdTeacherListActivity) with its title; the list shows the teachers the backend gives for trial
 * lessons with their state (only an idle one can be called), and an empty answer shows the no-teacher page.
 */
@RunWith(RobolectricTestRunner::class)
class AskTeacherTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        routeFrom(RuntimeEnvironment.getApplication())
    }

    /** Opens the device check's choice from the help centre screen and takes the manual check. */
    private fun openTeacherList(): AfdTeacherListActivity {
        val host = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        ARouter.getInstance().navigation(FudaoApi::class.java).openFudao(host)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.customerServiceLl).performClick()
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(AfdTeacherListActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AfdTeacherListActivity::class.java, started).setup().get()
    }

    @Test
    fun theManualCheckListsTheTrialTeachersWithTheirState() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[
            {"id":"t1","username":"teacher-1","displayName":"王老师","onlineStatus":2},
            {"id":"t2","username":"teacher-2","displayName":"李老师","onlineStatus":3}]}""")

        val screen = openTeacherList()
        val rows = screen.findViewById<RecyclerView>(R.id.teacherRv)
        idleUntil("the teachers are listed") { lay(screen.window.decorView); rows.childCount == 2 }

        assertEquals("人工检测", screen.findViewById<TextView>(R.id.middleTextTv).text.toString())
        assertEquals("顾问王老师", rows.getChildAt(0).findViewById<TextView>(R.id.teacherNameTv).text.toString())
        assertEquals("[空闲]", rows.getChildAt(0).findViewById<TextView>(R.id.stateTv).text.toString())
        assertEquals("[上课中]", rows.getChildAt(1).findViewById<TextView>(R.id.stateTv).text.toString())
        // only an idle teacher can be called
        assertTrue(rows.getChildAt(0).findViewById<View>(R.id.fudaoTv).isEnabled)
        assertFalse(rows.getChildAt(1).findViewById<View>(R.id.fudaoTv).isEnabled)
        val asked = backend.stub.received.first { it.path == "/v1/teachers/filtered-list" }
        assertTrue(asked.toString(), asked.query!!.contains("isTYTeacher=true") && asked.query!!.contains("start=0"))
    }

    @Test
    fun noTeacherShowsTheEmptyPage() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[]}""")

        val screen = openTeacherList()
        idleUntil("the empty page shows") { lay(screen.window.decorView); shows(screen.window.decorView, "暂无老师") }
    }

    private fun shows(view: View, text: String): Boolean = view.isShown && when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
