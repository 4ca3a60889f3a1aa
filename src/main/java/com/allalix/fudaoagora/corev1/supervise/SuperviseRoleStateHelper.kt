/*
 * Turns each room heartbeat into "entered class" or "left class" tips, and shows the tips one at a
 * time in a view that slides in and out. onHeartBeat filters the reported members, compares them
 * with the previous snapshot in lastMemberList, and appends the results to tipQueue. It then sends
 * a message to a main-looper handler. The handler shows the next tip only while the view is hidden
 * and no show animation is running. The tip stays up for 2000 ms, and when the hide animation ends
 * it sends another message, so the queue drains one tip per cycle.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev1.supervise.view.RoleStateTipView
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinAware
import com.allalix.hfs.fudao.mvp.BaseActivity
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.LinkedList

/**
 *【视导】身份展示助手 -- 根据心跳数据提示成员进入或离开课堂
 */
class SuperviseRoleStateHelper(private val activity: BaseActivity, private val roleStateView: RoleStateTipView) {
    private val logTag = "RoleStateHelper"

    /**
     * Snapshot of the filtered members from the last heartbeat that got past the null/empty check.
     * Each heartbeat is compared against it.
     */
    private val lastMemberList = ArrayList<RoomMemberInfo>()
    /**
     * FIFO of pending tips, filled by onHeartBeat and polled by the handler.
     */
    private val tipQueue = LinkedList<TipItem>()

    private val userInfoCache by lazy {
        kodeinAware().direct.instance<UserInfoCache>()
    }

    private val tipMessageWhat = 1

