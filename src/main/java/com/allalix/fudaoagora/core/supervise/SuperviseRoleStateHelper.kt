/*
 * Turns the member lists carried by room heartbeats into a queue of join and leave tips and shows
 * them one at a time in a sliding tip view. onHeartBeat drops the local device's own entry and
 * entries with one fixed username, diffs the rest against the previous snapshot, and enqueues tips
 * sorted by role. It then messages a main-looper handler, which shows the next tip only while the
 * view is hidden and idle and schedules its hide. The end of the hide animation messages the
 * handler again, so the queue drains one tip per cycle.
 */
package com.allalix.fudaoagora.core.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.core.supervise.view.RoleStateTipView
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.mvp.BaseActivity
import java.util.LinkedList
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseRoleStateHelper(private val activity: BaseActivity, private val roleStateView: RoleStateTipView) {

    private val logTag = "RoleStateHelper"
    /**
     * Filtered member list from the last heartbeat that got past the early returns. Members match
     * across heartbeats only when username, hardwareID and role all match.
     */
    private val lastMemberList = mutableListOf<RoomMemberInfo>()
    /**
     * Pending tips in FIFO order. onHeartBeat fills it and the handler removes one tip per show
     * cycle.
     */
    private val tipQueue = LinkedList<TipItem>()
    private val userInfoCache: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }
    /**
     * Every send to the handler uses this code, but handleMessage never reads it.
     */
    private val showMessageWhat = 1

    /**
     * Slides the view left by its width from its current translationX. Because the value is lazy,
     * the start, end and width are read once, on the first show, and every later run reuses them.
     */
    private val showRoleStateViewAnimatorSet by lazy {
        AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(roleStateView, "translationX", roleStateView.translationX, roleStateView.translationX - roleStateView.width))
            duration = 500
        }
    }

    private val hideRoleStateViewAnimatorSet by lazy {
        AnimatorSet().apply {
            // Slides the view back right by the same width that was read on first use.
            play(ObjectAnimator.ofFloat(roleStateView, "translationX", roleStateView.translationX, roleStateView.translationX + roleStateView.width * 1.0f))
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // The handler waits for INVISIBLE, so it has to be set here before the handler is
                // asked for the next tip. That request is what keeps the queue draining.
                override fun onAnimationEnd(p0: Animator?) {
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(showMessageWhat)

                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }

            })
        }
    }

    /**
     * Compared with hardwareID to find the local user's own entry. If the preference is absent,
     * this is the empty string.
     */
    private val deviceId by lazy {
        activity.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE).getString("device_id", "")
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A tip is already on screen or sliding in. The message is dropped, and the hide-end
            // callback will send a new one later.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }
            if (tipQueue.size == 0) {
                return
            }
            tipQueue.poll()?.let {
                roleStateView.setState(it.getMemberInfo().username,
                        it.getMemberInfo().role,
                        if (it.isJoined()) "进入课堂" else "离开课堂")
                showRoleStateView()
                // A shown tip stays for 2000 ms before it slides out. With two 500 ms animations,
                // each tip takes about 3 seconds.
                postDelayed({
                    hideRoleStateView()
                }, 2000)
            }


        }
    }

    fun onHeartBeat(resp: RoomHeartBeatResp) {
        // A null or empty list returns before lastMemberList changes, so such a heartbeat never
        // produces leave tips.
        val newList = resp.othersClientInfo?.toMutableList() ?: return
        if (newList.isEmpty()) {
            return
        }
        val iterator = newList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // The double-bang throws if the cached role is null. Any member who matches the local
            // role, device and username is removed so users get no tip about themselves.
            if (next.role == userInfoCache.role!! &&
                    next.hardwareID == deviceId &&
                    next.username == userInfoCache.username) {
                iterator.remove()
            } else if (next.username=="未知") {
                iterator.remove()
            }

        }

        // Nothing was known before, either on the first heartbeat or after everyone left, so every
        // remaining member is queued as joined.
        if (lastMemberList.size == 0) {
            if (newList.size == 0) {
                return
            }
            if (newList.size > 1) {
                newList.sortBy { it.role }
            }
            newList.map {
                TipItem(true, it)
            }.forEach {
                tipQueue.offer(it)
            }
            Log.i(logTag, "all new joined")
        } else if (newList.size == 0) {
            val lastClone = mutableListOf<RoomMemberInfo>().apply {
                addAll(lastMemberList)
            }
            if (lastClone.size > 1) {
                lastClone.sortBy { it.role }
            }
            lastClone.map {
                TipItem(false, it)
            }.forEach {
                tipQueue.offer(it)
            }
            Log.i(logTag, "all left")

        } else {
            // Joined means in the new list but absent from the old one. For example, last {A,B}
            // and new {B,C} give joined [C] and left [A].
            val joinedItem = newList.filter { newItem ->
                !(lastMemberList.any { oldItem ->
                    oldItem.username == newItem.username &&
                            oldItem.hardwareID == newItem.hardwareID &&
                            oldItem.role == newItem.role
                }).apply {
                    if (this) {
                        Log.i(logTag, "joined item [ role == ${newItem.role}, userName == ${newItem.username}]")

                    }
                }
            }
            val leftItem = lastMemberList.filter { oldItem ->
                !(newList.any { newItem ->
                    newItem.role == oldItem.role &&
                            newItem.hardwareID == oldItem.hardwareID &&
                            newItem.username == oldItem.username
                }).apply {
                    if (this) {
                        Log.i(logTag, "left item [ role == ${oldItem.role}, userName == ${oldItem.username}]")
                    }
                }
            }
            // No difference means nothing is queued. The snapshot is still replaced and the
            // handler is still messaged below.
            if(joinedItem.isNullOrEmpty() && leftItem.isNullOrEmpty()){
                Log.i(logTag,"joined or left is null")
            }else {
                val resultItem = mutableListOf<TipItem>()
                val joinedTipItems = mutableListOf<TipItem>()
                if (joinedItem.isNotEmpty()) {
                    joinedTipItems.addAll(joinedItem.map {
                        TipItem(true, it)
                    })
                    resultItem.addAll(joinedTipItems)
                }
                val leftTipItems = mutableListOf<TipItem>()
                if (leftItem.isNotEmpty()) {
                    leftTipItems.addAll(leftItem.map {
                        TipItem(false, it)
                    })
                    resultItem.addAll(leftTipItems)
                }

                // sortBy is stable, so within one role, joins stay ahead of leaves.
                if (resultItem.size > 1) {
                    resultItem.sortBy { it.getMemberInfo().role }
                }
                Log.i(logTag, "joined size == ${joinedItem.size}，left size == ${leftItem.size}")
                resultItem.forEach {
                    tipQueue.offer(it)
                }
            }
        }
        // The snapshot must be replaced only after the diff above has read the old one.
        lastMemberList.clear()
        lastMemberList.addAll(newList)
        // Starts the display if it is idle. If a tip is showing, this message is ignored.
        handler.sendEmptyMessage(showMessageWhat)
        Log.i(logTag, "tipQueue size == ${tipQueue.size},lastMemberList size == ${lastMemberList.size}")
    }

    /**
     * Both guards stop a second start while a tip is entering or shown.
     */
    private fun showRoleStateView() {
        if (showRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility == View.VISIBLE) {
            return
        }
        roleStateView.visibility = View.VISIBLE
        showRoleStateViewAnimatorSet.start()
    }

    /**
     * The view stays VISIBLE until the hide animation ends, which keeps the handler from starting
     * another tip mid-slide.
     */
    private fun hideRoleStateView() {
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility != View.VISIBLE) {
            return
        }
        hideRoleStateViewAnimatorSet.start()
    }

    /**
     * Holds one member and whether the tip says they joined (true) or left (false).
     */
    private class TipItem(private val joined: Boolean, private val memberInfo: RoomMemberInfo) {
        fun isJoined() = joined
        fun getMemberInfo() = memberInfo
    }

    /**
     * Formats a member's role, username and hardware ID into one string for logging.
     */
    fun RoomMemberInfo.describeMember(): String {
        return "RoomMemberInfo = [ role == $role,userName == $username,hardwareId == $hardwareID]"
    }
}
