/*
 * Shows a class chat message list in a RecyclerView and asks the host for older messages when the
 * user scrolls to the top. Callers pass pages to setNewDate, which replaces the adapter data and
 * sets hasMore when the page holds at least pageSize items. The scroll listener then passes the
 * first item's clientTimestamp to onLoadMore. notifyAndScroll and notifyDataChange read the view
 * with view!!, so they need the view to be created. Becoming visible logs a show event keyed by
 * the session id, and visibility is mirrored into NewUIClassSessionHolder.sessionStarted.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick

class NewChatFragment : BaseFragment() {
    var onPreChat: () -> Unit = {}
    var onLoadMore: (Long) -> Unit = {}
    /**
     * Stays false until setNewDate is called, so no load-more request fires before the first page
     * arrives.
     */
    private var hasMore: Boolean = false
    private val pageSize = 20
    private val messageAdapter = MessageItemAdapter()

    private fun loadMoreIfAtTop(firstVisibleIndex: Int) {
        when {
            hasMore && firstVisibleIndex == 0 -> {
                // hasMore becomes true only after a page of at least 20 items, so first() has an
                // element. That item's timestamp is the paging cursor.
                val timestamp = messageAdapter.data.first().clientTimestamp
                onLoadMore(timestamp)
            }
        }
    }

    /**
     * With isEnd false, this scrolls lastIndex items up from the last one; for example, 30 items
     * with lastIndex 20 gives position 30-1-20 = 9.
     */
    fun notifyAndScroll(isEnd: Boolean = true, lastIndex: Int = 0) {
        val msgRec = view!!.findViewById<RecyclerView>(R.id.msgListRv)
        if (isEnd) {
            msgRec.scrollToPosition(messageAdapter.data.size - 1)
        } else msgRec.scrollToPosition(messageAdapter.data.size - 1 - lastIndex)
    }

    /**
     * Rebinds every row with no per-item change information.
     */
    fun notifyDataChange() {
        messageAdapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val preSendMessageTv = view!!.findViewById<TextView>(R.id.preSendMessageTv)!!
        preSendMessageTv.setOnClick {
            onPreChat.invoke()
        }
        val msgRec = view!!.findViewById<RecyclerView>(R.id.msgListRv)!!
        val linearLayoutManager = LinearLayoutManager(activity)
        msgRec.layoutManager = linearLayoutManager
        msgRec.adapter = messageAdapter
        // The check runs only on scroll-state changes, so reaching the top calls loadMoreIfAtTop
        // when scrolling starts or settles there.
        msgRec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val msgRec = view!!.findViewById<RecyclerView>(R.id.msgListRv)!!
                val layoutManager = msgRec.layoutManager as LinearLayoutManager
                val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
                loadMoreIfAtTop(firstVisibleIndex)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.layout_class_new_message, container, false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            BossLogCollector.logWithModule("lt_skjm_ymbs_show", "lt", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        }
    }

    fun setNewDate(msgListData: List<MessageItem>) {
        messageAdapter.setNewData(msgListData)
        // For example, a page of 20 items sets hasMore true and a page of 19 sets it false.
        hasMore = msgListData.size >= pageSize
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            BossLogCollector.logWithModule("lt_skjm_ymbs_show", "lt", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        // Runs on every visibility change, so sessionStarted becomes false whenever the fragment
        // is hidden from the user.
        NewUIClassSessionHolder.sessionStarted = isVisibleToUser
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
