/*
 * Runs the chat stack against a local live-room server stub. Each test starts the stub,
 * initialises FDClient on its port, registers IMService and connects, then waits until the
 * connection listener reports connected. Messages flow both ways: ChatManager sends a text that
 * the stub records, and the stub pushes items or lists that the client stores in its Room database
 * and passes to the listener lists kept as fields. FDClient and the database instance are static,
 * so they are reset by reflection before and after each test. The listeners are removed in
 * tearDown. The waits pump the main looper, and database reads run on the io scheduler.
 */
package com.allalix.fudao.core.im

import android.os.Looper
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.disconnectFDClient
import com.allalix.fudao.core.initFDClient
import com.allalix.fudao.im.IMDBHelper
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.MessageStatus
import com.allalix.fudao.im.db.IMDataBase
import com.allalix.liveroomstub.LiveRoomStub
import gen.ServiceOuterClass
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The classroom's chat (the MessageTool of the classroom screens): IMService registered on FDClient
 * signs in once the gate accepts the client, ChatManager sends a text to the teacher and keeps it in
 * the user's chat database, and a teacher's message that the server pushes is stored and reaches
 * the listeners.
 */
@RunWith(RobolectricTestRunner::class)
class ClassroomChatTest {

    /**
     * A fresh stub for each test instance; it is started inside each test and stopped through
     * disconnectFDClient.
     */
    private val stub = LiveRoomStub()
    /**
     * Connection events in the order they arrive; the tests wait for "connected" here.
     */
    private val connection = mutableListOf<String>()
    private val added = mutableListOf<MessageItem>()
    private val updated = mutableListOf<MessageItem>()
    /**
     * Each entry is the list passed to one onMessagesChanged call; the duplicate test expects
     * exactly one entry.
     */
    private val changed = mutableListOf<List<MessageItem>>()
    private val connectionListener = object : OnIMConnectionStatusListener {
        override fun onConnecting() { connection += "connecting" }
        override fun onDisconnected() { connection += "disconnected" }
        override fun onConnectFailed() { connection += "failed" }
        override fun onConnected() { connection += "connected" }
    }
    private val messageListener = object : OnMessageListener {
        override fun onMessageAdded(message: MessageItem) { added += message }
        override fun onMessageUpdated(message: MessageItem) { updated += message }
        override fun onMessagesUpdated(messages: List<MessageItem>) {}
        override fun onMessagesChanged(messages: List<MessageItem>, status: Int) { changed += messages }
        override fun onMessagesDeleted(serverIds: List<String>) {}
    }

    @Before
    fun setUp() {
        // Reset before the listeners attach, so that no client state or database from an earlier
        // test is reused.
        resetStatics()
        ChatManager.addConnectionStatusListener(connectionListener)
        ChatManager.addMessageListener(messageListener)
    }

    @After
    fun tearDown() {
        ChatManager.removeConnectionStatusListener(connectionListener)
        ChatManager.removeMessageListener(messageListener)
        // disconnectFDClient also stops the stub started in the test.
        disconnectFDClient(stub)
        resetStatics()
    }

