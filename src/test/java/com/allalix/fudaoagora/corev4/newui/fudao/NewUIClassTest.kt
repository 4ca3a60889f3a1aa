package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.graphics.Rect
import android.view.View
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.joinNotify
import com.allalix.fudao.readyDevice
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.readyForClass
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudaoagora.corev4.fudao.FudaoClassActivity
import com.allalix.fudaoagora.corev4.fudao.alert.FdClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.yxsp.YxSP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/**
 * Joining a class and rating the teacher in the v4 new-UI classroom: with the new-UI entrance switched on, corev4's launcher takes a
 * signed-in student's formal lesson into NewUIFudaoActivity on the joined room; the classroom tells the teacher in the
 * room's channel that the student came in and the teacher's stroke reaches the student's board. At the end the
 * student leaves by back and 退出课堂 and, on a landscape phone, rates the teacher in the evaluation dialog, which
 * posts the stars and the chosen labels, or skips it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class NewUIClassTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs: YxSP = kodeinConfig.direct.instance()
    private val teacher = RtmTeacher()
    private var screen: ActivityController<NewUIFudaoActivity>? = null

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        readyDevice(app)
        answerRoom(backend, 91, "lt-5", 1003, "L5")
        answerHeartbeat(backend, 3600, withTeacher = true)
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        readyForClass(app, backend)
        YxFudao.config.saveLesson("L5")
        prefs.putBoolean("key_new_ui_entrance", true)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        prefs.remove("key_new_ui_entrance")
        endStudentClass(YxFudao::release)
        endTutoringLogin()
    }

    /** Enters the lesson from a tutoring screen as FdClassApiImpl's v4 branch does and opens the classroom it starts. */
    private fun enter(): NewUIFudaoActivity {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).enterClassroom(ClassroomToken("lt-5", "数学课", 2, "王"),
                ClassBasicInfo(teacherId = "teacher-1", lessonKey = "L5"))
        val started = awaitStart { shadowOf(host).nextStartedActivity }
        assertEquals(NewUIFudaoActivity::class.java.name, started.component!!.className)
        assertEquals(91, (started.getSerializableExtra("roomInfo") as JoinRoomResp).sessionId)
        screen = Robolectric.buildActivity(NewUIFudaoActivity::class.java, started).setup()
        return screen!!.get()
    }

    @Test
    fun theStudentsNewUIClassOpensAndTheTeachersStrokeReachesTheBoard() {
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("91", teacherHears)
        val classroom = enter()

        // in the room's channel the student tells the teacher it came in (CTR_JoinRoomNotify)
        joinNotify(teacherHears)

        // the board syncs once laid out and drops the channel's packets until then: the teacher draws after that
        idleUntil("the board is synced") { ShadowToast.showedToast("同步完成") }
        // the teacher's stroke comes in as board op 45 and is taken onto the student's board
        teacher.draws(teacherChannel, 45)
        val cache = ClassCacheImpl(91, classroom, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 45 }
        assertTrue(classroom.classSession.isConnected())
    }

    /** The board's history still restoring (every page of the sync has more to come): its 退出课堂 leaves the room and the class. */
    @Test
    fun leavingWhileTheBoardRestoresLeavesTheRoom() {
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":false,"ops":[],"remainCount":1}}""")
        val classroom = enter()
        tapInDialog("退出课堂")
        idleUntil("the room is left") { backend.stub.bodiesSentTo("/room/leave").any { it.contains("\"reason\":1001") } }
        assertTrue(classroom.isFinishing)
    }

    @Test
    fun withTheNewUIEntranceOffTheOldClassroomOpens() {
        prefs.putBoolean("key_new_ui_entrance", false)
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).enterClassroom(ClassroomToken("lt-5", "数学课", 2, "王"),
                ClassBasicInfo(teacherId = "teacher-1", lessonKey = "L5"))
        val started = awaitStart { shadowOf(host).nextStartedActivity }
        assertEquals(FudaoClassActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun aPictureFromTheAlbumComesBackToARecreatedClassroom() {
        val album = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
        shadowOf(app.packageManager).addResolveInfoForIntent(album,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" } })
        val classroom = enter()
        // the picture tool's 相册 asks the album for a picture
        classroom.fudaoView.imageSelectTool.createView()!!.performClick()
        idleUntil("the picture menu shows") { shadowOf(app).latestPopupWindow?.isShowing == true }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.albumTv).performClick()
        val asked = shadowOf(classroom).nextStartedActivityForResult
        // the classroom is made anew while the album is open; the picture it gives goes to the editor
        screen!!.recreate()
        val picture = File(app.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(0)) }
        shadowOf(screen!!.get()).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen!!.get().supportFragmentManager.findFragmentByTag("ImageOperateFragment") != null)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts' real sizes
    fun atTheEndTheStudentRatesTheTeacher() {
        backend.answer("v1/playbacks/L5/judgement.post.json", """{"code":0,"data":{}}""")
        nativeGraphicsOnTheMainThread()
        // back → 退出课堂: the stars, the labels, the box and both buttons lie whole on the landscape phone's screen
        val first = enter()
        val evaluation = evaluationAfterBack(first)
        for (id in listOf(R.id.ratingBarStu, R.id.label1, R.id.label8, R.id.evaluateEt, R.id.cancelBtn, R.id.okBtn)) {
            val view = evaluation.findViewById<View>(id)
            val shown = Rect()
            assertTrue("${view.resources.getResourceEntryName(id)} at ${view.placeOnScreen()} shows $shown on a 1920x1080 screen",
                    view.getGlobalVisibleRect(shown) && shown == view.placeOnScreen() && Rect(0, 0, 1920, 1080).contains(shown))
        }
        // 暂不评价 ends the class with no judgement
        tapInDialog("暂不评价")
        idleUntil("the class ends") { first.isFinishing }
        assertTrue(backend.stub.bodiesSentTo("/v1/playbacks/L5/judgement").isEmpty())
        screen!!.pause().stop().destroy()

        // stars and a label → 提交 posts the judgement and ends the class
        val classroom = enter()
        val rating = evaluationAfterBack(classroom)
        tapInDialog("提交")
        assertTrue(ShadowToast.showedToast("请选择星级"))
        rating.findViewById<View>(R.id.ratingBarStu).tapOnScreen() // the middle star: three
        rating.findViewById<View>(R.id.label1).tapOnScreen()
        tapInDialog("提交")
        idleUntil("the judgement is posted") { backend.stub.bodiesSentTo("/v1/playbacks/L5/judgement").isNotEmpty() }
        val judgement = backend.stub.bodiesSentTo("/v1/playbacks/L5/judgement").single()
        assertTrue(judgement, judgement.contains("\"studentJudgementScore\":3.0") && judgement.contains("讲解清晰"))
        idleUntil("the class ends") { ShadowToast.showedToast("提交成功") && classroom.isFinishing }
    }

    /** Presses back in the classroom, taps the exit dialog's 退出课堂 and gives the evaluation that shows. */
    private fun evaluationAfterBack(classroom: NewUIFudaoActivity): View {
        idleUntil("the room's heartbeat gave the lesson's length") { classroom.classDuration == 3600L }
        classroom.pressBack()
        dialogWith("确定要退出课堂吗？")!!.findViewById<View>(R.id.okBtn).tapOnScreen()
        idleUntil("the evaluation shows") { dialogWith("评价老师") != null }
        return dialogWith("评价老师")!!
    }
}
