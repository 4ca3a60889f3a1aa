package com.allalix.fudaoagora.corev3.fudao.tools

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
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
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoutil.extensions.resource.dp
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

class MessageTool(
  activity: FudaoActivity,
  private val rootView: RelativeLayout,
  private val userName: String
) : BaseTool(activity) {

  private val isTeacher = activity.isTeacher

  private val messageListener by lazy { MessageListener() }

  private val connectionStatusListener by lazy { ConnectionStatusListener() }

  // 聊天内容显示区域
  private var messageView = LayoutInflater.from(activity)
      .inflate(R.layout.layout_class_message, null, false)
      .also {
        // Both panels stay hidden until layoutPanels attaches them to rootView.
        it.visibility = View.GONE
      }

  // 输入区域
  private var inputView = LayoutInflater.from(activity)
      .inflate(R.layout.view_send_message, null, false)
      .also {
        it.visibility = View.GONE
      }

  private val userInfoCache: UserInfoCache = kodeinConfig().direct.instance()

  // 关闭按钮
  private lateinit var closeIv: ImageView

  // 聊天内容
  private lateinit var msgListRv: RecyclerView

  // 输入信息区域
  private lateinit var preSendMessageTv: TextView

  // 输入框
  private lateinit var inputEt: EditText

  // 发送按钮
  private lateinit var sendMessageBtn: Button

  // 无消息时的提示信息
  private lateinit var noMsgTv: TextView

  /**
   * Must stay below isTeacher and userInfoCache, because the adapter's init already reads them
   * through loadSessionName. It must also stay above the init block, because initViews attaches
   * it.
   */
  private val messageAdapter = MessageItemAdapter()

  private val messages = mutableListOf<MessageItem>()

  private var maxBubbleWidth: Int = 0

  override var iconView: View?
      get() = entryView
      set(iconView) {
    entryView = iconView
      }

  private var redDot: ImageView? = null

  private var entryView: View? = null

  init {
    val frameLayout = FrameLayout(activity)
    // The entry icon is a 40dp square.
    val textSize = activity.dp(40).toInt()
    frameLayout.layoutParams = ViewGroup.LayoutParams(textSize, textSize)
    val innerIcon = createIconView(activity, R.drawable.connectclass_icon_im)
    frameLayout.addView(innerIcon)

    // The dot size and margins are raw pixels, not dp, so they do not scale with screen density.
    val outerLayoutParams = FrameLayout.LayoutParams(16, 16)
    outerLayoutParams.gravity = Gravity.RIGHT or Gravity.TOP
    outerLayoutParams.topMargin = 8
    outerLayoutParams.rightMargin = 16

    val dotImageView = createIconView(activity, R.drawable.shape_dot_r01).apply {
      layoutParams = outerLayoutParams
      visibility = View.GONE
    }

    frameLayout.addView(dotImageView)

    redDot = dotImageView
    entryView = frameLayout

    initViews()
    ChatManager.addMessageListener(messageListener)
    ChatManager.addConnectionStatusListener(connectionStatusListener)
  }

  private fun layoutPanels() {
    val resources = activity.resources
    var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, resources.displayMetrics).toInt()
    var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics).toInt()

    // Large screens get a 300x223dp panel instead of 210x200dp.
    if (CommonUtils.isPad(activity)) {
      width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, resources.displayMetrics).toInt()
      height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 223f, resources.displayMetrics).toInt()
    }

    // The panel is never narrower than maxBubbleWidth. That value stays 0 until the session name
    // has been measured.
    val msgLayoutParams = RelativeLayout.LayoutParams(if (width >= maxBubbleWidth) width else maxBubbleWidth, height).apply {
      addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
      addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
      rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
    }
    if (messageView.parent == null) rootView.addView(messageView, msgLayoutParams)
    val inputLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
      addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    }
    if (inputView.parent == null) rootView.addView(inputView, inputLayoutParams)
    messageView.visibility = View.VISIBLE
  }

  private var recordsLoaded: Boolean = false

  /**
   * 加载历史信息
   */
  private fun loadHistoryRecords() {
    MessageRecordManager.getMessageRecord(userName, -1, 30, object : MessageRecordCallback {
      override fun onError(errMsg: String) {
        ToastUtil.showLongToast(activity, "获取历史消息失败")
        recordsLoaded = true
        // A failed load still counts as loaded, so later clicks toggle the empty panel instead of
        // fetching again.
        layoutPanels()
      }

      override fun onMessagesLoaded(messages: List<MessageItem>) {
        recordsLoaded = true
        // Panels are laid out before merging, so the panel opens even when the list is empty.
        layoutPanels()
        //需要先排重 在push到数据源中
        if (this@MessageTool.messages.isNotEmpty()) {
          // Live messages may arrive before history does. History records are appended only if
          // their clientMsgID is new, and each one is marked read separately.
          val clientMsgIds = this@MessageTool.messages.map { it.clientMsgID }
          messages.forEach {
            if (!clientMsgIds.contains(it.clientMsgID)) {
              this@MessageTool.messages.add(it)
              ChatManager.sendMessageRead(it)
            }
          }
        } else if (messages.isNotEmpty()) {
          this@MessageTool.messages.addAll(messages)
          // The batch read receipt takes sender and receiver from the first record for the whole
          // list.
          ChatManager.sendMessageRead(messages.map { it.serverMsgID }.toMutableList(), messages[0].sender, messages[0].receiver)
        }

        messageAdapter.setNewData(this@MessageTool.messages)
        if (this@MessageTool.messages.isNotEmpty()) {
          if (noMsgTv.visibility == View.VISIBLE) {
            noMsgTv.visibility = View.GONE
          }
        }
      }
    })
  }

  override fun onClick(view: View) {
    if (redDot?.visibility == View.VISIBLE) {
      redDot?.visibility = View.GONE
    }

    // The first click loads history and opens the panel. Later clicks only toggle it.
    if (recordsLoaded) {
      toggleMessageView()
    } else {
      loadHistoryRecords()
    }
  }

  private fun hideInputView() {
    if (inputView.visibility == View.VISIBLE) {
      inputView.clearFocus()
      inputView.visibility = View.GONE
      // Hide the keyboard while inputView is still attached, since inputEt's window token is gone
      // once the view is removed.
      inputMethodManager.hideSoftInputFromWindow(inputEt.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
      rootView.removeView(inputView)
    }
  }

  private fun initViews() {
    closeIv = messageView.findViewById(R.id.msgCloseIv)
    msgListRv = messageView.findViewById(R.id.msgListRv)
    preSendMessageTv = messageView.findViewById(R.id.preSendMessageTv)
    inputEt = inputView.findViewById(R.id.sendMessageEt)
    sendMessageBtn = inputView.findViewById(R.id.sendMessageBtn)
    noMsgTv = messageView.findViewById(R.id.noMsgTv)

    closeIv.setOnClickListener {
      messageView.visibility = View.GONE
      hideInputView()
    }

    // Reverse layout puts index 0 at the bottom, so every new message is inserted at 0 and
    // scrolling to 0 shows the newest one.
    msgListRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
    msgListRv.adapter = messageAdapter

    preSendMessageTv.setOnClick {
      if (inputView.visibility == View.GONE) {
        showInputView()
      } else {
        hideInputView()
      }
    }

    inputEt.setOnEditorActionListener { v, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        val message = inputEt.text.toString()
        // Empty text is not consumed, so the editor action falls through to default handling.
        if (message.isEmpty()) return@setOnEditorActionListener false
        val msgItem = ChatManager.buildTextMessage(message, userName)
        // Newest first, matching the reverse layout.
        messages.add(0, msgItem)
        messageAdapter.notifyItemInserted(0)
        msgListRv.scrollToPosition(0)
        inputEt.setText("")
        ChatManager.sendMessage(msgItem)
        if (noMsgTv.visibility == View.VISIBLE) {
          noMsgTv.visibility = View.GONE
        }

        hideInputView()

        return@setOnEditorActionListener true
      } else {
        return@setOnEditorActionListener false
      }
    }

    sendMessageBtn.setOnClick {
      val message = inputEt.text.toString()
      if (!TextUtils.isEmpty(message)) {
        val msgItem = ChatManager.buildTextMessage(message, userName)
        messages.add(0, msgItem)
        messageAdapter.notifyItemInserted(0)
        msgListRv.scrollToPosition(0)
        inputEt.setText("")
        ChatManager.sendMessage(msgItem)
        if (noMsgTv.visibility == View.VISIBLE) {
          noMsgTv.visibility = View.GONE
        }

        hideInputView()
      }
    }
  }

  /**
   * Initialised after the init block, so nothing run from init may touch it. Only click and editor
   * handlers use it, and those run later.
   */
  private val inputMethodManager: InputMethodManager =
      activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

  private fun showInputView() {
    // hideInputView detaches inputView, so it is re-added only when it has no parent. Adding a
    // view that already has a parent throws.
    if (inputView.parent == null) {
      val inputLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      }

      rootView.addView(inputView, inputLayoutParams)
    }
    inputView.visibility = View.VISIBLE

    // Resize mode lets the bottom-aligned input bar sit above the soft keyboard instead of under
    // it.
    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    inputEt.requestFocus()

    inputMethodManager.showSoftInput(inputEt, 0)
  }

  private fun toggleMessageView() {
    if (messageView.visibility == View.VISIBLE) {
      messageView.visibility = View.GONE
      hideInputView()
    } else {
      messageView.visibility = View.VISIBLE
    }
  }

  /**
   * Resetting recordsLoaded makes the next click reload history and re-add messageView, which was
   * just removed.
   */
  override fun clearIcon() {
    super.clearIcon()

    ChatManager.removeMessageListener(messageListener)

    ChatManager.removeConnectionStatusListener(connectionStatusListener)

    messageView.visibility = View.GONE

    rootView.removeView(messageView)

    recordsLoaded = false
  }


  inner class MessageItemAdapter : BaseQuickAdapter<MessageItem, BaseViewHolder>
  (R.layout.layout_class_message_item) {

    private var sessionName: String = ""

    init {
      loadSessionName(userName)
    }

    private fun loadSessionName(sessionId: String): String {
      // Only the first call with an empty name starts a session request. Until its callback runs,
      // this returns the empty string, and each bind in the meantime asks again.
      if (sessionName.isEmpty()) {
        SessionManager.getSession(sessionId, object : GetSessionCallback {
          override fun onSessionError(errorMsg: String) {
          }

          override fun onSessionLoaded(session: SessionItem) {
            sessionName = session.displayName
            if (maxBubbleWidth == 0) {
              val userName = if (isTeacher) {
                if (userInfoCache.isTrialUser()) {
                  "${userInfoCache.getUserAccount()}老师"
                } else {
                  "${userInfoCache.getNickname()}老师"
                }
              } else {
                userInfoCache.getUserAccount()
              }
              val longerName = if (userName.length <= sessionName.length) sessionName else userName
              val content = DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, System.currentTimeMillis())
              val paint = TextPaint()
              paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, activity.resources.displayMetrics)
              val widthNameTxt = paint.measureText(longerName)
              val widthTimeTxt = paint.measureText(content)

              // Bubble width is the longer of the two names plus a current timestamp, both at
              // 11sp, plus 32dp. For example, a 60px name, a 150px time and 32dp at density 2 give
              // 60 + 150 + 64 = 274px.
              maxBubbleWidth = (widthNameTxt + widthTimeTxt + messageView.context.dip(32)).toInt()

              // The session can arrive after the panel is laid out, so the panel is widened to fit
              // the bubble.
              if (maxBubbleWidth > messageView.width && messageView.layoutParams != null) {
                messageView.layoutParams = messageView.layoutParams.also {
                  it.width = maxBubbleWidth
                }
              }
            }
          }

        })
      }
      return sessionName
    }

    override fun convert(helper: BaseViewHolder, item: MessageItem) {
      helper.getView<TextView>(R.id.userNameTv).text = if (item.isSelf()) {
        if (isTeacher) {
          val userName = if (userInfoCache.isTrialUser()) userInfoCache.getUserAccount() else userInfoCache.getNickname()
          "${userName}老师"
        } else {
          userInfoCache.getUserAccount()
        }
      } else {
        loadSessionName(userName)
      }

      // A non-positive serverTimestamp means the server has not stamped the message yet, so the
      // client time is shown.
      helper.getView<TextView>(R.id.timeTv).text = if (item.serverTimestamp <= 0) {
        DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, item.clientTimestamp)
      } else {
        DateFormatUtils.formatDate(DateFormatUtils.DateType.CHINESE_DATE_TIME, item.serverTimestamp)
      }

      helper.getView<TextView>(R.id.contentTv).text = if (item.contentType == MessageContentType.TEXT) {
        item.content
      } else {
        "课上聊天不支持该消息格式"
      }
    }
  }

  inner class MessageListener : OnMessageListener {

    override fun onMessageAdded(msgItem: MessageItem) {
      // Only messages sent by this session's peer are shown.
      if (msgItem.sender != userName) return

      // The red dot marks unseen messages only while the panel is hidden.
      if (redDot != null && messageView.visibility != View.VISIBLE && redDot?.visibility != View.VISIBLE) {
        redDot?.visibility = View.VISIBLE
      }

      if (noMsgTv.visibility == View.VISIBLE) {
        noMsgTv.visibility = View.GONE
      }

      //处理消息重复接收
      val exist = messages.any { it.clientMsgID == msgItem.clientMsgID }

      if (!exist) {
        messages.add(0, msgItem)
        messageAdapter.notifyItemInserted(0)
        msgListRv.scrollToPosition(0)
        ChatManager.sendMessageRead(msgItem)
      }
    }

    override fun onMessageUpdated(msgItem: MessageItem) {
      for (i in messages.indices) {
        // A server timestamp is filled in only once, for a message that still has none.
        if (messages[i].clientMsgID == msgItem.clientMsgID &&
            messages[i].serverTimestamp <= 0) {
          messages[i].serverTimestamp = msgItem.serverTimestamp
          messageAdapter.notifyDataSetChanged()
          break
        }
      }
    }

    /**
     * Unread messages from the peer are acknowledged but not added to the list. The red dot is
     * raised only if the list already has messages.
     */
    override fun onMessagesChanged(msgItems: List<MessageItem>, allUnreadCount: Int) {
      msgItems.forEach { msgItem ->
        if (msgItem.sender == userName) {
          ChatManager.sendMessageRead(msgItem)
        }
      }

      if (messages.isNotEmpty()) {
        if (noMsgTv.visibility == View.VISIBLE) {
          noMsgTv.visibility = View.GONE
        }

        if (redDot != null && redDot?.visibility != View.VISIBLE) {
          redDot?.visibility = View.VISIBLE
        }
      }
    }

    /**
     * Read receipts are forwarded on RxBus as a MessageReadedEvent.
     */
    override fun onMessagesDeleted(seqIdList: List<String>) {
      RxBus.post(MessageReadedEvent(seqIdList))
    }

    override fun onMessagesUpdated(msgItems: List<MessageItem>) {
    }

  }

  inner class ConnectionStatusListener : OnIMConnectionStatusListener {

    override fun onConnected() {
    }

    override fun onDisconnected() {
    }

    override fun onConnectFailed() {
    }

    override fun onConnecting() {
    }

  }

}
