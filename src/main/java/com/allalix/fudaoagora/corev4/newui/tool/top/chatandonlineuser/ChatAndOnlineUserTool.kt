/*
 * Shows a top-bar icon; tapping it opens the chat and online-user fragment in the right container
 * and fills it with messages. One `messages` list holds all of them: it is fed by the message
 * listener, by history pages and by the send dialog, and each change is pushed to the fragment
 * with `showMessages`. The listener is registered in `init` and removed only in `dismiss`.
 * Heartbeats and per-role audio, video and network states pass straight to the fragment without
 * being stored here.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.allalix.fudao.core.im.ChatManager
import com.allalix.fudao.core.im.MessageRecordCallback
import com.allalix.fudao.core.im.MessageRecordManager
import com.allalix.fudao.core.im.OnMessageListener
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoagora.corev4.newui.view.RightContainerView

/**
 * 聊天与在线成员：顶部按钮打开右侧栏的 [ChatAndOnlineUserFragment]；收发 [userName] 会话的消息，
 * 把心跳里的成员和各角色的音视频、网络状态交给它。
 */
class ChatAndOnlineUserTool(activity: Activity, private val rootView: FudaoRootView, private val userName: String,
                            private val container: ViewGroup) : BaseTool(activity) {
    private var iconView: View? = imageView(activity, R.drawable.home_icon_list_xiaohua)
    private val messages = mutableListOf<MessageItem>()
    private var inputDialog: AlertDialog? = null
    /**
     * `isTeacher` is read once, when the tool is built, from whether the class adapter reports a
     * connection; a later connection does not change it.
     */
    private val fragment = ChatAndOnlineUserFragment().apply {
        isTeacher = NewUIClassSessionHolder.classAdapter?.isConnected() == true
        onPreChat = { showInput() }
        onLoadMore = { loadHistory(it) }
    }
    private val messageListener = object : OnMessageListener {
        override fun onMessageAdded(message: MessageItem) {
            // A message whose clientMsgID is already held, such as one added by showInput, is not
            // listed twice or marked read again.
            if (messages.none { it.clientMsgID == message.clientMsgID }) {
                messages.add(message)
                ChatManager.sendMessageRead(message)
                showMessages()
            }
        }

        override fun onMessageUpdated(message: MessageItem) = fragment.notifyDataChange()

        override fun onMessagesUpdated(messages: List<MessageItem>) = fragment.notifyDataChange()

        override fun onMessagesChanged(messages: List<MessageItem>, status: Int) = fragment.notifyDataChange()

        override fun onMessagesDeleted(serverIds: List<String>) {
            // Deletions are matched by server id, not by the client id that the other paths use.
            messages.removeAll { it.serverMsgID in serverIds }
            showMessages()
        }
    }

    init {
        (container as? RightContainerView)?.addFragment(fragment, TAG)
        ChatManager.addMessageListener(messageListener)
    }

    private fun showMessages(isEnd: Boolean = true, lastIndex: Int = 0) {
        // Until the fragment has a view, nothing is pushed; the list still grows, and the next
        // onClick shows it.
        if (fragment.view == null) return
        fragment.setNewDate(messages)
        fragment.notifyAndScroll(isEnd, lastIndex)
    }

    /** Loads the records before [timestamp] (-1: the latest) and puts those not shown yet in front, oldest first. */
    private fun loadHistory(timestamp: Long) {
        MessageRecordManager.getMessageRecord(userName, timestamp, PAGE_SIZE, object : MessageRecordCallback {
            override fun onMessagesLoaded(records: List<MessageItem>) {
                // Example: a page with clientTimestamps 30, 10 and 20, where 20 is already held,
                // leaves [10, 30]. Putting that at index 0 keeps the list oldest first.
                val older = records.filter { r -> messages.none { it.clientMsgID == r.clientMsgID } }.sortedBy { it.clientTimestamp }
                messages.addAll(0, older)
                // One read receipt covers the whole page and takes its sender and receiver from
                // the oldest new record.
                if (older.isNotEmpty()) ChatManager.sendMessageRead(older.map { it.serverMsgID }, older[0].sender, older[0].receiver)
                // isEnd is true only for the first load (-1); an older page passes how many rows
                // it put in front.
                showMessages(timestamp == -1L, older.size)
            }

            override fun onError(errorMessage: String) = ToastUtil.showLongToast(activity, "获取历史消息失败")
        })
    }

    private fun showInput() {
        val input = EditText(activity).apply { hint = "说点什么" }
        inputDialog = AlertDialog.Builder(activity).setView(input).setPositiveButton("发送") { _, _ ->
            val content = input.text.toString()
            // Blank input sends nothing. The item is listed before sendMessage is called, so it
            // shows even while delivery is pending.
            if (content.isNotBlank()) {
                val item = ChatManager.buildTextMessage(content, userName)
                messages.add(item)
                showMessages()
                ChatManager.sendMessage(item)
            }
        }.setNegativeButton("取消", null).show()
    }

    fun hidePanel() {
        inputDialog?.dismiss()
    }

    fun dispatchHeartBeat(resp: RoomHeartBeatResp) = fragment.onHeartBeat(resp)

    fun updateAudioStatus(role: Int, enabled: Boolean) = fragment.changeAudioStatusByRole(role, enabled)

    fun updateVideoStatus(role: Int, enabled: Boolean) = fragment.changeVideoStatusByRole(role, enabled)

    fun updateNetStatus(role: Int, delay: Int) = fragment.changeNetStatusByRole(role, delay)

    override fun createView(): View? = iconView

    override fun bindView(view: View?) {
        iconView = view
    }

    override fun onClick(view: View) {
        (container as? RightContainerView)?.showFragmentByTag(TAG)
        // The latest page is loaded only while nothing is held, so a first load that returns no
        // records is retried on the next tap.
        if (messages.isEmpty()) loadHistory(-1) else showMessages()
    }

    override fun dismiss() {
        super.dismiss()
        // Without this call, the listener stays registered after the tool is gone.
        ChatManager.removeMessageListener(messageListener)
    }

    companion object {
        private const val TAG = "ChatAndOnlineUserTool"
        private const val PAGE_SIZE = 20
    }
}
