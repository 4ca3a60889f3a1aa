package com.allalix.fudao

import com.allalix.fudao.v3.initStudentSdk
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.curriculum.activity.CurriculumActivity
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.logInAndOpenMain
import com.allalix.hfs4p.homepage.textViews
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
import org.robolectric.shadows.ShadowDialog

/**
 * Entering a class as the program does: the parent's "去上课" on a timetable row goes through LessonApiImpl to FdClassApiImpl
 * (the FdClassApi that FudaoModule finds), which checks the class, takes its token, lets the version check pick the
 * classroom (version -1: v4, any other: v3) and opens that variant's listen-in; a refusal at a stage shows its message.
 */
@RunWith(RobolectricTestRunner::class)
class EnterClassFromTimetableTest {
    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var timetable: CurriculumActivity

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        initStudentSdkV4(app)
        readyDevice(app)
        startTutoringSignedOut(backend)
        val now = System.currentTimeMillis() // a lesson going on now (the row lists the day's lessons, its button works then)
        backend.answer("v3/lessons/timetable.json", """{"code":0,"data":[{"id":"t1","key":"k1","lessonType":2,
            "startTime":$now,"endTime":${now + 3600_000},"studentName":"小明","subject":2,"teacherId":"teacher-1",
            "teacherFamilyName":"王"}]}""")
        backend.answer("v1/classroom/check.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/classroom/token.json", """{"code":0,"data":{"token":"lt-1","lessonName":"数学课","lessonSubject":2,"teacherFamilyName":"王"}}""")
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        val main = logInAndOpenMain(app).get()
        ARouter.getInstance().build("/fd_lesson/curriculumActivity").navigation(main)
        val intent = awaitStart {
            generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == CurriculumActivity::class.java.name }
        }
        timetable = Robolectric.buildActivity(CurriculumActivity::class.java, intent).setup().get()
        idleUntil("the lesson is listed") { listenIn() != null }
    }

    @After
    fun tearDown() {
        signOutRtm()
        YxFudao.release()
        com.allalix.fudao.v4.YxFudao.release()
        resetRtm()
        endTutoringLogin()
    }

    /** The row's "去上课" (on the parent's phone the student's timetable words it 去旁听). */
    private fun listenIn() = timetable.findViewById<TextView>(R.id.connectTv)?.takeIf { it.isEnabled }

    /** Taps the row's button with the version check answering [version]; the screen the classroom then starts. */
    private fun listenInOn(version: String): String {
        backend.answer("v1/client/version.json", version)
        Thread.sleep(1_100) // the row and the launcher take one tap a second
        listenIn()!!.performClick()
        return awaitStart {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.contains("Attend") == true }
        }.component!!.className
    }

    private fun shows(message: String) = ShadowDialog.getShownDialogs().any { dialog ->
        dialog.isShowing && textViews(dialog.window!!.decorView).any { it.text.toString() == message }
    }

    @Test
    fun theParentsRowListensInOnTheClassroomTheVersionCheckPicks() {
        assertEquals(com.allalix.fudaoagora.corev3.attend.FudaoAttendActivity::class.java.name,
                listenInOn("""{"code":0,"data":{"version":3,"upgrade":0}}"""))
        val check = backend.stub.received.last { it.path == "/v1/classroom/check" }
        assertTrue(check.body, check.body.contains("teacher-1"))
        assertEquals(com.allalix.fudaoagora.corev4.attend.FudaoAttendActivity::class.java.name,
                listenInOn("""{"code":0,"data":{"version":-1,"upgrade":0}}"""))
    }

    @Test
    fun aRefusedStageShowsItsMessageAndOpensNoClassroom() {
        // the class is over: the check refuses with 5002, which a parent reads as no listening in
        backend.answer("v1/classroom/check.post.json", """{"code":5002,"msg":"over"}""")
        Thread.sleep(1_100)
        listenIn()!!.performClick()
        idleUntil("the check's refusal shows") { shows("该课已下课，不能旁听") }

        // the check passes but the version check refuses: its code is shown in the 200000s
        backend.answer("v1/classroom/check.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/client/version.json", """{"code":5002,"msg":"over"}""")
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        Thread.sleep(1_100)
        listenIn()!!.performClick()
        idleUntil("the version check's refusal shows") { shows("该课已结束（205002），不可以再次进入该课") }
        assertEquals(null, generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.contains("Attend") == true })
    }
}
