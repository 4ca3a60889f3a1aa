package com.allalix.fudaoagora.corev4

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.joinNotify
import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.answerOf
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudaoagora.corev4.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.yxsp.YxSP
import com.aifudaolib.R
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance
import liveroom.Whiteboard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/**
 * Joining a class in the v4 classroom, the student's side (the old-UI classroom, corev4 FudaoClassActivity): the normal class
 * call joins the room the backend stand-in answers and the classroom opens on it as the v4 launcher's enterNormalClass
 * does; the classroom's session tells the teacher in the room's channel (the RTM stand-in) that the student came in,
 * a teacher's stroke comes onto the student's board and the student's own stroke goes out to the room.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land") // the classroom is landscape: the board lays out its pages only so
class StudentClassV4Test {
    @get:Rule
    val backend = BackendRule()

    private val teacher = RtmTeacher()
    private var screen: ActivityController<FudaoClassActivity>? = null

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
    }

    /** The launcher's normal path: the class call, then the classroom with the room it answered. */
    private fun openTheClass(): FudaoClassActivity {
        val room = answerOf(YxFudao.createNormalClassCall("lt-4")) as JoinRoomResp
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FudaoClassActivity.startWithClassInfo(host, room, ClassBasicInfo(lessonKey = "lt-4").apply {
            lessonName = "数学"
        })
        val started: Intent = shadowOf(host).nextStartedActivity
        screen = Robolectric.buildActivity(FudaoClassActivity::class.java, started).setup()
        return screen!!.get()
    }

    @Test
    fun theStudentsClassOpensAndTheTeachersStrokeReachesTheBoard() {
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        // the room's heartbeat names the other clients in it: the teacher is there
        answerHeartbeat(backend, withTeacher = true)
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("79", teacherHears)

        val classroom = openTheClass()
        val board = classroom.findViewById<DrawPlate>(com.aifudaolib.R.id.drawPlate)
        assertFalse(board.hasDrawn())

        // once in the room's channel the student tells the teacher it came in (CTR_JoinRoomNotify)
        joinNotify(teacherHears)

        // the teacher draws: the stroke comes in as board op 44 and is drawn on the student's board
        teacher.draws(teacherChannel, 44)
        val cache = ClassCacheImpl(79, classroom, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 44 }
        idleUntil("the stroke is on the student's board") { board.hasDrawn() }
        assertTrue(classroom.classSession.isOpen())

        // the student draws on the board: the stroke goes out to the room as a board op (group 2)
        teacherHears.clear()
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_UP to 200f).forEach { (action, x) ->
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 120f, 0))
        }
        idleUntil("the student's stroke reaches the teacher") {
            teacherHears.any {
                it[1].toInt() == 2 && runCatching { Whiteboard.BoardOps.parseFrom(it.copyOfRange(8, it.size)).type }
                        .getOrNull() == Whiteboard.OpsType.Ops_DrawLines
            }
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun theToolsShowTheirWordsAndActOnAFingersTap() {
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        answerHeartbeat(backend)
        val classroom = openTheClass()
        val tools = classroom.fudaoView
        fun shown(text: String) = textViews(classroom.window.decorView).single { it.isShown && it.text.toString() == text }

        // the chat's icon opens its panel, whose close picture closes it
        tools.messageTool.getView()!!.tapOnScreen()
        idleUntil("the chat panel shows") { classroom.findViewById<ImageView>(R.id.msgCloseIv)?.isShown == true }
        val close = classroom.findViewById<ImageView>(R.id.msgCloseIv)
        assertNotNull(close.drawable)
        close.tapOnScreen()
        assertFalse(close.isShown)

        // 视频 in the settings opens the video window: 切换 turns it to the other side, 缩小 shrinks it
        tools.settingTool.getView()!!.tapOnScreen()
        shadowOf(classroom.application).latestPopupWindow.contentView.findViewById<View>(R.id.videoEnableBtn).tapOnScreen()
        val video = classroom.findViewById<View>(R.id.largeRl).parent.parent as View
        shown("切换").tapOnScreen()
        assertEquals("对方未开启摄像头", classroom.findViewById<TextView>(R.id.cameraLabelTv).text.toString())
        // the bar hides itself after 5 s; a tap on the video shows it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(textViews(video).none { it.isShown && it.text.toString() == "缩小" })
        video.tapOnScreen()
        shown("缩小").tapOnScreen()
        idleUntil("the window is small") { video.width == classroom.dip(56) }
        // the small window shows 视频, whose tap makes it big again
        shown("视频").tapOnScreen()
        idleUntil("the window is big") { video.width == classroom.dip(210) }

        // the question bar and the courseware guide come once a courseware is put on the board, which nothing in this
        // build does: they are shown as the board's question button and the courseware tool show them
        // the question bar's 关闭 hides it
        tools.questionDetailsView.run { setContent(Content()); show3() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        shown("展开")
        shown("关闭").tapOnScreen()
        assertTrue(textViews(classroom.window.decorView).none { it.isShown && it.text.toString() == "展开" })

        // the courseware bar's guide: 关闭 closes it
        kodeinConfig.direct.instance<YxSP>().remove("guide_courseware_tool")
        tools.resourceFileTool.displayGuide(classroom.findViewById(R.id.titleContainer))
        shadowOf(Looper.getMainLooper()).idle()
        shown("关闭").tapOnScreen()
        assertTrue(textViews(classroom.window.decorView).none { it.isShown && it.text.toString() == "关闭" })
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun theLessonsInfoStopsCountingTheTeacherOnceGone() {
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        answerHeartbeat(backend, withTeacher = true)
        val classroom = openTheClass()
        classroom.fudaoView.baseInfoTool!!.getView()!!.tapOnScreen()
        val info = shadowOf(classroom.application).latestPopupWindow.contentView
        idleUntil("the teacher is counted") { info.withText("当前在线1人") != null }

        // the teacher leaves: the room's heartbeat (every 5 s) names no one else
        answerHeartbeat(backend)
        idleUntil("no one else is counted") { info.withText("当前在线0人") != null }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the network bar drawn as a device draws it
    fun theLessonsInfoDrawsTheNetworkBarInItsColours() {
        nativeGraphicsOnTheMainThread()
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        answerHeartbeat(backend)
        val classroom = openTheClass()
        classroom.fudaoView.baseInfoTool!!.getView()!!.tapOnScreen()
        val bar = shadowOf(classroom.application).latestPopupWindow.contentView.findViewById<View>(R.id.studentStateView)
        val drawn = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888).also { bar.draw(Canvas(it)) }
        // the bar's far end, where no sample lies yet, shows the background
        assertEquals(ContextCompat.getColor(classroom, R.color.c01_15), drawn.getPixel(bar.width * 3 / 4, bar.height / 2))
    }

    /**
     * The student leaves by back: 退出课堂's 确认 ends the lesson, so the evaluation shows; a finger's stars and label go to
     * the lesson's judgement, the day's credits follow and 关闭 ends the class.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi") // a phone held landscape
    fun backAndConfirmRateTheTeacherShowTheCreditsAndEndTheClass() {
        answerRoom(backend, 79, "lt-4", 1003, "L4")
        answerHeartbeat(backend, duration = 600) // ten minutes in: long enough to rate the teacher
        backend.answer("v2/playbacks/get-extend-info/L4.json", """{"code":0,"data":{"needPayDoudou":false,"totalTime":3600,
            "student":"stu-1","teacher":"teacher-1","studentName":"小明","studentFamilyName":"王","teacherName":"王老师","teacherFamilyName":"王"}}""")
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        backend.answer("v1/playbacks/L4/judgement.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/tasks/task-operation.post.json", """{"code":0,"data":[{"operation":"2008"}]}""")
        backend.answer("v1/tasks/class-task-operation.post.json", """{"code":0,"data":{"operation":"2003","count":2,"creditSum":10}}""")
        backend.answer("v1/user-center/today-credit-info.json", """{"code":0,"data":[{"operation":"2001","count":3,"creditSum":15}]}""")
        kodeinConfig.direct.instance<YxSP>().remove("local_Evaluate_Content") // no earlier rating filled in
        val classroom = openTheClass()

        classroom.pressBack()
        dialogWith("确认退出课堂？")!!.withText("确认")!!.tapOnScreen()
        idleUntil("the evaluation shows") { dialogWith("评价老师") != null }
        val evaluation = dialogWith("评价老师")!!
        evaluation.findViewById<View>(R.id.ratingbarStu).tapOnScreen() // the middle star: three
        evaluation.findViewById<View>(R.id.lable1).tapOnScreen()
        evaluation.withText("提交")!!.tapOnScreen()
        idleUntil("the judgement is sent") { backend.stub.bodiesSentTo("/v1/playbacks/L4/judgement").isNotEmpty() }
        val judgement = backend.stub.bodiesSentTo("/v1/playbacks/L4/judgement").single()
        assertTrue(judgement, judgement.contains("\"studentJudgementScore\":3.0"))

        idleUntil("the credits show") { dialogWith("关闭")?.shownTexts()?.containsAll(listOf("今天上课老师表扬了3次,奖励15学分", "+25")) == true }
        dialogWith("关闭")!!.withText("关闭")!!.tapOnScreen()
        idleUntil("the class ends") { classroom.isFinishing }
    }
}
