/*
 * Plays the teacher's side of ending a v3 class. setUp answers the room, a heartbeat at the
 * lesson's full length, the board sync, the classroom delete and the playback info, then gives the
 * cache the teacher's role. The test launches the class, waits for the duration text, then walks
 * back → 下课 → 确认要下课 to the evaluation dialog. The activity controller is kept in a field so
 * tearDown can destroy it if the test stops early. tearDown idles the main looper before the SDK
 * is released and the login ended.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.app.Application
import android.os.Looper
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.readyDevice
import com.allalix.fudao.readyForClass
import com.allalix.fudao.startStudentClass
import com.allalix.fudao.teachersClient
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The teacher ends a v3 class (corev3 FudaoClassActivity, entered as FdClassApiImpl's teacher branch launches it):
 * once the room's heartbeat reaches the lesson's length, back offers 短暂退出 and 下课; 下课 → 确认要下课 ends the
 * lesson, shows the teacher's evaluation and the class screen, its session closed by the lesson's end, goes without
 * an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
class TeacherExitV3Test {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set to null once the test has destroyed the screen itself, so tearDown's destroy runs only
     * when the test stopped before that point.
     */
    private var screen: ActivityController<FudaoClassActivity>? = null

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        readyDevice(app)
        answerRoom(backend, 77, "lt-1", 1001, "L1", observer = null)
        // 1500 seconds is 25 minutes, the 本节课上课时长：25分钟 the test waits for. It also matches the
        // launch's endTime of 1_500_000 ms and the 1500 duration in the playback info answer.
        answerHeartbeat(backend, 1500, withTeacher = true)
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        backend.answer("v3/basic/classroom.delete.json", """{"code":0,"data":{}}""")
        // isLive false with the same 1500 duration as the heartbeat.
        backend.answer("v1/playbacks/get-extend-info/L1.json", """{"code":0,"data":{"isLive":false,"duration":1500}}""")
        readyForClass(app, backend)
        // Paired with teachersClient(false) in tearDown, so the setting holds for this test only.
        teachersClient(true)
        // the teacher's app signs in as user type 1 (this app's sign-in writes the parent's 3)
        kodeinConfig.direct.instance<UserInfoCache>().setRole(1)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        // Runs the work the destroy posted to the main looper before the client, SDK and login are
        // torn down below.
        shadowOf(Looper.getMainLooper()).idle()
        teachersClient(false)
        endStudentClass(YxFudao::release)
        endTutoringLogin()
    }

    @Test
    fun closingShowsTheEvaluationAndTheClassEnds() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // The token's fields follow the same order as in the student tests: lesson token, lesson
        // name, lesson type 2, teacher's family name.
        FdClassLauncher(host).launchClassroom(ClassroomToken("lt-1", "数学课", 2, "王"),
                ClassBasicInfo(studentId = "stu-1", startTime = 0, endTime = 1_500_000, lessonKey = "L1"))
        screen = Robolectric.buildActivity(FudaoClassActivity::class.java, awaitStart { shadowOf(host).nextStartedActivity }).setup()
        val classroom = screen!!.get()
        idleUntil("the heartbeat's 25 minutes show") {
            textViews(classroom.window.decorView).any { it.text.toString() == "本节课上课时长：25分钟" }
        }
        classroom.pressBack()
        tapInDialog("下课")
        tapInDialog("确认要下课")
        idleUntil("the evaluation shows") { dialogWith("本节课评价") != null }
        // The evaluation shows over a class screen that has not finished itself; the test then
        // destroys that screen and clears the field.
        assertFalse(classroom.isFinishing)
        screen!!.pause().stop().destroy()
        screen = null
    }
}
