/*
 * Turns room heartbeats into a queue of "joined" and "left" tips about other clients and shows
 * them one at a time in a sliding tip view. Each heartbeat's member list, without this device's
 * own client, is compared with the previous one in lastMemberList, and the differences are queued
 * sorted by role. A main-looper handler takes one tip per message, slides the view in, and
 * schedules a slide-out 2000 ms later. The slide-out's end sends the next message, so the queue
 * drains one tip after another.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.supervise.view.RoleStateTipView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import java.util.LinkedList
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

class SuperviseRoleStateHelper(
    private val activity: BaseActivity,
    private val roleStateView: RoleStateTipView
) {

    private val logTag = "RoleStateHelper"
    /**
     * Filtered member list from the previous heartbeat, used as the baseline for the next
     * comparison.
     */
    private val lastMemberList = mutableListOf<RoomMemberInfo>()
    private inner class TipItem(val joined: Boolean, val memberInfo: RoomMemberInfo)
    /**
     * FIFO of pending tips; onHeartBeat adds to it and only the handler takes from it.
     */
    private val tipQueue = LinkedList<TipItem>()
    private val userInfoCache by lazy {
        kodeinConfig.direct.dkodein.Instance(TT(object : TypeReference<UserInfoCache>() {}), null)
    }

    private val messageWhat = 1

    /**
     * Built lazily, so the start and end positions come from the view's translationX and width at
     * first use; it slides the view left by its own width.
     */
    private val showRoleStateViewAnimatorSet by lazy {
        val animator = ObjectAnimator.ofFloat(
            roleStateView, "translationX", roleStateView.translationX,
            roleStateView.translationX - roleStateView.width
        )
        AnimatorSet().apply {
            play(animator)
            duration = 500
        }
    }

    private val hideRoleStateViewAnimatorSet by lazy {
        val animator = ObjectAnimator.ofFloat(
            roleStateView, "translationX", roleStateView.translationX,
            1f * (roleStateView.translationX + roleStateView.width)
        )
        AnimatorSet().apply {
            play(animator)
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Hiding the view and sending a message here is what starts the next queued tip.
                override fun onAnimationEnd(animation: Animator?) {
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(messageWhat)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        if (resp.othersClientInfo.isNullOrEmpty()) {
            return
        }

        val othersClientInfo = resp.othersClientInfo?.toMutableList() ?: return

        if (othersClientInfo.isEmpty()) {
            return
        }

        // Drops this client (same role, device id and user code) and entries whose username equals
        // the literal placeholder, so neither gets a tip.
        val iten = othersClientInfo.iterator()
        while (iten.hasNext()) {
            val info = iten.next()
            if (info.role == userInfoCache.getRole()!! && info.hardwareID == deviceId && info.username == userInfoCache.getUserCode()) {
                iten.remove()
            } else if (info.username == "未知") {
                iten.remove()
            }
        }

        when {
            // With no baseline, every member is queued as joined; an empty list returns early
            // without sending a message.
            lastMemberList.isEmpty() -> {
                if (othersClientInfo.isEmpty()) {
                    return
                }
                if (othersClientInfo.size > 1) {
                    othersClientInfo.sortBy { it.role }
                }
                for (info in othersClientInfo) {
                    tipQueue.offer(TipItem(true, info))
                }
            }

            // Everyone from the baseline has gone, so each is queued as left.
            othersClientInfo.isEmpty() -> {
                val left = ArrayList<RoomMemberInfo>()
                left.addAll(lastMemberList)
                if (left.size > 1) {
                    left.sortBy { it.role }
                }
                for (info in left) {
                    tipQueue.offer(TipItem(false, info))
                }
            }
            else -> {
                //找到joined
                var joinedItems = ArrayList<RoomMemberInfo>()
                for (info in othersClientInfo) {
                    var isJoined = true
                    for (lastMemberInfo in lastMemberList) {
                        // A member matches only if username, hardwareID and role are all equal, so
                        // a change in any one shows up as one leave plus one join.
                        if (lastMemberInfo.username == info.username && lastMemberInfo.hardwareID == info.hardwareID && lastMemberInfo.role == info.role) {
                            isJoined = false
                            break
                        }
                    }
                    if (isJoined) {
                        joinedItems.add(info)
                    }
                }

                var leftItems = ArrayList<RoomMemberInfo>()

                for (info in lastMemberList) {
                    var isLeft = true
                    for (othersMemberInfo in othersClientInfo) {
                        if (othersMemberInfo.role == info.role && othersMemberInfo.hardwareID == info.hardwareID && othersMemberInfo.username == info.username) {
                            isLeft = false
                            break
                        }
                    }
                    if (isLeft) {
                        leftItems.add(info)
                    }
                }
                if (joinedItems.size != 0 || leftItems.size != 0) {
                    val items = ArrayList<TipItem>()
                    val joinTips = ArrayList<TipItem>()
                    if (joinedItems.size > 0) {
                        joinTips.addAll(joinedItems.map { TipItem(true, it) })
                        items.addAll(joinTips)
                    }

                    var leftTips = ArrayList<TipItem>()
                    if (leftItems.size > 0) {
                        leftTips.addAll(leftItems.map { TipItem(false, it) })
                        items.addAll(leftTips)
                    }
                    // Example: baseline [A role 2, B role 1] and now [B, C role 3] give joined [C]
                    // and left [A], queued as A left, then C joined.
                    if (items.size > 1) {
                        items.sortBy { it.memberInfo.role }
                    }
                    for (item in items) {
                        tipQueue.offer(item)
                    }
                }
            }
        }
        // The baseline is replaced even when nothing changed, and the message only starts a tip if
        // none is showing.
        lastMemberList.clear()
        lastMemberList.addAll(othersClientInfo)
        handler.sendEmptyMessage(messageWhat)
    }

    fun describeMember(memberInfo: RoomMemberInfo): String =
        "RoomMemberInfo = [ role == ${memberInfo.role}" +
                ",userName == ${memberInfo.username}" +
                ",hardwareId == ${memberInfo.hardwareID}]"

    /**
     * Read once; defaults to an empty string when no id is stored.
     */
    private val deviceId by lazy {
        activity.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
            .getString("device_id", "")
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A message that arrives while a tip is visible or sliding in is dropped. The hide
            // animation's end sends a fresh one, so queued items are not lost.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }
            if (tipQueue.size == 0) {
                return
            }
            val item = tipQueue.poll()
            item?.let { newItem ->
                roleStateView.updateTip(
                    newItem.memberInfo.username,
                    newItem.memberInfo.role,
                    if (newItem.joined) "进入课堂" else "离开课堂"
                )
                showTipView()

                // The slide-out is timed from the start of the slide-in, so each tip takes about 3
                // seconds in all.
                postDelayed({
                    hideTipView()
                }, 2000)
            }
        }
    }

    /**
     * Detaching clears every pending message and delayed hide. On reattach, a still-visible tip
     * gets a new delayed hide; otherwise the queue is restarted.
     */
    init {
        roleStateView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                if (roleStateView.visibility == View.VISIBLE) {
                    handler.postDelayed({
                        hideTipView()
                    }, 2000)
                } else {
                    handler.sendEmptyMessage(messageWhat)
                }
            }

            override fun onViewDetachedFromWindow(v: View?) {
                handler.removeCallbacksAndMessages(null)
            }
        })
    }

    private fun hideTipView() {
        // Skips if a slide-out is running or the view is already hidden, so repeated calls cannot
        // restart the animation.
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility != View.VISIBLE) {
            return
        }
        hideRoleStateViewAnimatorSet.start()
    }

    private fun showTipView() {
        if (showRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility == View.VISIBLE) {
            return
        }
        // Visibility is set before the animation starts so the handler's guard treats the tip as
        // showing at once.
        roleStateView.visibility = View.VISIBLE
        showRoleStateViewAnimatorSet.start()
    }
}
