/*
 * Turns heartbeat member lists into join and leave notices for consultant and planner members,
 * then plays them one at a time on a sliding tip view. onHeartBeat compares the filtered members
 * with the previous snapshot, queues TipItems and sends a message to the main-thread handler. The
 * handler shows the head of the queue only when the view is hidden and idle, then hides it 2000 ms
 * later. The hide animation's end sends the message again, so the queue drains one notice per
 * cycle. joinedUsernames and leftUsernames are never cleared here, so each username gets at most
 * one join and one leave notice per helper.
 */
package com.allalix.fudaoagora.core.fudao

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.entity.RoomMemberInfo
import com.allalix.fudaoagora.core.supervise.view.RoleStateTipView
import java.util.LinkedList

class RoleStateHelper(val roleStateView: RoleStateTipView) {

    /**
     * Usernames already announced as joined; matched by username alone, not by device or role.
     */
    private val joinedUsernames = mutableListOf<String>()

    /**
     * Usernames already announced as leaving; matched by username alone.
     */
    private val leftUsernames = mutableListOf<String>()

    /**
     * Members from the previous heartbeat after filtering, including roles that never get a
     * notice.
     */
    private val lastMemberList = mutableListOf<RoomMemberInfo>()

    /**
     * Pending notices, taken from the front by the handler.
     */
    private val tipQueue = LinkedList<TipItem>()

    private val MSG_SHOW_TIP: Int = 1

    /**
     * Runs on the main looper, so the view is touched on the UI thread; the message's what value
     * is never checked.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Drops the message while a notice is on screen or sliding in; the hide animation's
            // end sends it again later.
            if (roleStateView.visibility == View.VISIBLE || showRoleStateViewAnimatorSet.isRunning) {
                return
            }
            if (tipQueue.size == 0) {
                return
            }
            val tipItem = tipQueue.poll() ?: return
            roleStateView.setState(
                tipItem.memberInfo.username,
                tipItem.memberInfo.role,
                if (tipItem.isEnter()) "进入课堂" else "离开课堂"
            )
            showRoleStateView()
            // Each notice stays up 2000 ms from the start of the 500 ms slide-in, so it rests for
            // 1500 ms.
            postDelayed({
                hideRoleStateView()
            }, 2000)
        }
    }

    /**显示顾问入场动画*/
    private val showRoleStateViewAnimatorSet: AnimatorSet by lazy {
        // Created on first show, so its start and end are fixed from translationX and width at
        // that moment. The view must already be laid out, because a zero width gives no movement.
        // For example, translationX 0 and width 300 slide it from 0 to -300.
        val animation = ObjectAnimator.ofFloat(
            roleStateView, "translationX",
            roleStateView.translationX, roleStateView.translationX - roleStateView.width
        )
        AnimatorSet().apply {
            play(animation)
            duration = 500
        }
    }

