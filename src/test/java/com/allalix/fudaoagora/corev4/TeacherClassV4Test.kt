package com.allalix.fudaoagora.corev4

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.startStudentClass
import com.allalix.fudao.teachersClient
import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.HeartBeatManager
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.answerOf
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudaoagora.corev4.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.ErrorInfoDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsUserTypeDef
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The v4 classroom's exit, the teacher's side (corev4 FudaoClassActivity on the teacher's client, signed in as a
 * teacher), on a phone held landscape: once the room's heartbeat reaches the lesson's length, 退出课堂 offers 短暂退出
 * and 下课. 短暂退出 only leaves: the class finishes with no evaluation, its session still on until the screen goes.
 * Opened again, back → 下课 → 确认要下课 ends the lesson on the backend, stops the session and shows the teacher's
 * evaluation: its eight error labels lie in whole rows as the form scrolls, one ticked goes in the error report, and
 * 提交 closes the class; the screen then goes without a fault.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' words measured as a device does: they wrap, and so their rows are tall
class TeacherClassV4Test {
    @get:Rule
    val backend = BackendRule()

    private val user get() = kodeinConfig.direct.instance<UserInfoCache>()
    private val screens = mutableListOf<ActivityController<FudaoClassActivity>>()

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        teachersClient(true)
        user.setRole(HfsUserTypeDef.TEACHER) // the role the teacher's sign-in stores; the class reads it
        nativeGraphicsOnTheMainThread()
    }

    @After
    fun tearDown() {
        try {
            screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            endStudentClass(YxFudao::release)
            teachersClient(false)
            user.setRole(null)
        }
    }

    /** The launcher's normal path for a 45-minute lesson, once the heartbeat says it has run 45 minutes. */
    private fun openTheClass(): FudaoClassActivity {
        val room = answerOf(YxFudao.createNormalClassCall("lt-4")) as JoinRoomResp
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FudaoClassActivity.startWithClassInfo(host, room, ClassBasicInfo(endTime = 2_700_000, lessonKey = "lt-4").apply {
            lessonToken = "lt-4"
        })
        screens += Robolectric.buildActivity(FudaoClassActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val classroom = screens.last().get()
        idleUntil("the heartbeat is heard") { textViews(classroom.window.decorView).any { it.text.toString() == "本节课上课时长：45分钟" } }
        return classroom
    }

    @Test
    fun shortExitLeavesAndTheEndOfClassShowsTheTeachersEvaluation() {
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        answerHeartbeat(backend, 2700)
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        backend.answer("v3/basic/classroom.delete.json", """{"code":0,"data":{}}""") // 下课, on the teacher's hosts
        backend.answer("v1/playbacks/get-extend-info/L4.json", """{"code":0,"data":{"needPayDoudou":false,"totalTime":2700,
            "student":"stu-1","teacher":"teacher-1","studentName":"小明","studentFamilyName":"王","teacherName":"李老师","teacherFamilyName":"李"}}""")

        // the exit icon (the corner's settings) → 退出课堂 → 短暂退出
        val first = openTheClass()
        first.fudaoView.settingTool.getView()!!.tapOnScreen()
        shadowOf(first.application).latestPopupWindow.contentView.findViewById<View>(R.id.exit).tapOnScreen()
        tapInDialog("短暂退出")
        assertTrue("短暂退出 leaves", first.isFinishing)
        assertTrue("the session stays on", HeartBeatManager.isClassHeartBeatRunning())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        screens.last().pause().stop().destroy()

        // back → 下课 → 确认要下课: the lesson ends and the teacher's evaluation shows
        val second = openTheClass()
        second.pressBack()
        tapInDialog("下课")
        tapInDialog("确认要下课")
        idleUntil("the teacher's evaluation shows") { ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.scoreRb)?.isShown == true }
        assertTrue(backend.stub.received.any { it.method == "DELETE" && it.query == "token=lt-4" })
        assertFalse(HeartBeatManager.isClassHeartBeatRunning())
        assertFalse(second.isFinishing)

        // all the labels' rows laid out; a drag scrolls the form to the third row, whole, and a finger ticks its label
        val form = dialogWith("本节课评价")!!
        val labels = form.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("the labels laid out", 8, labels.childCount)
        val scroll = generateSequence(labels.parent) { it.parent }.filterIsInstance<ScrollView>().first()
        scroll.dragUpOnScreen(scroll.height.toFloat())
        val third = labels.withText(ErrorInfoDef.parseMsg(ErrorInfoDef.ERROR_SEVEN))!!
        assertTrue("the third row whole on the screen", scroll.placeOnScreen().contains((third.parent as View).placeOnScreen()))
        third.tapOnScreen()

        // stars and a word → 提交 sends the ticked label, closes the class, and its screen goes as Android ends it
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.scoreRb).rating = 4f
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.commentEt).setText("听讲认真，继续努力")
        tapInDialog("提交")
        idleUntil("the class closes") { second.isFinishing }
        idleUntil("the error report is sent") { backend.stub.bodiesSentTo("/v1/playbacks/L4/error-report").isNotEmpty() }
        assertEquals("""{"errReportPoints":[7],"errReportDescription":""}""", backend.stub.bodiesSentTo("/v1/playbacks/L4/error-report").single())
        screens.last().pause().stop().destroy()
    }
}
