package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudao.v4.YxFudao
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerSupervisedRoom
import com.allalix.fudao.micInvitation
import com.allalix.fudao.micReply
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetSingleClick
import com.allalix.fudaoagora.corev4.fudao.ClassSessionHolder
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4.view.FloatSelectView
import liveroom.Control
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.LinkedBlockingQueue

/**
 * Supervising a v4 lesson: SuperviseLauncherImpl (what FdClassApi's openTimeTableLesson starts for a v4 lesson) checks
 * the supervisor's permission, fetches the observe token and joins the room; SuperviseActivity opens on it as
 * audience behind the mask, and the teacher's mic-up invitation, once confirmed, is answered, the mic opens and the
 * mask lifts. A room that is already over ends in its own message; a withdrawn invitation closes, and a refused one
 * is answered as refused while the supervisor stays audience. The settings' feedback sends the questions picked.
 * Back's 确定 (the short exit) leaves without ending the lesson.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SuperviseLessonV4Test {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val teacher = RtmTeacher()
    private lateinit var host: YxBaseActivity
    private var screen: ActivityController<SuperviseActivity>? = null
    private val lesson = TimeTableLesson(id = "S4", lessonId = "T4", studentId = "stu-9", teacherId = "teacher-1")

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        // the launcher's join is guarded by the tutoring module's one-tap check: each test starts with no tap before
        resetSingleClick()
        readyDevice(app)
        backend.answer("v3/basic/classroom/observe-check.post.json", """{"code":0,"data":{}}""")
        backend.answer("v3/basic/classroom/observe-token.json",
                """{"code":0,"data":{"token":"ob-token","lessonName":"数学课","lessonSubject":2,"teacherFamilyName":"王"}}""")
        host = Robolectric.buildActivity(YxBaseActivity::class.java).setup().get()
        FudaoModule.addActivity(host)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        FudaoModule.removeActivity(host)
        endStudentClass(YxFudao::release)
        ClassSessionHolder.reset()
    }

    private fun openTheLesson(): SuperviseActivity {
        answerSupervisedRoom(backend, 94, 1004, "T4")
        SuperviseLauncherImpl().startSupervise(host, lesson)
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SuperviseActivity::class.java.name, started.component!!.className)
        screen = Robolectric.buildActivity(SuperviseActivity::class.java, started).setup()
        // the class's duration shows once the room's heartbeat comes in
        idleUntil("the class's duration shows") {
            textViews(screen!!.get().findViewById(R.id.rootView)).any { it.text == "本节课上课时长：10分钟" }
        }
        return screen!!.get()
    }

    private fun invite(channel: io.agora.rtm.RtmChannel) {
        // the board drops the channel's packets while it syncs: the teacher invites after that
        idleUntil("the board is synced") { ShadowToast.showedToast("同步完成") }
        teacher.invitesUp(channel, 94)
        idleUntil("the invitation shows") { micInvitation()?.isShowing == true }
    }

    /** The lesson opened, the teacher's invitation accepted: the supervisor on the mic, the mask lifted. */
    private fun onTheMic(): SuperviseActivity {
        val channel = teacher.inRoom("94", LinkedBlockingQueue())
        val screen = openTheLesson()
        invite(channel)
        micInvitation()!!.findViewById<View>(com.allalix.hfs4p.R.id.okBtn).performClick()
        idleUntil("the mask lifts") { screen.findViewById<View>(R.id.maskView).visibility == View.GONE }
        return screen
    }

    @Test
    fun theSupervisorWatchesTheV4ClassAndTakesTheMicWhenInvited() {
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val channel = teacher.inRoom("94", teacherHears)

        val screen = openTheLesson()
        // the permission check and the token asked for the timetable lesson
        assertTrue(backend.stub.bodiesSentTo("/v3/basic/classroom/observe-check").single().contains("T4"))
        assertEquals("timetableId=T4", backend.stub.received.single { it.path.endsWith("observe-token") }.query)

        // the supervisor watches as audience: the mask covers the board
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.maskView).visibility)

        // the teacher's invitation in the room's channel (CTR_McInviteUp) is confirmed
        invite(channel)
        micInvitation()!!.findViewById<View>(com.allalix.hfs4p.R.id.okBtn).performClick()

        // the reply goes back to the teacher accepted (CTR_McReplyInvite), the mic opens and the mask lifts
        val reply = micReply(teacherHears)
        assertEquals(Control.McReplyInvite.ReplyResult.Accept, reply.result)
        assertEquals("teacher-1", reply.userName)
        idleUntil("the mask lifts") { screen.findViewById<View>(R.id.maskView).visibility == View.GONE }
        assertTrue(screen.isBroadcaster())
        val opened = backend.waitFor("the mic opens") { backend.stub.bodiesSentTo("/room/open-mc").firstOrNull() }
        assertTrue(opened, opened.contains("94"))
    }

    @Test
    fun aRoomThatIsOverEndsInItsOwnMessage() {
        // the permission and the token are had, but the room answers that the lesson is over (5002)
        backend.answer("room/join.post.json", """{"code":5002,"msg":"closed"}""")
        SuperviseLauncherImpl().startSupervise(host, lesson)
        idleUntil("the lesson-over message shows") {
            ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(com.allalix.hfs4p.R.id.contentTv)?.text == "该课已下课，不能监课" }
        }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aWithdrawnInvitationClosesAndARefusedOneKeepsTheSupervisorListening() {
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val channel = teacher.inRoom("94", teacherHears)
        val screen = openTheLesson()

        // the teacher withdraws the invitation (CTR_McInviteCancel): it closes and the supervisor is told
        invite(channel)
        val withdrawn = micInvitation()!!
        teacher.sends(channel, 1, 109, Control.McInviteCancel.newBuilder().setUserName("stu-1").setFrom("teacher-1").setSessionId(94).build())
        idleUntil("the invitation closes") { !withdrawn.isShowing }
        assertEquals("老师已取消连麦邀请", ShadowToast.getTextOfLatestToast())

        // a new invitation refused: the teacher hears the refusal and the supervisor stays behind the mask
        invite(channel)
        micInvitation()!!.findViewById<View>(com.allalix.hfs4p.R.id.cancelBtn).performClick()
        val reply = micReply(teacherHears)
        assertEquals(Control.McReplyInvite.ReplyResult.Reject, reply.result)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isBroadcaster())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.maskView).visibility)
        assertTrue(backend.stub.bodiesSentTo("/room/open-mc").isEmpty())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun onTheMicTheBoardToolsShowTheirWordsAndActOnAFingersTap() {
        val screen = onTheMic()
        fun tapInItsPopup(tool: View, word: String) {
            tool.tapOnScreen()
            shadowOf(app).latestPopupWindow.contentView.withText(word)!!.tapOnScreen()
        }

        // the dock and rotate tool's 板书停靠 puts the dock's selection on the board
        tapInItsPopup(screen.fudaoView.dockScreenAndRotateImageTool.getView()!!, "板书停靠")
        assertTrue(screen.findViewById<DrawPlate>(R.id.drawPlate).attachView is FloatSelectView)

        // the picture tool's 上次插入的图片 says that no picture was put in yet
        tapInItsPopup(screen.fudaoView.imageSelectTool.getView()!!, "上次插入的图片")
        assertEquals("您还没插入过图片", ShadowToast.getTextOfLatestToast())

        // the resource tool opens the resource picker
        screen.fudaoView.resourceFileTool.getView()!!.tapOnScreen()
        idleUntil("the picker shows") { screen.supportFragmentManager.findFragmentByTag("ResourceFragment") != null }
    }

    @Test
    fun aVideoTurnedOffWhileThePanelIsFoldedIsGoneWhenItOpens() {
        val screen = openTheLesson()
        val videos = screen.attendVideoHelper
        // two remote videos come on and the panel opens on them; the supervisor folds it
        videos.updateUidVideo(7001, true)
        videos.updateUidVideo(7002, true)
        screen.findViewById<View>(R.id.videoClose).performClick()
        // one of them turns its video off, then the tip opens the panel again: only the other's tile shows
        videos.updateUidVideo(7002, false)
        screen.findViewById<View>(R.id.tipsText).performClick()
        assertEquals(1, screen.findViewById<android.view.ViewGroup>(R.id.videoContainer).childCount)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun theSettingsFeedbackTakesTwoQuestionsAndSendsThem() {
        backend.answer("feedback.post.json", """{"code":0,"data":{}}""")
        val screen = openTheLesson()
        fun openTheFeedback(): DialogFragment {
            screen.fudaoView.settingTool.getView()!!.tapOnScreen()
            shadowOf(app).latestPopupWindow.contentView.withText("问题反馈")!!.tapOnScreen()
            return screen.supportFragmentManager.findFragmentByTag("ClassFeedbackDialog") as DialogFragment
        }

        // two questions are picked, a third is refused
        val feedback = openTheFeedback().requireView()
        for (word in listOf("上课中断线", "听不到声音", "看不到课件")) feedback.withText(word)!!.tapOnScreen()
        assertFalse((feedback.withText("看不到课件") as RadioButton).isChecked)
        feedback.withText("提交")!!.tapOnScreen()
        val sent = backend.waitFor("the feedback is sent") { backend.stub.bodiesSentTo("/feedback/").firstOrNull() }
        assertTrue(sent, sent.contains("\"sessionID\":94,\"questions\":[1,2]"))

        // opened again, 取消 closes it
        idleUntil("the sent feedback closes") { screen.supportFragmentManager.findFragmentByTag("ClassFeedbackDialog") == null }
        val again = openTheFeedback()
        again.requireView().withText("取消")!!.tapOnScreen()
        assertFalse(again.isAdded)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun backsConfirmLeavesWithoutEndingTheLesson() {
        val screen = openTheLesson()
        // back as a device sends it: the exit tool's short-exit dialog
        screen.pressBack()
        dialogWith("选择退出后，本节课还可再进入，确认退出课堂？")!!.withText("确定")!!.tapOnScreen()
        // finished at once; ending it (closeFudao) would destroy the session with 正在结束辅导... and finish a second later
        assertTrue(screen.isFinishing)
        assertFalse(ShadowToast.showedToast("正在结束辅导..."))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun aFailedEndOfClassKeepsTheSupervisorInTheRoom() {
        val screen = onTheMic()

        // on the mic, back → 下课 → 确认下课: the backend refuses to end the class (DELETE v3/basic/classroom/)
        backend.answer("v3/basic/classroom.delete.json", """{"code":2,"msg":"fail"}""")
        screen.pressBack()
        tapInDialog("下课")
        tapInDialog("确认下课")
        backend.waitFor("the end of class is asked") { backend.stub.received.firstOrNull { it.method == "DELETE" } }
        idleUntil("正在下课... goes") { dialogWith("正在下课...") == null }
        // the lesson goes on, and so does the supervisor's session in it
        assertTrue(screen.classSession.isOpen())
        assertFalse(screen.isFinishing)
    }
}