    /** FDClient initialises once a process and the chat database is kept per user: both start afresh. */
    private fun resetStatics() {
        // The field is read from FDClient's class and set on the FDClient object itself. Setting
        // it to false lets init run again in the next test.
        FDClient::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(FDClient, false)
        // Clearing the static holder makes the next test open its database for its own user.
        IMDataBase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun chatSignsInSendsToTheTeacherAndStoresTheTeachersAnswer() {
        initFDClient(stub.start(), "stu-7", "t-7", "小红", "d-7")
        FDClient.register(ServiceOuterClass.Service.IM, IMService)
        FDClient.connect()

        // Connection callbacks are delivered through the main looper, which the wait pumps.
        awaitOnMain("the chat signs in") { "connected" in connection }

        val text = ChatManager.buildTextMessage("老师，这道题没听懂", "teacher-3")
        ChatManager.sendMessage(text)
        // The stub's reply turns the sent message to SUCCESS, and that update reaches
        // onMessageUpdated.
        awaitOnMain("the server's answer marks the message sent") { updated.any { it.status == MessageStatus.SUCCESS } }
        // The text as the stub received it: the frame with service 3 and type Msg_Item.
        val sent = im.Message.MsgItem.parseFrom(stub.received.first { it.service == 3 && it.type == im.Base.Type.Msg_Item_VALUE }.body)
        assertEquals(listOf("stu-7", "teacher-3", "老师，这道题没听懂", im.Message.MsgItem.ContentType.TEXT),
                listOf(sent.sender, sent.receiver, sent.content, sent.type))
        // The stored row is found by the client id that the built message already carries.
        val stored = onWorker { IMDBHelper.getMessageByClientId(text.clientMsgID) }!!
        assertEquals(MessageStatus.SUCCESS, stored.status)
        // The stub's reply gives the message a server id beginning with s-, and the stored row
        // must hold it.
        assertTrue("the server's message id is kept", stored.serverMsgID.startsWith("s-"))

        // The push carries timestamp 1_700_000_000. The listener below sees 1_700_000_000_000, so
        // the client multiplies the pushed value by 1000.
        stub.sendToAll(3, 2, im.Base.Type.Msg_Item_VALUE, im.Message.MsgItem.newBuilder().setClientMsgID("c-teacher")
                .setServerMsgID("s-teacher-1").setSender("teacher-3").setReceiver("stu-7").setContent("我们再看一遍")
                .setType(im.Message.MsgItem.ContentType.TEXT).setServerTimestamp(1_700_000_000).build().toByteArray())
        awaitOnMain("the teacher's message reaches the listeners") { added.isNotEmpty() }
        // For a received message, sessionId is the sender, teacher-3.
        assertEquals(listOf("teacher-3", "我们再看一遍", 1_700_000_000_000L), added.single().let { listOf(it.sessionId, it.content, it.serverTimestamp) })
        val conversation = onWorker { IMDBHelper.getMessagesBetween("stu-7", "teacher-3") }!!
        // Compared as sets, since the order the query returns is not asserted.
        assertEquals(listOf("我们再看一遍", "老师，这道题没听懂").toSet(), conversation.map { it.content }.toSet())
        // Only the pushed message counts as unread; the student's own sent text does not.
        assertEquals("the teacher's message is unread", 1, onWorker { IMDBHelper.getUnreadCount("teacher-3") })
    }

    /** The server confirms what it pushes: a single message and an unread list each get a delivered receipt. */
    @Test
    fun pushedMessagesAreAcknowledgedAsDelivered() {
        signIn("stu-8", "t-8")

        // A single item and then a list of two; each push must get its own receipt.
        stub.sendToAll(3, 2, im.Base.Type.Msg_Item_VALUE, teacherMessage("s-t-1", "先看第一题").toByteArray())
        stub.sendToAll(3, 2, im.Base.Type.Msg_List_VALUE, im.Message.MsgList.newBuilder()
                .addMsgItem(teacherMessage("s-t-2", "再看第二题")).addMsgItem(teacherMessage("s-t-3", "做完告诉我")).build().toByteArray())

        // A lambda, so each poll re-reads what the stub has received. Each entry is the server id
        // list of one receipt.
        val delivered = { stub.received.filter { it.service == 3 && it.type == im.Base.Type.Msg_Delivered_VALUE }
                .map { im.Message.MsgDelivered.parseFrom(it.body).serverMsgIDList } }
        awaitOnMain("both pushes are acknowledged") { delivered().size == 2 }
        // One receipt per push, in push order, each listing the ids that push carried.
        assertEquals(listOf(listOf("s-t-1"), listOf("s-t-2", "s-t-3")), delivered())
        awaitOnMain("both pushes reach the listeners") { added.isNotEmpty() && changed.isNotEmpty() }
    }

    /** An unread list that repeats a message the chat already stored hands the listeners only the new ones. */
    @Test
    fun unreadListHandsOnlyNewMessagesToTheListeners() {
        signIn("stu-9", "t-9")
        // s-t-1 is stored first so that the list below repeats it.
        stub.sendToAll(3, 2, im.Base.Type.Msg_Item_VALUE, teacherMessage("s-t-1", "先看第一题").toByteArray())
        awaitOnMain("the first message is stored") { added.isNotEmpty() }

        stub.sendToAll(3, 2, im.Base.Type.Msg_List_VALUE, im.Message.MsgList.newBuilder()
                .addMsgItem(teacherMessage("s-t-1", "先看第一题")).addMsgItem(teacherMessage("s-t-2", "再看第二题")).build().toByteArray())
        awaitOnMain("the unread list reaches the listeners") { changed.isNotEmpty() }

        // Of the two ids in the list only s-t-2 is new, so the single onMessagesChanged call
        // carries just that one.
        assertEquals(listOf("s-t-2"), changed.single().map { it.serverMsgID })
    }

    private fun signIn(user: String, token: String) {
        initFDClient(stub.start(), user, token, "小刚", "d-8")
        FDClient.register(ServiceOuterClass.Service.IM, IMService)
        FDClient.connect()
        awaitOnMain("the chat signs in") { "connected" in connection }
    }

    /**
     * Every push uses the same sender and receiver. The client id is built from the server id, so
     * each message's ids differ from the others.
     */
    private fun teacherMessage(serverId: String, text: String) = im.Message.MsgItem.newBuilder().setClientMsgID("c-$serverId")
            .setServerMsgID(serverId).setSender("teacher-3").setReceiver("stu").setContent(text)
            .setType(im.Message.MsgItem.ContentType.TEXT).setServerTimestamp(1_700_000_000).build()

    /**
     * Pumps the main looper every 50 ms until done returns true or 20 seconds pass, then asserts
     * done, so a timeout fails with the given message.
     */
    private fun awaitOnMain(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    /** Room refuses the main thread: read the database as the chat does, off it. */
    private fun <T> onWorker(read: () -> T): T = Flowable.fromCallable { Optional(read()) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst().value

    private class Optional<T>(val value: T)
}
