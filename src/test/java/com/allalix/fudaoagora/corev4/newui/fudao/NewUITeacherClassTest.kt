package com.allalix.fudaoagora.corev4.newui.fudao

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.startStudentClass
import com.allalix.fudao.teachersClient
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.answerOf
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.ShapeFactory
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.Type as ShapeType
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsUserTypeDef
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast

/**
 * The v4 new-UI classroom's 下课, the teacher's side (NewUIFudaoActivity on the teacher's client, signed in as a
 * teacher), on a phone held landscape: once the room's heartbeat reaches the lesson's length, back → 下课 → 下课 (the
 * confirmation) ends the lesson on the backend and closes the session, and the teacher's evaluation shows; its 提交
 * finishes the class and the screen goes without a fault. The shapes its shape tool discards are gone when the tool
 * opens again. Its chat panel's 聊天 tab takes the pager back after a swipe to the online users.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
class NewUITeacherClassTest {
    @get:Rule
    val backend = BackendRule()

    private val user get() = kodeinConfig.direct.instance<UserInfoCache>()
    private var screen: ActivityController<NewUIFudaoActivity>? = null

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        teachersClient(true)
        user.setRole(HfsUserTypeDef.TEACHER) // the role the teacher's sign-in stores; the class reads it
    }

    @After
    fun tearDown() {
        try {
            screen?.takeIf { !it.get().isDestroyed }?.pause()?.stop()?.destroy()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            endStudentClass(YxFudao::release)
            teachersClient(false)
            user.setRole(null)
        }
    }

    /** Joins lesson lt-6 and opens its new-UI classroom as its starter does. */
    private fun enterClass(): NewUIFudaoActivity {
        val room = answerOf(YxFudao.createNormalClassCall("lt-6")) as JoinRoomResp
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewUIFudaoActivity.startWithClassInfo(host, room, ClassBasicInfo(endTime = 2_700_000, lessonKey = "L6").apply {
            lessonToken = "lt-6"
        })
        screen = Robolectric.buildActivity(NewUIFudaoActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        return screen!!.get()
    }

    @Test
    fun theTeachersEndOfClassClosesTheClassOnce() {
        answerRoom(backend, 92, "lt-6", 1003, "L6")
        answerHeartbeat(backend, 2700)
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        backend.answer("v3/basic/classroom.delete.json", """{"code":0,"data":{}}""") // 下课, on the teacher's hosts
        backend.answer("v1/playbacks/L6/judgement.post.json", """{"code":0,"data":{}}""")
        val classroom = enterClass()
        idleUntil("the heartbeat is heard") { classroom.classDuration == 2700L }

        // back → 下课 → the confirmation's 下课: the lesson ends on the backend and the teacher's evaluation shows
        classroom.pressBack()
        tapInDialog("下课")
        dialogWith("请确认是否下课，选择下课后本节课将被终止，不能再次进入课堂")!!.findViewById<View>(R.id.okBtn).tapOnScreen()
        idleUntil("下课成功 shows") { ShadowToast.showedToast("下课成功") }
        assertTrue(backend.stub.received.any { it.method == "DELETE" && it.query == "token=lt-6" })

        // stars and a word → 提交 finishes the class, and its screen goes as Android ends it
        dialogWith("评价学生")!!.findViewById<RatingBar>(R.id.ratingBarStu).rating = 4f
        dialogWith("评价学生")!!.findViewById<EditText>(R.id.evaluateEt).setText("听讲认真，继续努力")
        tapInDialog("提交")
        idleUntil("the class finishes") { classroom.isFinishing }
        screen!!.pause().stop().destroy()
    }

    /**
     * The shape tool: a circle from its list, then 退出 → 退出 discards it and closes the tool. Opened again, the board
     * holds no shape, so a finger's tap where the circle's delete icon was leaves the tool open.
     */
    @Test
    fun aDiscardedShapeIsGoneWhenTheShapeToolOpensAgain() {
        answerRoom(backend, 92, "lt-6", 1003, "L6")
        answerHeartbeat(backend, 2700)
        val classroom = enterClass()
        val board = classroom.findViewById<DrawPlate>(R.id.drawPlate)
        val shapeIcon = classroom.fudaoView.shapeTool!!.createView()!!

        shapeIcon.tapOnScreen()
        shadowOf(classroom.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
                .getChildAt(3).tapOnScreen() // the circle
        board.attachView.withText("退出")!!.tapOnScreen()
        tapInDialog("退出")
        assertNull("the tool closes", board.attachView)

        shapeIcon.tapOnScreen()
        val shapes = (board.attachView as ViewGroup).getChildAt(0)
        // the list put the circle where it puts every new one: its delete icon on its frame's top right corner
        val deleteIcon = ShapeFactory.create(ShapeType.CIRCLE).topRight
        val place = shapes.placeOnScreen()
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            shapes.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, place.left + deleteIcon.x, place.top + deleteIcon.y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("the tool stays open", board.attachView)
    }

    /** The chat panel: a finger swipes its pager over to the online users, then a tap on the 聊天 tab shows the chat again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' real widths
    fun theChatTabTakesThePagerBackAfterASwipe() {
        nativeGraphicsOnTheMainThread()
        answerRoom(backend, 92, "lt-6", 1003, "L6")
        answerHeartbeat(backend, 2700)
        val classroom = enterClass()
        idleUntil("the heartbeat is heard") { classroom.classDuration == 2700L }
        classroom.fudaoView.chatAndOnlineUserTool.createView()!!.tapOnScreen()
        val panel = classroom.findViewById<View>(R.id.rightContainerFl)
        val pager = panel.findViewById<ViewPager>(R.id.viewPager)

        val place = pager.placeOnScreen()
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.7f, MotionEvent.ACTION_MOVE to 0.2f, MotionEvent.ACTION_UP to 0.2f)
                .forEachIndexed { i, (action, across) ->
                    pager.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50L * i, action, place.left + place.width() * across, place.exactCenterY(), 0))
                }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("the swipe shows the online users", 1, pager.currentItem)

        panel.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0).tapOnScreen() // 聊天
        assertEquals("the tap shows the chat", 0, pager.currentItem)
    }
}