    /**隐藏顾问入场动画*/
    private val hideRoleStateViewAnimatorSet: AnimatorSet by lazy {
        // Created on first hide, after the slide-in, so with the numbers above it runs from -300
        // back to 0 on every later hide.
        val animation = ObjectAnimator.ofFloat(
            roleStateView, "translationX",
            roleStateView.translationX, (roleStateView.translationX + roleStateView.width) * 1f
        )
        val animatorSet = AnimatorSet()
        animatorSet.play(animation)
        animatorSet.duration = 500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Marking the view invisible lets the handler's guard pass, and the message then asks
            // for the next notice.
            override fun onAnimationEnd(animation: Animator?) {
                roleStateView.visibility = View.INVISIBLE
                handler.sendEmptyMessage(MSG_SHOW_TIP)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animatorSet
    }


    fun onHeartBeat(resp: RoomHeartBeatResp) {

        // A null list returns without touching the snapshot, and so does an empty raw list. The
        // all-left branch below therefore runs only when every entry was removed by the filter.
        val newMemberList = resp.othersClientInfo?.toMutableList() ?: return
        if (newMemberList.isEmpty()) {
            return
        }
        // Teachers and entries whose username is 未知 are dropped before any comparison.
        val it = newMemberList.iterator()
        while (it.hasNext()) {
            val tmp = it.next()
            if (tmp.role == OnlineRole.TEACHER.value) {
                it.remove()
                continue
            }
            if (tmp.username == "未知") {
                it.remove()
            }
        }
        // Three cases follow: no previous members, every member gone, or a diff of both lists.
        if (lastMemberList.size == 0) {
            if (newMemberList.size == 0) {
                //都为0不进行处理
                return
            } else {
                //表明全是新加入的辅导员
                for (newMemberItem in newMemberList) {
                    if (newMemberItem.role == OnlineRole.CONSULTANT.value || newMemberItem.role == OnlineRole.PLANNER.value) {
                        val item = TipItem(true, newMemberItem)
                        if (joinedUsernames.contains(item.memberInfo.username)) {
                            continue
                        }
                        joinedUsernames.add(item.memberInfo.username)
                        tipQueue.offer(item)
                    }
                }
                Log.i("RoleStateHelper", "all new joined")
            }
        } else {
            if (newMemberList.size == 0) {
                //isLeft处理，加了特判lastMemberList
                val tempLastMemberList = mutableListOf<RoomMemberInfo>()
                tempLastMemberList.addAll(lastMemberList)
                // Leave notices are queued in order of role value.
                if (tempLastMemberList.size > 1) {
                    tempLastMemberList.sortBy {
                        it.role
                    }
                }
                for (newMemberItem in tempLastMemberList) {
                    if (newMemberItem.role == OnlineRole.CONSULTANT.value || newMemberItem.role == OnlineRole.PLANNER.value) {
                        val item = TipItem(false, newMemberItem)
                        if (leftUsernames.contains(item.memberInfo.username)) {
                            continue
                        }
                        leftUsernames.add(item.memberInfo.username)
                        tipQueue.offer(item)
                    }
                }
                Log.i("RoleStateHelper", "all left")

            } else {
                //曾经有辅导员加入，也有可能有辅导员离开，但是没有全部离开
                //1.判断加入APP的辅导员名单
                var joinedMemberList = mutableListOf<RoomMemberInfo>()
                for (newMemberItem in newMemberList) {
                    //要加入joinedList的条件是：不在lastMemberList里面，并且不在之前的joinedList里面
                    if (newMemberItem.role == OnlineRole.PLANNER.value || newMemberItem.role == OnlineRole.CONSULTANT.value) {

                        // Counts as the same person only if username, hardwareID and role all
                        // match. A new device therefore looks like a join, yet it is announced
                        // only if that username was never announced as joined.
                        var isContainKey = lastMemberList.any {
                            //判断同一个人是否在APP内
                            if (it.username == newMemberItem.username && it.hardwareID == newMemberItem.hardwareID && it.role == newMemberItem.role) {
                                true
                            } else {
                                false
                            }
                        }

                        if (!isContainKey && joinedUsernames.contains(newMemberItem.username).not()) {
                            joinedUsernames.add(newMemberItem.username)
                            Log.i(
                                "RoleStateHelper",
                                "joined item [ role == ${newMemberItem.role}, userName == ${newMemberItem.username}]"
                            )
                            joinedMemberList.add(newMemberItem)
                        }
                    }

                }
                //2.判断离开APP的辅导员名单
                var leftMemberList = mutableListOf<RoomMemberInfo>()
                for (oldMemberItem in lastMemberList) {
                    //要加入leftList的条件是：不在newMemberList里面，并且不在之前的leftList里面
                    if (oldMemberItem.role == OnlineRole.PLANNER.value || oldMemberItem.role == OnlineRole.CONSULTANT.value) {
                        var isContainKey = newMemberList.any {
                            //判断同一个人是否在APP内
                            if (it.role == oldMemberItem.role && it.hardwareID == oldMemberItem.hardwareID && it.username == oldMemberItem.username) {
                                true
                            } else {
                                false
                            }
                        }
                        if (!isContainKey && leftUsernames.contains(oldMemberItem.username)
                                .not()
                        ) {
                            leftUsernames.add(oldMemberItem.username)
                            Log.i(
                                "RoleStateHelper",
                                "left item [ role == ${oldMemberItem.role}, userName == ${oldMemberItem.username}]"
                            )
                            leftMemberList.add(oldMemberItem)
                        }
                    }
                }
                if (joinedMemberList.size == 0 && leftMemberList.size == 0) {
                    //两个都等于0，则不做任何处理
                    Log.i("RoleStateHelper", "joined or left is null")

                } else {
                    // Join notices are queued ahead of leave notices.
                    if (joinedMemberList.size > 0) {
                        for (joinedItem in joinedMemberList) {
                            tipQueue.offer(TipItem(true, joinedItem))
                        }
                    }
                    if (leftMemberList.size > 0) {
                        for (leftItem in leftMemberList) {
                            tipQueue.offer(TipItem(false, leftItem))
                        }
                    }
                }
            }
        }
        // The snapshot is replaced on every heartbeat that gets past the early returns.
        lastMemberList.clear()
        lastMemberList.addAll(newMemberList)

        // Sent even when a notice is already playing; the handler's guard then drops it.
        handler.sendEmptyMessage(MSG_SHOW_TIP)
        Log.i("RoleStateHelper", "tipQueue size == ${tipQueue.size},lastMemberList size == ${lastMemberList.size}")
    }


    /**显示顾问离开或者加入通知*/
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

    /**隐藏顾问离开或者加入通知*/
    private fun hideRoleStateView() {
        // Returns if already hiding or not shown, so a late timer cannot restart the slide.
        if (hideRoleStateViewAnimatorSet.isRunning) {
            return
        }

        if (roleStateView.visibility != View.VISIBLE) {
            return
        }

        hideRoleStateViewAnimatorSet.start()

    }

    /**
     * isEnter true yields the 进入课堂 text and false yields 离开课堂.
     */
    private class TipItem(private val enter: Boolean, val memberInfo: RoomMemberInfo) {
        fun isEnter(): Boolean {
            return enter
        }

    }

}
