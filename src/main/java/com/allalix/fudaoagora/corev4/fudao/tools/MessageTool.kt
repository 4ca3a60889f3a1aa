/*
 * Runs the in-class text chat between the user and one peer, identified by userName. A 40dp
 * toolbar button with an unread dot opens a panel that lists the conversation, plus an input bar
 * pinned to the bottom of rootView. The first click loads history and attaches the panel, and
 * later clicks only show or hide it. Sent messages, history records and live messages from
 * ChatManager's listener all go into one newest-first list, and MessageItemAdapter renders that
 * list. clearView unregisters the listeners and detaches the panel, so the next click loads
 * history again.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.core.FDClient
import com.allalix.fudao.core.im.ChatManager
import com.allalix.fudao.core.im.GetSessionCallback
import com.allalix.fudao.core.im.MessageRecordCallback
import com.allalix.fudao.core.im.MessageRecordManager
import com.allalix.fudao.core.im.OnIMConnectionStatusListener
import com.allalix.fudao.core.im.OnMessageListener
import com.allalix.fudao.core.im.SessionManager
import com.allalix.fudao.im.data.MessageContentType
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.im.data.SessionItem
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.utils.extensions.setOnClick
import com.allalix.utils.CommonUtils
import com.allalix.fudaoutil.util.DateFormatUtils
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.MessageReadedEvent
import com.allalix.hfs.fudao.datasource.di.kodeinConfig

import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class MessageTool(activity: FudaoActivity, private val rootView: RelativeLayout, private val userName: String) : BaseTool(activity) {
    /**
     * Decides how the user's own name is formatted in message rows and in the width measurement.
     */
    private val isTeacher = activity.isTeacher()
    /**
     * Lazy holders give the same listener instance to add and remove, so clearView unregisters
     * exactly what init registered.
     */
    private val messageListenerLazy = lazy { MessageListener() }
    private val connectionStatusListenerLazy = lazy { ConnectionStatusListener() }
    private lateinit var msgListRv: RecyclerView
    private lateinit var noMsgTv: TextView
    private lateinit var closeIv: ImageView
    private lateinit var preSendMessageTv: TextView
    private lateinit var inputEt: EditText
    private lateinit var sendMessageBtn: Button
    /**
     * Inflated with no parent and kept GONE until showPanel attaches it to rootView.
     */
    private var messageView: View = LayoutInflater.from(activity).inflate(R.layout.layout_class_message, null, false).also {
        it.visibility = View.GONE
    }
    /**
     * The input bar is attached to rootView and removed again each time it is shown and hidden.
     */
    private var inputView: View = LayoutInflater.from(activity).inflate(R.layout.view_send_message, null, false).also {
        it.visibility = View.GONE
    }
    private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()
    private val adapter = MessageItemAdapter()
    /**
     * Newest message first (index 0). The history callback hands this list to the adapter through
     * setNewData.
     */
    private val messages = mutableListOf<MessageItem>()
    /**
     * Stays 0 until the peer's session loads, then becomes the minimum panel width in pixels.
     */
    private var bubbleWidth = 0
    /**
     * Becomes true once a history request returns, whether it succeeds or fails, and is reset by
     * clearView. While it is true, clicks toggle the panel instead of reloading.
     */
    private var isPanelOpen = false
    private var unreadDot: ImageView? = null
    private var extraView: View? = null
    private val inputMethodManager: InputMethodManager

    /**
     * Opening the chat counts as seeing new messages, so the unread dot is cleared before the
     * panel is handled.
     */
    override fun onClick(view: View) {
        unreadDot?.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
        if (isPanelOpen) {
            togglePanel()
        } else {
            loadHistory()
        }
    }


    override fun getView(): View? {
        return extraView
    }

    override fun setView2(view: View?) {
        this.extraView = view
    }

    /**
     * After this, incoming messages no longer reach the list. Because isPanelOpen is reset, the
     * next click runs loadHistory and re-attaches the panel.
     */
    override fun clearView() {
        super.clearView()
        ChatManager.removeMessageListener(messageListenerLazy.value)
        ChatManager.removeConnectionStatusListener(connectionStatusListenerLazy.value)
        messageView.visibility = View.GONE
        rootView.removeView(messageView)
        isPanelOpen = false
    }

    init {
        // Toolbar button: the chat icon, with the unread dot layered at its top-right corner.
        extraView = FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(activity.dpIntToPx(40).toInt(), activity.dpIntToPx(40).toInt())
            addView(createImageView(activity, R.drawable.connectclass_icon_im))
            addView(createImageView(activity, R.drawable.shape_dot_r01).apply {
                // The dot's size and margins are raw pixels, not dp, so they do not scale with
                // screen density.
                layoutParams = FrameLayout.LayoutParams(16, 16)
                        .apply {
                            gravity = Gravity.TOP or Gravity.RIGHT
                            topMargin = 8
                            rightMargin = 16
                        }
                visibility = View.GONE
                unreadDot = this
            })
        }
        activity.let {
            msgListRv = messageView.findViewById(R.id.msgListRv)
            preSendMessageTv = messageView.findViewById(R.id.preSendMessageTv)
            inputEt = inputView.findViewById(R.id.sendMessageEt)
            sendMessageBtn = inputView.findViewById(R.id.sendMessageBtn)
            noMsgTv = messageView.findViewById(R.id.noMsgTv)
            closeIv = messageView.findViewById(R.id.msgCloseIv)
            closeIv.setOnClickListener {
                messageView.visibility = View.GONE
                hideInput()
            }
            // reverseLayout is true, so index 0 (the newest message) is drawn at the bottom and
            // the list grows upward.
            msgListRv.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, true)
            msgListRv.adapter = adapter
            preSendMessageTv.setOnClick {
                if (inputView.visibility == View.GONE)
                    showInput()
                else
                    hideInput()
            }
            // Handles the keyboard's send action. An empty field returns false, which leaves the
            // action unconsumed and sends nothing.
            inputEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        val content = inputEt.text.toString()
                        if (content.isEmpty()) {
                            return false
                        }
                        val messageItem = ChatManager.buildTextMessage(content, userName)
                        // The message goes into the list at index 0 before sendMessage, so it
                        // appears right away. Its server timestamp is filled in later by
                        // onMessageUpdated.
                        messages.add(0, messageItem)
                        adapter.notifyItemInserted(0)
                        msgListRv.scrollToPosition(0)
                        inputEt.setText("")
                        ChatManager.sendMessage(messageItem)
                        if (noMsgTv.visibility == View.VISIBLE) {
                            noMsgTv.visibility = View.GONE
                        }
                        hideInput()
                        return true
                    }
                    return false
                }
            })
            // Same send path as the keyboard action, for the on-screen button. Empty text is
            // ignored.
            sendMessageBtn.setOnClick {
                val content = inputEt.text.toString()
                if (!TextUtils.isEmpty(content)) {
                    val messageItem = ChatManager.buildTextMessage(content, userName)
                    messages.add(0, messageItem)
                    adapter.notifyItemInserted(0)
                    msgListRv.scrollToPosition(0)
                    inputEt.setText("")
                    ChatManager.sendMessage(messageItem)
                    if (noMsgTv.visibility == View.VISIBLE) {
                        noMsgTv.visibility = View.GONE
                    }
                    hideInput()
                }
            }
        }
        ChatManager.addMessageListener(messageListenerLazy.value)
        ChatManager.addConnectionStatusListener(connectionStatusListenerLazy.value)
        // Assigned last in init, but it is only used from click and editor callbacks, which cannot
        // run before construction ends.
        inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    }

    /**
     * Panel size is 210x200dp on phones and 300x223dp on tablets. The width is raised to
     * bubbleWidth when that is larger: on a density-2 phone, 210dp is 420px, so a bubbleWidth of
     * 500 gives a 500px panel. The panel is anchored bottom-right with 10dp margins.
     */
    private fun showPanel() {
        var messageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, activity.resources.displayMetrics).toInt()
        var messageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, activity.resources.displayMetrics).toInt()
        if (CommonUtils.isTablet(activity)) {
            messageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, activity.resources.displayMetrics).toInt()
            messageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 223f, activity.resources.displayMetrics).toInt()
        }
        messageWidth = if (messageWidth < bubbleWidth) bubbleWidth else messageWidth
        val messageParams = RelativeLayout.LayoutParams(messageWidth, messageHeight).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics).toInt()
            bottomMargin = margin
            rightMargin = margin
        }
        // The parent checks keep addView from running on a view that is already attached. Size is
        // therefore set only on first attach, and later changes come only from the adapter's width
        // update.
        if (messageView.parent == null) rootView.addView(messageView, messageParams)
        val inputParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        if (inputView.parent == null) rootView.addView(inputView, inputParams)
        messageView.visibility = View.VISIBLE
    }

    /**
     * Requests up to 30 records for the peer. The panel is shown only when the callback returns,
     * on either success or error.
     */
    private fun loadHistory() {
        MessageRecordManager.getMessageRecord(userName, -1, 30, object : MessageRecordCallback {
            override fun onMessagesLoaded(records: List<MessageItem>) {
                isPanelOpen = true
                showPanel()
                // The list can already hold live or sent messages from before the panel first
                // opened. In that case only records with an unseen clientMsgID are appended at the
                // older end, and each one is marked read on its own.
                if (messages.isNotEmpty()) {
                    // only append records that are not shown yet
                    val serverIdList = mutableListOf<String>()
                    messages.forEach {
                        serverIdList.add(it.clientMsgID)
                    }
                    records.forEach {
                        if (!serverIdList.contains(it.clientMsgID)) {
                            messages.add(it)
                            ChatManager.sendMessageRead(it)
                        }
                    }
                } else if (records.isNotEmpty()) {
                    // With an empty list, every record is taken and all are marked read in one
                    // batch by server id. The sender and receiver come from the first record.
                    messages.addAll(records)
                    val serverIdList = mutableListOf<String>()
                    records.forEach {
                        serverIdList.add(it.serverMsgID)
                    }
                    ChatManager.sendMessageRead(serverIdList.toList(), records[0].sender, records[0].receiver)
                }
                // Rebinds the whole list after either merge path.
                adapter.setNewData(messages)
                if (messages.isNotEmpty() && noMsgTv.visibility == View.VISIBLE) {
                    noMsgTv.visibility = View.GONE
                }
            }

            // On failure the panel still opens, so the user can chat without history.
            override fun onError(msg: String) {
                ToastUtil.showLongToast(activity, "获取历史消息失败")
                isPanelOpen = true
                showPanel()
            }
        })
    }

    /**
     * Re-attaches the bar if hideInput removed it, then switches the window to adjust-resize so
     * the keyboard pushes the layout up. Focus is requested before showSoftInput so the keyboard
     * targets inputEt.
     */
    private fun showInput() {
        if (inputView.parent == null) {
            rootView.addView(inputView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            })
        }
        inputView.visibility = View.VISIBLE
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputEt.requestFocus()
        inputMethodManager.showSoftInput(inputEt, 0)
    }

    /**
     * Does nothing unless the bar is visible. Otherwise it hides the keyboard and detaches the
     * bar, and showInput adds it back.
     */
    private fun hideInput() {
        if (inputView.visibility == View.VISIBLE) {
            inputView.clearFocus()
            inputView.visibility = View.GONE
            inputMethodManager.hideSoftInputFromWindow(inputEt.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            rootView.removeView(inputView)
        }
    }

    /**
     * Hiding the panel also closes the input bar, so a bar is never left without its panel.
     */
    private fun togglePanel() {
        if (messageView.visibility == View.VISIBLE) {
            messageView.visibility = View.GONE
            hideInput()
        } else
            messageView.visibility = View.VISIBLE
    }

    /**
     * Registered and unregistered together with the message listener, but takes no action on any
     * connection state.
     */
    inner class ConnectionStatusListener : OnIMConnectionStatusListener {
        override fun onConnected() {
        }

        override fun onConnecting() {
        }

        override fun onDisconnected() {
        }

        override fun onConnectFailed() {
        }
    }

    inner class MessageListener : OnMessageListener {
        /**
         * Only messages whose sender is the peer are handled.
         */
        override fun onMessageAdded(msg: MessageItem) {
            if (msg.sender != userName) {
                return
            }
            // The dot is shown only while the panel is hidden.
            if (unreadDot != null && messageView.visibility != View.VISIBLE && unreadDot!!.visibility != View.VISIBLE) {
                unreadDot!!.visibility = View.VISIBLE
            }
            if (noMsgTv.visibility == View.VISIBLE) {
                noMsgTv.visibility = View.GONE
            }
            // Deduplicates by clientMsgID. A new message goes to index 0 and is marked read on
            // arrival, even while the panel is hidden.
            if (messages.find { it.clientMsgID == msg.clientMsgID } == null) {
                messages.add(0, msg)
                adapter.notifyItemInserted(0)
                msgListRv.scrollToPosition(0)
                ChatManager.sendMessageRead(msg)
            }
            FDClient.config.debug

        }

        /**
         * Gives the first matching message that still lacks a server timestamp (<= 0) the server's
         * value, then redraws. Its time label then switches from the client clock to the server
         * clock. The early return stops after one match.
         */
        override fun onMessageUpdated(msg: MessageItem) {
            FDClient.config.debug
            messages.forEach {
                if (it.clientMsgID == msg.clientMsgID && it.serverTimestamp <= 0) {
                    it.serverTimestamp = msg.serverTimestamp
                    adapter.notifyDataSetChanged()
                    return
                }
            }
        }

        override fun onMessagesUpdated(msgList: List<MessageItem>) {
            FDClient.config.debug
        }

        /**
         * Marks the peer's messages in msgList as read but does not add them to the list. If the
         * list already holds anything, the dot is shown whatever the panel's visibility.
         */
        override fun onMessagesChanged(msgList: List<MessageItem>, i: Int) {
            msgList.forEach {
                if (it.sender == userName)
                    ChatManager.sendMessageRead(it)
                FDClient.config.debug
            }
            if (messages.isNotEmpty()) {
                if (noMsgTv.visibility == View.VISIBLE) {
                    noMsgTv.visibility = View.GONE
                }

                if (unreadDot != null && unreadDot!!.visibility != View.VISIBLE) {
                    unreadDot!!.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Forwards the deleted server ids on RxBus as a MessageReadedEvent.
         */
        override fun onMessagesDeleted(msgServerIdList: List<String>) {
            FDClient.config.debug
            RxBus.post(MessageReadedEvent(msgServerIdList))
        }


    }

    /**
     * Binds each MessageItem to a row with name, time and content. It also loads the peer's
     * display name and works out bubbleWidth from it.
     */
    inner class MessageItemAdapter : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.layout_class_message_item) {

        /**
         * Empty until the session callback fills it. While it is empty, each lookup requests the
         * session again.
         */
        private var sessionName = ""

        init {
            loadSessionName(userName)
        }

        /**
         * Returns the cached name at call time, so rows bound before the callback arrives show an
         * empty name until they are bound again.
         */
        private fun loadSessionName(sender: String): String {
            if (sessionName.isEmpty()) {
                SessionManager.getSession(sender, object : GetSessionCallback {
                    override fun onSessionLoaded(sessionItem: SessionItem) {
                        sessionName = sessionItem.displayName
                        // Runs once, because bubbleWidth is only computed while it is 0.
                        if (bubbleWidth == 0) {
                            val userName = if (isTeacher) {
                                if (userInfoCache.isTrialUser()) {
                                    "${userInfoCache.getUserAccount()}老师"
                                } else {
                                    "${userInfoCache.getNickname()}老师"
                                }
                            } else {
                                userInfoCache.getUserAccount()
                            }

                            // Chooses the longer name by character count, not by measured width.
                            val tName = if (userName.length > sessionName.length) {
                                userName
                            } else {
                                sessionName
                            }
                            val dateText = DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, System.currentTimeMillis())
                            val textPaint = TextPaint()
                            textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, activity.resources.displayMetrics)
                            // Width = name width + width of the current date text, both at 11sp, +
                            // 32dp. For example, 60px + 140px + 64px (at density 2) gives 264px.
                            val tNameCount = textPaint.measureText(tName)
                            val date = textPaint.measureText(dateText)
                            bubbleWidth = (tNameCount + date + messageView.context.dip(32)).toInt()
                            // The panel is widened only once it has layout params, meaning it has
                            // been attached, and only if it is currently narrower than
                            // bubbleWidth.
                            if (bubbleWidth > messageView.width && messageView.layoutParams != null) {
                                messageView.also {
                                    val layoutParams = it.layoutParams
                                    layoutParams.width = bubbleWidth
                                    it.layoutParams = layoutParams
                                }
                            }
                        }
                    }

                    override fun onSessionError(msg: String) {
                    }
                })
            }
            return sessionName
        }

        override fun convert(helper: BaseViewHolder, item: MessageItem) {

            helper.apply {
                // The user's own name matches the width measurement above: a teacher gets the
                // account (trial users) or the nickname with a suffix, and a student gets the
                // account. Messages from the peer show the session name.
                getView<TextView>(R.id.userNameTv).text = if (item.isSelf()) {
                    if (isTeacher) {
                        if (userInfoCache.isTrialUser()) {
                            "${userInfoCache.getUserAccount()}老师"
                        } else {
                            "${userInfoCache.getNickname()}老师"
                        }
                    } else {
                        userInfoCache.getUserAccount()
                    }
                } else {
                    loadSessionName(userName)
                }
                // Shows the client time until onMessageUpdated supplies a positive server
                // timestamp.
                getView<TextView>(R.id.timeTv).text = if (item.serverTimestamp <= 0L) {
                    DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, item.clientTimestamp)
                } else {
                    DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, item.serverTimestamp)
                }
                // Non-text content is replaced by a fixed notice instead of being rendered.
                getView<TextView>(R.id.contentTv).text = if (item.contentType == MessageContentType.TEXT)
                    item.content
                else
                    "课上聊天不支持该消息格式"
            }
        }
    }
}
