/*
 * Turns heartbeat member lists into join and leave tips for consultants and planners, and shows
 * them one at a time on the given RoleStateTipView. onHeartBeat filters each list, diffs it
 * against lastMemberList, queues TipItems and sends MSG_SHOW_NEXT. The main-looper handler shows
 * one tip when the view is hidden, then hides it two seconds later. The end of the hide animation
 * sends the next message, so the queue drains one tip per cycle. joinedUsers and leftUsers limit
 * each username to one join tip and one leave tip for the helper's lifetime.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.corev3.supervise.view.RoleStateTipView
import java.util.LinkedList
import timber.log.Timber

/**
 * role 状态提示helper，上线，下线等提示
 * 仅提示，显示，隐藏，自动，但是不操作
 * 需要外部传入显示状态提示View
 */
class RoleStateHelper(val roleStateView: RoleStateTipView) {
    /**
     * 加入过的用户名
     */
    private val joinedUsers = mutableListOf<String>()
    /**
     * 离开过的用户名
     */
    private val leftUsers = mutableListOf<String>()
    /**
     * Filtered member list from the last non-null heartbeat, empty if no member was left after
     * filtering. The next heartbeat is compared against it.
     */
    private val lastMemberList = mutableListOf<RoomMemberInfo>()
    /**
     * FIFO of pending tips: onHeartBeat appends to it, and the handler removes one per
     * show-and-hide cycle.
     */
    private val tipQueue = LinkedList<TipItem>()

    /**
     * 提示条目，根据进出调用
     */
    private inner class TipItem(
        val isJoined: Boolean,
        val memberInfo: RoomMemberInfo
    )

    private val MSG_SHOW_NEXT = 0x01
    /**
     * handleMessage ignores msg.what, so any message sent to this handler tries to show the next
     * tip.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The view stays VISIBLE until the hide animation ends. So while a tip is on screen
            // this returns, and the hide-end message resumes the queue later.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }
            if (tipQueue.size == 0) {
                return
            }
            val item = tipQueue.poll()
            item?.let {
                roleStateView.updateTip(
                    it.memberInfo.username,
                    it.memberInfo.role, if (it.isJoined) "进入课堂" else "离开课堂"
                )
                showRoleStateView()
                // The delay counts from the start of the 500 ms show animation, so the tip rests
                // for about 1.5 s before it slides out.
                postDelayed({
                    hideRoleStateView()
                }, 2000)
            }
        }

    }

    /**
     * 显示 顾问，策划 上线下线提醒
     */
    private val showRoleStateViewAnimatorSet: AnimatorSet by lazy {
        // Slides the view left by its width. The start and end values are read once, when the lazy
        // is first used on the first show.
        val animator = ObjectAnimator.ofFloat(
            roleStateView, "translationX",
            roleStateView.translationX, (roleStateView.translationX - roleStateView.width)
        )
        AnimatorSet().apply {
            play(animator)
            duration = 500

        }
    }