    /**
     * Built lazily on first access, so the start and end values are frozen at that moment. For
     * example, if translationX is 0 and the width is 300, every show plays 0 to -300, sliding the
     * view left by its width.
     */
    private val showRoleStateViewAnimatorSet by lazy {
        val translationAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            roleStateView.translationX - roleStateView.width
        )
        AnimatorSet().apply {
            this.play(translationAnimator)
            duration = 500
        }
    }

    /**
     * Built lazily on the first hide, which comes after a show has finished. With the numbers
     * above, it captures -300 and replays -300 to 0.
     */
    private val hideRoleStateViewAnimatorSet by lazy {
        val translationAnimator = ObjectAnimator.ofFloat(
            roleStateView,
            "translationX",
            roleStateView.translationX,
            roleStateView.translationX + 1f * roleStateView.width
        )

        AnimatorSet().apply {
            this.play(translationAnimator)
            duration = 500
        }.apply {
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // Hiding makes the view invisible, which lets the handler show the next queued
                // tip. That keeps the queue draining without another heartbeat.
                override fun onAnimationEnd(p0: Animator?) {
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(tipMessageWhat)
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }


            })
        }
    }

    private val deviceId by lazy {
        activity.getSharedPreferences("fd_device_info", Context.MODE_PRIVATE)
            .getString("device_id", "")
    }

    /**
     * Every message uses the same `what`. Each one means "try to show the next tip", so extra
     * messages while a tip is on screen do nothing.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // During the 2000 ms display and the hide animation the view is still VISIBLE, so tips
            // wait in the queue.
            if (roleStateView.visibility != View.VISIBLE && !showRoleStateViewAnimatorSet.isRunning) {
                if (tipQueue.size == 0) {
                    return
                }
                val tipItem = tipQueue.poll()

                if (tipItem != null) {
                    roleStateView.bind(
                        tipItem.getMemberInfo().username,
                        tipItem.getMemberInfo().role,
                        if (tipItem.isJoined()) "进入课堂" else "离开课堂"
                    )
                    showRoleStateView()
                    // Schedules the hide on this handler as a runnable, so handleMessage is not
                    // invoked for it.
                    postDelayed({
                        hideRoleStateView()
                    }, 2000)
                }
            }
        }
    }

    /**
     * A null or empty othersClientInfo returns before lastMemberList is touched, so such a
     * heartbeat neither produces leave tips nor updates the snapshot.
     */
    fun onHeartBeat(resp: RoomHeartBeatResp) {
        val othersClientInfo = resp.othersClientInfo
        if (othersClientInfo == null || othersClientInfo.isEmpty()) {
            return
        }

        val newMemberList = othersClientInfo.toMutableList()
        if (newMemberList.isEmpty()) {
            return
        }

        // Removes the current user, matched on role, stored device id and username, and also
        // members named "未知". After that, neither can produce tips. getRole() must not be null
        // here, because `!!` throws otherwise.
        newMemberList.iterator().apply {
            while (hasNext()) {
                val roomMemberInfo = next()
                if (roomMemberInfo.role == userInfoCache.getRole()!!
                    && roomMemberInfo.hardwareID == deviceId
                    && roomMemberInfo.username == userInfoCache.getUsername()
                ) {
                    remove()
                } else if (roomMemberInfo.username == "未知") {
                    remove()
                }
            }
        }

        // With no previous snapshot, every remaining member counts as joined.
        if (lastMemberList.size == 0) {
            if (newMemberList.size == 0) {
                return
            }
            if (newMemberList.size > 1) {
                // sortBy is stable, so members with the same role keep their heartbeat order.
                newMemberList.sortBy {
                    it.role
                }
            }
            newMemberList.forEach { member ->
                val tipItem = TipItem(true, member)
                tipQueue.offer(tipItem)
            }
            Log.i(logTag, "all new joined")
        } else if (newMemberList.size == 0) {
            val localMemberList = ArrayList<RoomMemberInfo>(lastMemberList)
            if (localMemberList.size > 1) {
                localMemberList.sortBy {
                    it.role
                }
            }
            localMemberList.forEach { member ->
                tipQueue.offer(TipItem(false, member))
            }
            Log.i(logTag, "all left")
        } else {
            // Members are compared on username, hardwareID and role together. A member whose role
            // changed therefore yields one leave tip and one join tip.
            val newJoinedList = ArrayList<RoomMemberInfo>()
            newMemberList.forEach { member ->
                var notHas = false
                run lit@{
                    lastMemberList.forEach { localMember ->
                        if (localMember.username == member.username
                            && localMember.hardwareID == member.hardwareID
                            && localMember.role == member.role
                        ) {
                            // Set when a match is found. return@lit leaves the inner scan early.
                            notHas = true
                            return@lit
                        }
                    }
                }
                if (!notHas) {
                    Log.i(logTag, "joined item [ role == ${member.role}, userName == ${member.username}]")
                    newJoinedList.add(member)
                }
            }

            // The same three-field match is run in reverse to find previous members that are now
            // missing.
            val leftList = ArrayList<RoomMemberInfo>()
            lastMemberList.forEach { localMember ->
                var notHas = false
                run lit@{
                    newMemberList.forEach { remoteMember ->
                        if (remoteMember.role == localMember.role
                            && remoteMember.hardwareID == localMember.hardwareID
                            && remoteMember.username == localMember.username
                        ) {
                            notHas = true
                            return@lit
                        }
                    }
                }
                if (!notHas) {
                    Log.i(logTag, "left item [ role == ${localMember.role}, userName == ${localMember.username}]")
                    leftList.add(localMember)
                }
            }


            if (newJoinedList.size == 0 && leftList.size == 0) {
                Log.i(logTag, "joined or left is null")
            } else {
                // Joins are added before leaves, then everything is sorted by role. For example,
                // joined A (role 2) and left B (role 1) queue as B leave, then A join. Within one
                // role, the stable sort keeps joins first.
                val tipItems = ArrayList< TipItem>()
                if (newJoinedList.size > 0) {
                    val joinedItems = ArrayList<TipItem>()
                    newJoinedList.forEach { joinedMember ->
                        joinedItems.add(TipItem(true, joinedMember))
                    }
                    tipItems.addAll(joinedItems)
                }

                if (leftList.size > 0) {
                    val leftItems = ArrayList<TipItem>()
                    leftList.forEach { leftMember ->
                        leftItems.add(TipItem(false, leftMember))
                    }
                    tipItems.addAll(leftItems)
                }


                if (tipItems.size > 1) {
                    tipItems.sortBy {
                        it.getMemberInfo().role
                    }
                }

                Log.i(logTag, "joined size == ${newJoinedList.size}，left size == ${leftList.size}")
                tipItems.forEach { tipItem ->
                    tipQueue.offer(tipItem)
                }
            }

        }
        // The snapshot is replaced only after the diff, because the diff reads the old contents.
        lastMemberList.clear()
        lastMemberList.addAll(newMemberList)
        // Kicks the handler. If a tip is already showing, this message is ignored and the hide
        // listener continues the queue.
        handler.sendEmptyMessage(tipMessageWhat)
        Log.i(logTag, "tipQueue size == ${tipQueue.size},lastMemberList size == ${lastMemberList.size}")

    }


    /**
     * Both guards stop a second start while the view is already shown or still sliding in.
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
     * Skips the hide if the view is already hidden or the hide is running, so onAnimationEnd fires
     * once per hide.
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
     * One queued tip. `joined` selects "进入课堂" or "离开课堂" when the tip is bound.
     */
    private class TipItem constructor(private val joined: Boolean, private val memberInfo: RoomMemberInfo) {
        fun isJoined() = joined
        fun getMemberInfo() = memberInfo
    }

    /**
     * Formats the three fields used for member matching into a single string.
     */
    fun describeMember(member: RoomMemberInfo) =
        "RoomMemberInfo = [ role == ${member.role},userName == ${member.username},hardwareId == ${member.hardwareID}]"

}
