/*
 * Hosts a tabbed pager whose first page is the chat and whose second page, shown only when
 * isTeacher is true, lists online users. Callers push message data, scroll requests and room
 * heartbeats into this fragment, which forwards them to the child fragments. The pager adapter is
 * built in onActivityCreated, so calls made before then are silently dropped through the null-safe
 * adapter. isTeacher and onPreChat must be set before the pager first asks for its pages, because
 * the page count and the chat page's callback are read at that moment.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.aifudaolib.R
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaobase.mvp.BaseFragment

import kotlinx.android.synthetic.main.fragment_chat_and_online_user.*

class ChatAndOnlineUserFragment : BaseFragment() {
    private var pagerAdapter: ChatAndOnlineUserPagerAdapter? = null
    var isTeacher = false
    private var newChatFragment: NewChatFragment? = null
    // Read once when the chat page is created in getItem, so a later reassignment does not reach
    // an existing chat page.
    var onPreChat: () -> Unit = {}
    // Unlike onPreChat, this is called through a wrapping lambda, so reassigning it later still
    // takes effect.
    var onLoadMore: (Long) -> Unit = {}
    // Starts at a count of one and is updated by onHeartBeat.
    private var secondTitle = "在线1人"

    fun notifyAndScroll(isEnd: Boolean = true, lastIndex: Int = 0) {
        newChatFragment?.notifyAndScroll(isEnd, lastIndex)
    }

    fun changeAudioStatusByRole(role: Int, status: Boolean) {
        // Only the page currently on screen is checked, so status changes are not delivered while
        // the chat tab is showing.
        val fragment = pagerAdapter?.getCurrentFragment()
        if (fragment != null && fragment is OnlineUserFragment) {
            fragment.changeAudioStatusByRole(role, status)
        }
    }

    fun changeNetStatusByRole(role : Int, net : Int) {
        val fragment = pagerAdapter?.getCurrentFragment()
        if (fragment != null && fragment is OnlineUserFragment) {
            fragment.changeNetStatusByRole(role, net)
        }
    }

    fun changeVideoStatusByRole(role: Int, status: Boolean) {
        val fragment = pagerAdapter?.getCurrentFragment()
        if (fragment != null && fragment is OnlineUserFragment) {
            fragment.changeVideoStatusByRole(role,status)
        }
    }

    fun notifyDataChange() {
        newChatFragment?.notifyDataChange()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pagerAdapter = ChatAndOnlineUserPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        // Higher than the page count, so neither page is destroyed when swiping between them.
        viewPager.offscreenPageLimit = 3
        tabLayout.setViewPager(viewPager)
        if (isTeacher) {
            tabLayout.setTabs(listOf("聊天", secondTitle))
        } else {
            tabLayout.setTabs(listOf("聊天"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_and_online_user, container, false)
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        // Only teachers have the second tab. The tabs are rebuilt only when the count changes; for
        // example, 3 other clients plus this viewer gives "在线4人".
        if (isTeacher) {
            val newSecondTitle = "在线${resp.othersClientInfo.size + 1}人"
            if (secondTitle != newSecondTitle) {
                secondTitle = newSecondTitle
                tabLayout.setTabs(listOf("聊天", secondTitle))
            }
        }
        // Like the status methods, the heartbeat reaches the user list only while that tab is the
        // current page.
        val fragment = pagerAdapter?.getCurrentFragment()
        if (fragment != null && fragment is OnlineUserFragment) {
            fragment.onHeartBeat(resp)
        }
    }

    fun setNewDate(msgListData: List<MessageItem>) {
        newChatFragment?.setNewDate(msgListData)
    }

    inner class ChatAndOnlineUserPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Keyed by page position and filled in instantiateItem, which covers pages the
         * FragmentManager reuses as well as new ones.
         */
        val fragments = SparseArray<BaseFragment>()

        fun getCurrentFragment(): BaseFragment? {
            val page = viewPager.currentItem
            return fragments[page]
        }

        override fun getCount(): Int {
            // Must agree with the tab labels set in onActivityCreated.
            return if (isTeacher) 2 else 1
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    newChatFragment = NewChatFragment()
                    newChatFragment!!.onPreChat = onPreChat
                    newChatFragment!!.onLoadMore = {
                        onLoadMore(it)
                    }
                    newChatFragment!!
                }
                else -> {
                    OnlineUserFragment()
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "聊天"
                else -> secondTitle
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast assumes both page types extend BaseFragment.
            val fragment = super.instantiateItem(container, position) as BaseFragment
            fragments.put(position, fragment)
            return fragment
        }
    }
}