    /**
     * 隐藏 显示 顾问，策划 上线下线提醒
     */
    private val hideRoleStateViewAnimatorSet by lazy {
        val animator = ObjectAnimator.ofFloat(
            roleStateView, "translationX",
            roleStateView.translationX, (roleStateView.translationX + roleStateView.width) * 1.0f
        )
        AnimatorSet().apply {
            this.play(animator)
            this.duration = 500
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // INVISIBLE clears the guard in handleMessage, so the message sent next shows
                    // the following queued tip, or does nothing if the queue is empty.
                    roleStateView.visibility = View.INVISIBLE
                    handler.sendEmptyMessage(MSG_SHOW_NEXT)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })

        }
    }


    private fun hideRoleStateView() {
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility != View.VISIBLE) {
            return
        }
        hideRoleStateViewAnimatorSet.start()
    }

    private fun showRoleStateView() {
        if (showRoleStateViewAnimatorSet.isRunning) {
            return
        }
        if (roleStateView.visibility == View.VISIBLE) {
            return
        }
        // Set before the animation starts, so any message arriving during the slide-in sees
        // VISIBLE and waits.
        roleStateView.visibility = View.VISIBLE
        showRoleStateViewAnimatorSet.start()
    }


    /**
     * Each heartbeat falls into one of three cases: no previous members, no current members, or a
     * two-way diff. Except for an empty initial list, every case ends by replacing the snapshot
     * and triggering the handler.
     */
    fun onHeartBeat(resp: RoomHeartBeatResp) {
        val othersClientInfo = resp.othersClientInfo
        // Returns before lastMemberList changes, so the previous list survives a null heartbeat.
        if (othersClientInfo == null) {
            return
        }
        // Works on a copy, so filtering out teachers and users named "未知" leaves the response list
        // unchanged.
        val newMemberList = othersClientInfo.toMutableList()
        val teacherIt = newMemberList.iterator()
        while (teacherIt.hasNext()) {
            val t = teacherIt.next()
            if (t.role == OnlineRole.TEACHER.value) {
                teacherIt.remove()
            } else if (t.username == "未知") {
                teacherIt.remove()
            }
        }

        //case 1 初始状态，需要显示整个列表的顾问&策划
        if (lastMemberList.size == 0) {
            // Returning here leaves lastMemberList empty and sends no message, so the next
            // heartbeat is again treated as the initial one.
            if (newMemberList.size == 0) return

            for (memberInfo in newMemberList) {
                if (memberInfo.role == OnlineRole.CONSULTANT.value
                    || memberInfo.role == OnlineRole.PLANNER.value
                ) {
                    if (!joinedUsers.contains(memberInfo.username)) {
                        val tipItem = TipItem(true, memberInfo)
                        joinedUsers.add(memberInfo.username)
                        tipQueue.offer(tipItem)
                    }
                }
            }
        } else if (newMemberList.size == 0) {
            //case 2 全员退出处理
            val tempList = mutableListOf<RoomMemberInfo>()
            tempList.addAll(lastMemberList)
            if (tempList.size > 1) {
                tempList.sortBy {
                    it.role
                }
            }
            for (memberInfo in tempList) {
                if (memberInfo.role == OnlineRole.CONSULTANT.value
                    || memberInfo.role == OnlineRole.PLANNER.value
                ) {
                    val tipItem = TipItem(false, memberInfo)
                    if (!leftUsers.contains(memberInfo.username)) {
                        leftUsers.add(memberInfo.username)
                        tipQueue.offer(tipItem)
                    }
                }
            }
        } else {
            //case 3 分析加入项，不在旧列表中并且未加入过的
            val joinedList = mutableListOf<RoomMemberInfo>()
            for (currentMemberInfo in newMemberList) {
                if (currentMemberInfo.role == OnlineRole.PLANNER.value
                    || currentMemberInfo.role == OnlineRole.CONSULTANT.value
                ) {
                    // isJoined becomes true when the old list held a member with the same
                    // username, hardwareID and role, meaning that member was already present.
                    var isJoined = false
                    for (oldMember in lastMemberList) {
                        if (oldMember.username == currentMemberInfo.username
                            && oldMember.hardwareID == currentMemberInfo.hardwareID
                            && oldMember.role == currentMemberInfo.role
                        ) {
                            isJoined = true
                            break
                        }
                    }
                    // Example: old [A consultant hw1], new [A consultant hw2, B planner hw3]. A
                    // does not match, but A is already in joinedUsers, so only B is queued as
                    // joined. Below, A hw1 finds no match and gets a leave tip unless A left
                    // before.
                    if (!isJoined && !joinedUsers.contains(currentMemberInfo.username)) {
                        joinedUsers.add(currentMemberInfo.username)
                        joinedList.add(currentMemberInfo)
                        Timber.d("joined item [ role == ${currentMemberInfo.role}, userName == ${currentMemberInfo.username}]")
                    }
                }
            }

            //分析退出项，旧列表中的，不在新列表并且未离开过的
            val leftList = mutableListOf<RoomMemberInfo>()
            for (oldMember in lastMemberList) {
                if (oldMember.role == OnlineRole.PLANNER.value
                    || oldMember.role == OnlineRole.CONSULTANT.value
                ) {
                    var isLeft = false
                    for (currentMemberInfo in newMemberList) {
                        if (currentMemberInfo.role == oldMember.role
                            && oldMember.hardwareID == currentMemberInfo.hardwareID
                            && oldMember.username == currentMemberInfo.username
                        ) {
                            isLeft = true
                            break
                        }
                    }
                    if (!isLeft && !leftUsers.contains(oldMember.username)) {
                        leftUsers.add(oldMember.username)
                        leftList.add(oldMember)
                        Timber.d("left item [ role == ${oldMember.role}, userName == ${oldMember.username}]")
                    }
                }
            }
            // Joins from the same heartbeat are queued before leaves.
            if (joinedList.size != 0 || leftList.size != 0) {
                if (joinedList.size > 0) {
                    for (item in joinedList) {
                        tipQueue.offer(TipItem(true, item))
                    }
                }
                if (leftList.size > 0) {
                    for (item in leftList) {
                        tipQueue.offer(TipItem(false, item))
                    }
                }
            }
        }
        // The snapshot keeps every filtered member, including roles that get no tips, and later
        // diffs compare against it.
        lastMemberList.clear()
        lastMemberList.addAll(newMemberList)

        // Starts the queue if it is idle. If a tip is showing, the hide-end message picks up the
        // new items instead.
        handler.sendEmptyMessage(MSG_SHOW_NEXT)
        Timber.d("tipQueue size == ${tipQueue.size},lastMemberList size == ${lastMemberList.size}")
    }

}
